/*
 * Stores and reads per-position hourly temperatures in TemperatureSavedData, keyed by the packed
 * block position. update lets the saved data run its daily step before writing.
 */
package com.priritia.pmwrainmod;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class TemperatureHourManager {

    public static void update(ServerLevel level, BlockPos pos, int hour, float temp) {
        long key = pos.asLong();

        TemperatureSavedData data = TemperatureSavedData.get(level);

        data.updateDailyIfNeeded(level);

        data.update(key, hour, temp);
    }

    public static float[] get(ServerLevel level, BlockPos pos) {
        long key = pos.asLong();

        TemperatureSavedData data = TemperatureSavedData.get(level);
        return data.get(key);
    }

    public static float getCurrentTemperature(ServerLevel level, BlockPos pos) {

        float[] temps = get(level, pos);

        long dayTime = level.getDayTime() % 24000L;

        // current Minecraft hour (0–23)
        int hour = (int) ((dayTime / 1000L + 6L) % 24L);

        // next hour
        int nextHour = (hour + 1) % 24;

        float t1 = temps[hour];
        float t2 = temps[nextHour];

        // progress within hour (0.0 → 1.0)
        float progress = (dayTime % 1000L) / 1000.0f;

        // Linear blend of this hour and the next. Example: day time 6500 gives hour 12, next hour
        // 13 and progress 0.5, which yields the midpoint; hour 23 blends toward slot 0.
        return t1 + (t2 - t1) * progress;
    }
}
