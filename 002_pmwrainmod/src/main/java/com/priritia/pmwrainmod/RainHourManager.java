package com.priritia.pmwrainmod;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * Keeps 24 hourly rain slots per position, in static maps that are not saved. The hour argument
 * must be 0 to 23 or the array index throws.
 */
public class RainHourManager {

    private static final Map<BlockPos, float[]> rainMap = new HashMap<>();
    private static final Map<BlockPos, Integer> lastHourMap = new HashMap<>();

    public static void resetHistory() {
        rainMap.clear();
        lastHourMap.clear();
    }

    public static void accumulateRain(BlockPos pos, int hour, float gameRain) {

        // Scale the game's rain level into millimetres
        float rainMM = 120f * (float)Math.pow(gameRain, 1.385f);

        // Minimum rain floor to make small rain visible
        if (rainMM < 2f && gameRain > 0.05f) {
            // Main curve example: gameRain 1 gives 120 mm and 0.5 gives about 46 mm. This floor
            // raises the curve value only when gameRain is above 0.05 and the curve gives under 2.
            rainMM = Math.max(rainMM, 1f + gameRain * 1.5f);
        }

        rainMap.computeIfAbsent(pos, k -> new float[24]);
        lastHourMap.putIfAbsent(pos, -1);

        int lastHour = lastHourMap.get(pos);

        // On the first call in a new hour, the slot is cleared so the previous day's total at that
        // hour is not added to. Later calls in the same hour accumulate.
        if (lastHour != hour) {
            rainMap.get(pos)[hour] = 0f;
            lastHourMap.put(pos, hour);
        }

        System.out.println("[ACCUM] hour=" + hour + " rain=" + rainMM);
        rainMap.get(pos)[hour] += rainMM;
    }

    public static void updateHour(BlockPos pos, int hour, float mmh) {

        rainMap.computeIfAbsent(pos, k -> new float[24]);
        lastHourMap.putIfAbsent(pos, -1);

        int lastHour = lastHourMap.get(pos);

        // Writes once per hour change. It shares lastHourMap with accumulateRain, so an hour
        // already marked by either method is skipped.
        if (lastHour == hour) return;

        rainMap.get(pos)[hour] = mmh;
        lastHourMap.put(pos, hour);
    }

    public static float getHour(BlockPos pos, int hour) {

        // An unknown position gets a zeroed array, so the result is 0.
        rainMap.computeIfAbsent(pos, k -> new float[24]);

        return rainMap.get(pos)[hour];
    }
}
