/*
 * Holds one temperature that follows a sine wave over the 24000-tick day, shared by every caller
 * and overwritten on each tick call.
 */
package com.priritia.pmwrainmod.weather;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class TemperatureEngine {

    private static float currentTemp = 15f;

    public static void tick(ServerLevel level, BlockPos pos) {

        long dayTime = level.getDayTime() % 24000L;

        // Tick 6000 gives 25 degrees, tick 18000 gives 5.
        float dayFactor = (float) Math.sin(dayTime / 24000F * Math.PI * 2);

        float baseTemp = 15f;
        float variation = 10f;

        currentTemp = baseTemp + dayFactor * variation;
    }

    public static float getCurrentTemp() {
        return currentTemp;
    }
}
