// Stand-in (the weather mod (dev.protomanly.pmweather)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.event;

import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.WeatherHandlerServer;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class GameBusEvents {
    public static Map<ResourceKey<Level>, WeatherHandler> MANAGERS = new HashMap<>();

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) MANAGERS.put(level.dimension(), new WeatherHandlerServer(level));
    }

    /** Ticks every storm of the level and drops the dead ones. */
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        WeatherHandler handler = MANAGERS.get(event.getLevel().dimension());
        if (handler == null || event.getLevel().isClientSide()) return;
        for (Storm storm : handler.getStorms()) if (!storm.dead) storm.tick();
        handler.getStorms().removeIf(s -> s.dead);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Pre event) {
    }
}
