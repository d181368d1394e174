/*
 * On each server level's post-tick, advances the temperature engine at one fixed position, rolls
 * over the saved daily temperature record, and stores the engine's temperature into the hourly
 * store once per in-game hour change. Client levels return at once. The last-seen hour is kept per
 * dimension in memory only.
 */
package com.priritia.pmwrainmod.event;

import java.util.HashMap;
import java.util.Map;

import com.priritia.pmwrainmod.TemperatureHourManager;
import com.priritia.pmwrainmod.TemperatureSavedData;
import com.priritia.pmwrainmod.weather.TemperatureEngine;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class TemperatureTickHandler {

    /**
     * The last hour recorded for each level, so every level acts on its own hour changes.
     */
    private static final Map<ResourceKey<Level>, Integer> lastHour = new HashMap<>();

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // One fixed reference point stands for the whole level, wherever players are.
        BlockPos pos = new BlockPos(0, 64, 0);
        TemperatureEngine.tick(level, pos);

        // This is read after tick() so the stored value reflects the tick just run.
        float temp = TemperatureEngine.getCurrentTemp();
        long dayTime = level.getDayTime() % 24000L;
        // Shifts so day time 0 reads as hour 6: for example, 18000 → 18 + 6 = 24 → hour 0, and
        // 23500 → 23 + 6 = 29 → hour 5.
        int hour = (int)((dayTime / 1000 + 6) % 24); // 06:00 align

        TemperatureSavedData.get(level).updateDailyIfNeeded(level);

        // The -1 default makes the first tick of each dimension after startup count as an hour
        // change, so an update is stored at once.
        if (hour != lastHour.getOrDefault(level.dimension(), -1)) {
            lastHour.put(level.dimension(), hour);
            
            TemperatureHourManager.update(level, pos, hour, temp);
        }
    }

}
