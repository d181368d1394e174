/*
 * Keeps a 24-slot hourly rain record per position in static maps held only in memory; a call that
 * repeats the last recorded hour for a position is ignored.
 */
package com.priritia.pmwrainmod;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

public class RainHourManager {
    private static final Map<BlockPos, float[]> rainMap = new HashMap<>();
    private static final Map<BlockPos, Integer> lastHourMap = new HashMap<>();

    public static void resetHistory() {
        rainMap.clear();
        lastHourMap.clear();
    }

    public static void updateHour(BlockPos pos, int hour, float mmh) {
        rainMap.computeIfAbsent(pos, k -> new float[24]);
        lastHourMap.putIfAbsent(pos, -1);

        int lastHour = lastHourMap.get(pos);

        // Same hour already recorded, skip
        if (lastHour == hour) {
            return;
        }

        // hour must be 0–23. Example: calls for hour 5 with 2.0 and then 3.0 leave slot 5 at 2.0.
        rainMap.get(pos)[hour] = mmh;
        lastHourMap.put(pos, hour);
    }

    public static float getHour(BlockPos pos, int hour) {
        rainMap.computeIfAbsent(pos, k -> new float[24]);
        return rainMap.get(pos)[hour];
    }
}
