package com.priritia.pmwrainmod;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * Static maps shared by every position in every level; resetHistory empties both. The hour must be
 * 0 to 23 or the array index throws.
 */
public class SnowHourManager {

    // Per-position snow depth for each of the 24 hours
    private static final Map<BlockPos, float[]> snowMap = new HashMap<>();
    private static final Map<BlockPos, Integer> lastHourMap = new HashMap<>();


    public static void resetHistory() {
        snowMap.clear();
        lastHourMap.clear();
    }

    /**
     * Only the first call after the hour changes writes, so a slot keeps the first depth reported
     * in that hour. A new position starts at -1, so its first call always writes.
     */
    public static void updateHour(BlockPos pos, int hour, float snowDepth) {
        snowMap.computeIfAbsent(pos, p -> new float[24]);
        lastHourMap.putIfAbsent(pos, -1);

        int lastHour = lastHourMap.get(pos);

        // Only update if the hour has changed
        if (lastHour == hour) {
            return; // No update needed if the hour is the same
        }

        // Update the hour's snow depth (overwrite it)
        snowMap.get(pos)[hour] = snowDepth;

        // Update the last hour for this position
        lastHourMap.put(pos, hour);
    }

    /**
     * An unknown position gets a zeroed array, so it reads as 0 depth.
     */
    public static float getHour(BlockPos pos, int hour) {
        snowMap.computeIfAbsent(pos, p -> new float[24]);
        return snowMap.get(pos)[hour];
    }
}
