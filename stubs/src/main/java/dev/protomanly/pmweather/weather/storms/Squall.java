// Stand-in (the weather mod (dev.protomanly.pmweather)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.weather.storms;

import dev.protomanly.pmweather.weather.Storm;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Squall extends Storm {
    public Squall(Level level, Vec3 position) { super(StormTypes.SQUALL, level, position); }
    @Override public void move() { position = position.add(velocity); }
}
