/*
 * Tracks rain per block position in static 24-slot arrays indexed by hour 0 to 23, shared by every
 * caller. accumulateRain adds to a slot and first zeroes it when its last write is over a day of
 * game ticks old. updateHour writes a slot once per hour change, and getHour reads either.
 */
package com.priritia.pmwrainmod;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class RainHourManager {

    // Map for storing hours
    private static final Map<BlockPos, float[]> rainMap = new HashMap<>();
    private static final Map<BlockPos, Integer> lastHourMap = new HashMap<>();

    private static final Map<BlockPos, int[]> dayMap = new HashMap<>();
    private static final Map<BlockPos, long[]> timeMap = new HashMap<>();

    // Reset list
    public static void resetHistory() {
        rainMap.clear();
        lastHourMap.clear();
    }

    public static void accumulateRain(BlockPos pos, int hour, float rainToAdd, Level level) {
        rainMap.computeIfAbsent(pos, p -> new float[24]);
        timeMap.computeIfAbsent(pos, p -> new long[24]);

        long now = level.getGameTime();
        long[] times = timeMap.get(pos);
        float[] rain = rainMap.get(pos);

        // 24 Minecraft hour
        long hourTicks = 1000L;
        long maxAge = 24 * hourTicks;

        // expired
        if (now - times[hour] > maxAge) {
            rain[hour] = 0;
        }

        times[hour] = now;
        rain[hour] += rainToAdd;
    }

    // Get hour and reset if changed
    public static void updateHour(BlockPos pos, int hour, float mmh) {
        rainMap.computeIfAbsent(pos, p -> new float[24]); // initialize if absent
        lastHourMap.putIfAbsent(pos, -1);

        int lastHour = lastHourMap.get(pos);

        // If the hour has not changed -> do nothing
        if (lastHour == hour) {
            return;
        }

        rainMap.get(pos)[hour] = mmh;
        lastHourMap.put(pos, hour);
    }

    // Reset
    public static void resetHour(BlockPos pos, int hour) {
        rainMap.computeIfAbsent(pos, p -> new float[24]);
        rainMap.get(pos)[hour] = 0;
    }

    // Return
    public static float getHour(BlockPos pos, int hour) {
        rainMap.computeIfAbsent(pos, p -> new float[24]); // ensure initialised
        return rainMap.get(pos)[hour];
    }
}
