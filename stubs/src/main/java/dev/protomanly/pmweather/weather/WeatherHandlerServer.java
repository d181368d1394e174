// Stand-in (the weather mod (dev.protomanly.pmweather)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.weather;

import net.minecraft.server.level.ServerLevel;

public class WeatherHandlerServer extends WeatherHandler {
    public WeatherHandlerServer(ServerLevel level) { super(level); }
    /** Tells clients of a new storm; the integrated client shares this handler's storm list. */
    public void syncStormNew(Storm storm) { System.out.printf("[weather] new %s #%d at %.0f %.0f%n", storm.type.name(), storm.ID, storm.position.x, storm.position.z); }
}
