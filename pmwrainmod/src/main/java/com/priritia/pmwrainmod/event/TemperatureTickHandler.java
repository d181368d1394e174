/*
 * After each tick of a server level, this ages the cyclone cold wakes and advances the temperature
 * engine at a fixed point. It then refreshes the daily saved temperature data and sends the
 * current temperature to TemperatureHourManager once per in-game hour change, tracking the last
 * hour separately for each dimension.
 */
package com.priritia.pmwrainmod.event;

import java.util.HashMap;
import java.util.Map;

import com.priritia.pmwrainmod.TemperatureHourManager;
import com.priritia.pmwrainmod.TemperatureSavedData;
import com.priritia.pmwrainmod.cyclone.CycloneColdWakeManager;
import com.priritia.pmwrainmod.weather.TemperatureEngine;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class TemperatureTickHandler {
    /**
     * The last hour recorded for each level, so every level records its own hours.
     */
    private static final Map<ResourceKey<Level>, Integer> lastHour = new HashMap<>();

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Client levels return here, so nothing below runs on the client.
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        CycloneColdWakeManager.tick(level);

        // Every reading and hourly update uses this one fixed point, not any player position.
        BlockPos pos = new BlockPos(0, 64, 0);

        // Normal temperature logic
        TemperatureEngine.tick(level, pos);
        float temp = TemperatureEngine.getCurrentTemp();

        // Default MC hour (0–23)
        long dayTime = level.getDayTime() % 24000L;
        // Day time 0 maps to hour 6, so 6000 gives 12 and 18000 gives (18 + 6) % 24 = 0.
        int hour = (int) ((dayTime / 1000L + 6) % 24);

        TemperatureSavedData.get(level).updateDailyIfNeeded(level);

        // The default of -1 never equals a real hour, so the first tick in each dimension always
        // triggers an update.
        if (hour != lastHour.getOrDefault(level.dimension(), -1)) {
            lastHour.put(level.dimension(), hour);
            TemperatureHourManager.update(level, pos, hour, temp);
        }
    }
}
