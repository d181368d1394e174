// Stand-in (the weather mod (dev.protomanly.pmweather)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.weather.storms;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Grows over warm water (SST at least 26 °C) and weakens over cool or missing SST. */
public class Cyclone extends Storm {
    public Cyclone(Level level, Vec3 position) { super(StormTypes.CYCLONE, level, position); }
    @Override public void move() { position = position.add(velocity); }
    public void doGrowth() {
        Float sst = ThermodynamicEngine.GetSST(GameBusEvents.MANAGERS.get(level.dimension()), position, level, null, 0);
        float rate = sst == null ? -0.05f : (sst - 26f) * 0.02f;
        cycloneWindspeed = Math.max(0f, cycloneWindspeed + rate);
        windspeed = Math.round(cycloneWindspeed);
    }
    public void doWidth() { if (width < maxWidth) width = Math.min(maxWidth, width + 1f); }
    @Override public void tick() { super.tick(); doGrowth(); doWidth(); }
}
