// Stand-in (the weather mod (dev.protomanly.pmweather)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.event;

import dev.protomanly.pmweather.weather.WeatherHandler;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

public class GameBusClientEvents {
    /** The client's weather: set when the client joins a level, cleared when it leaves. */
    public static WeatherHandler weatherHandler;

    /** The client sees the server's storms (the integrated server shares its list) and the same weather values. */
    @SubscribeEvent
    public static void onLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        Level level = event.getPlayer().level();
        WeatherHandler server = GameBusEvents.MANAGERS.get(level.dimension());
        weatherHandler = server == null ? new WeatherHandler(level) : new WeatherHandler(level, server.getStorms());
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) { weatherHandler = null; }
}
