// Stand-in (the weather mod (dev.protomanly.pmweather)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.weather;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WeatherHandler {
    protected final List<Storm> storms;
    public WeatherHandler(Level level, List<Storm> storms) { this.storms = storms; }
    public WeatherHandler(Level level) { this(level, new ArrayList<>()); }
    /** 0..1 rain at a position: the console's value. */
    public float getPrecipitation(Vec3 pos) { return WeatherValues.precipitation; }
    public List<Storm> getStorms() { return storms; }
    public void addStorm(Storm storm) { storms.add(storm); }
}
