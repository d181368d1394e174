// Stand-in (the weather mod (dev.protomanly.pmweather)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.event;

import dev.protomanly.pmweather.weather.WeatherHandler;

public class GameBusClientEvents {
    /** The client's weather: set when the client joins a level. */
    public static WeatherHandler weatherHandler;
}
