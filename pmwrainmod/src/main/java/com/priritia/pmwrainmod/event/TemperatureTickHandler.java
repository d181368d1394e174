package com.priritia.pmwrainmod.event;

import com.priritia.pmwrainmod.TemperatureHourManager;
import com.priritia.pmwrainmod.TemperatureSavedData;
import com.priritia.pmwrainmod.cyclone.CycloneColdWakeManager;
import com.priritia.pmwrainmod.weather.TemperatureEngine;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class TemperatureTickHandler {
    /**
     * Static and shared by every server level, so the first level to tick in a new hour triggers
     * the update and the others skip that hour.
     */
    private static int lastHour = -1;

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // Runs once per tick for every ServerLevel, purging that dimension's stale wakes.
        CycloneColdWakeManager.tick(level);

        // Temperature is always sampled at this fixed position, regardless of where players are.
        BlockPos pos = new BlockPos(0, 64, 0);

        // Normal temperature logic
        TemperatureEngine.tick(level, pos);
        float temp = TemperatureEngine.getCurrentTemp();

        // Default MC hour (0–23)
        long dayTime = level.getDayTime() % 24000L;
        // Day time 0 maps to hour 6 and 18000 to hour 0, so hour 0 is midnight.
        int hour = (int) ((dayTime / 1000L + 6) % 24);

        TemperatureSavedData.get(level).updateDailyIfNeeded(level);

        if (hour != lastHour) {
            lastHour = hour;
            TemperatureHourManager.update(level, pos, hour, temp);
        }
    }
}
