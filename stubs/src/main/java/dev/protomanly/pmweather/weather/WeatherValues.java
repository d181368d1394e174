// Stand-in (the weather mod (dev.protomanly.pmweather): the weather the console sets (not a class of the real mod)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.weather;

/** What the stand-in's weather reads: set by console lines such as "weather precip 0.8". */
public final class WeatherValues {
    public static float precipitation, temperature, dewpoint, pressure;
    /** Sea surface temperature in °C; null until set, read as "no ocean data". */
    public static Float sst;
    public static double windX, windZ;
    public static float cloudDensity, risk;
    static { reset(); }

    /** Calm, dry, 20 °C, no sea data: the weather of a new game. */
    public static void reset() {
        precipitation = 0f; temperature = 20f; dewpoint = 12f; pressure = 1013f;
        sst = null; windX = 0; windZ = 0; cloudDensity = 0f; risk = 0f;
    }
    private WeatherValues() { }
}
