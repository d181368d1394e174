// Stand-in (the weather mod (dev.protomanly.pmweather)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.weather;

import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ThermodynamicEngine {
    public record AtmosphericDataPoint(float temperature, float dewpoint, float pressure, float virtualTemperature) {}

    public static AtmosphericDataPoint samplePoint(WeatherHandler handler, Vec3 pos, Level level, RadarBlockEntity radar, int timeOffset) {
        return samplePoint(handler, pos, level, radar, timeOffset, null, false, false);
    }
    /** The console's temperature, dew point and pressure at any point. */
    public static AtmosphericDataPoint samplePoint(WeatherHandler handler, Vec3 pos, Level level, RadarBlockEntity radar, int timeOffset, Integer height, boolean flag, boolean flag2) {
        float t = WeatherValues.temperature, d = Math.min(WeatherValues.dewpoint, t), p = WeatherValues.pressure;
        return new AtmosphericDataPoint(t, d, p, calcVTemp(t, d, p));
    }
    /** Sea surface temperature in °C, or null where there is none. */
    public static Float GetSST(WeatherHandler handler, Vec3 pos, Level level, RadarBlockEntity radar, int timeOffset) { return WeatherValues.sst; }
    /** Relative humidity 0..1 from temperature and dew point (Magnus formula). */
    public static float getHumidity(float temp, float dew) {
        return (float) Math.min(1.0, Math.exp(17.625 * dew / (243.04 + dew)) / Math.exp(17.625 * temp / (243.04 + temp)));
    }
    /** Virtual temperature in °C. */
    public static float calcVTemp(float temp, float dew, float pressure) {
        double e = 6.112 * Math.exp(17.67 * dew / (dew + 243.5));
        double w = 0.622 * e / (pressure - e);
        return (float) ((temp + 273.15) * (1 + 0.61 * w) - 273.15);
    }
}
