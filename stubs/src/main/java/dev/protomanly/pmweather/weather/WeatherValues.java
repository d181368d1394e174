// Stand-in (the weather mod (dev.protomanly.pmweather): the weather the console sets (not a class of the real mod)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.weather;

/** What the stand-in's weather reads: set by console lines such as "weather precip 0.8". */
public final class WeatherValues {
    public static float precipitation = 0f;
    public static float temperature = 20f, dewpoint = 12f, pressure = 1013f;
    /** Sea surface temperature in °C; null until set, read as "no ocean data". */
    public static Float sst = null;
    public static double windX = 0, windZ = 0;
    public static float cloudDensity = 0f;
    public static float risk = 0f;
    private WeatherValues() { }
}
