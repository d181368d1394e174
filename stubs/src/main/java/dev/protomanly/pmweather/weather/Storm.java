// Stand-in (the weather mod (dev.protomanly.pmweather)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.weather;

import dev.protomanly.pmweather.weather.storms.StormType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Storm {
    private static long nextId = 1;
    public final StormType type;
    public Level level;
    public long ID = nextId++;
    public Vec3 position;
    public Vec3 velocity = Vec3.ZERO;
    public boolean dead, visualOnly;
    public int stage, energy, maxStage = 3;
    public float width = 100f;
    public int maxWidth = 1000;
    public int windspeed, maxWindspeed = 100;
    public float cycloneWindspeed;

    public Storm(StormType type, Level level, Vec3 position) { this.type = type; this.level = level; this.position = position; }
    public boolean is(StormType t) { return type == t; }
    public void initFirstTime() { stage = 0; energy = 0; }
    public BlockPos getBlockPos() { return BlockPos.containing(position); }
    public void move() { position = position.add(velocity); }
    /** One tick: move, then grow. */
    public void tick() {
        move();
        if (energy < 100) energy++;
        else if (stage < maxStage) { stage++; energy = 0; }
    }
}
