// Stand-in (the weather mod (dev.protomanly.pmweather)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.weather;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Sounding {
    public Sounding(WeatherHandler handler, Vec3 pos, Level level, int step, int top) { }
    /** Storm risk 0..1 for the given layer: the console's value. */
    public float getRisk(int layer) { return WeatherValues.risk; }
}
