/*
 * On each server level's post-tick, asks that level's saved temperature data to roll over its
 * daily record when needed; client levels are skipped.
 */
package com.priritia.pmwrainmod.event;

import com.priritia.pmwrainmod.TemperatureSavedData;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class DayChangeHandler {
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        TemperatureSavedData.get(level).updateDailyIfNeeded(level);
    }
}
