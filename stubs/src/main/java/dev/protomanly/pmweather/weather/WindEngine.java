// Stand-in (the weather mod (dev.protomanly.pmweather)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.weather;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WindEngine {
    /** The console's wind (x, z) in the stand-in's speed units. */
    public static Vec3 getWind(Vec3 pos, Level level) { return new Vec3(WeatherValues.windX, 0, WeatherValues.windZ); }
    public static Vec3 getWind(Vec3 pos, Level level, boolean ignoreStorms, boolean ignoreTornadoes, boolean screenSpace) { return getWind(pos, level); }
}
