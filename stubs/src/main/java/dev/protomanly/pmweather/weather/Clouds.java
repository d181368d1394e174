// Stand-in (the weather mod (dev.protomanly.pmweather)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.weather;

import org.joml.Vector2f;

public class Clouds {
    public static float getCloudDensity(WeatherHandler handler, Vector2f pos, float timeOffset) { return WeatherValues.cloudDensity; }
}
