/*
 * Keeps rain history per position in static maps shared by every caller. Each BlockPos gets a
 * 24-slot float array indexed by hour, which any method creates on first access.
 */
package com.priritia.pmwrainmod;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class RainHourManager {

    private static final Map<BlockPos, float[]> rainMap = new HashMap<>();
    private static final Map<BlockPos, Integer> lastHourMap = new HashMap<>();
    private static final Map<BlockPos, int[]> dayMap = new HashMap<>();
    private static final Map<BlockPos, long[]> timeMap = new HashMap<>();
    /** 雨量履歴をすべて消去する */
    public static void resetHistory() {
        rainMap.clear();
        lastHourMap.clear();
    }

    /** 雨量を加算する */
    public static void accumulateRain(BlockPos pos, int hour, float rainToAdd, Level level) {
        rainMap.computeIfAbsent(pos, p -> new float[24]);
        timeMap.computeIfAbsent(pos, p -> new long[24]);

        long now = level.getGameTime();
        long[] times = timeMap.get(pos);
        float[] rain = rainMap.get(pos);
        long hourTicks = Config.HOUR_TICKS.get();          // 50秒=1000tick
        // A slot whose last write is older than 24 hours restarts from zero. With HOUR_TICKS at
        // 1000, maxAge is 24000, so a slot written at tick 5000 is cleared by a write at tick
        // 29001. The hour must be 0 through 23, or the array index throws.
        long maxAge = hourTicks * 24;

        // 古い記録を破棄
        if (now - times[hour] > maxAge) {
            rain[hour] = 0.0f;
        }

        times[hour] = now;
        rain[hour] += rainToAdd;

    }

    /** 時間が変わったときにその時間の雨量を記録する */
    public static void updateHour(BlockPos pos, int hour, float mmh) {
        rainMap.computeIfAbsent(pos, p -> new float[24]);
        // Starting at -1 makes the first call for a position always write; later calls with the
        // same hour return without overwriting.
        lastHourMap.putIfAbsent(pos, -1);

        int lastHour = lastHourMap.get(pos);
        if (lastHour == hour) return;

        rainMap.get(pos)[hour] = mmh;
        lastHourMap.put(pos, hour);
    }

    /** 指定した時間の値をリセット */
    public static void resetHour(BlockPos pos, int hour) {
        rainMap.computeIfAbsent(pos, p -> new float[24]);
        rainMap.get(pos)[hour] = 0.0f;
    }

    /** 指定した時間の雨量を取得（0〜23時） */
    public static float getHour(BlockPos pos, int hour) {
        // Out-of-range hours read as 0 instead of throwing, though a valid read still creates an
        // empty array.
        if (hour < 0 || hour >= 24) return 0.0f;
        rainMap.computeIfAbsent(pos, p -> new float[24]);
        return rainMap.get(pos)[hour];
    }
}
