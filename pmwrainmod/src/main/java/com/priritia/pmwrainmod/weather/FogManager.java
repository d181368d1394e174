/*
 * Keeps a smoothed fog density for each level and block position in nested hash maps. trySpawnFog
 * derives a target density from humidity, temperature and wind speed and moves the stored value a
 * small step toward it, and getFogAlpha reads that value back.
 */
package com.priritia.pmwrainmod.weather;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class FogManager {

    // 稳定化后的雾浓度，按世界分开存储
    private static final Map<Level, Map<BlockPos, FogData>> fogMap = new HashMap<>();

    public static class FogData {
        public float alpha = 0f; // 浓度 0~1
    }

    private static Map<BlockPos, FogData> getFogMap(Level level) {
        return fogMap.computeIfAbsent(level, k -> new HashMap<>());
    }

    public static void trySpawnFog(
            Level level,
            BlockPos pos,
            float humidity,
            float temperature,
            float windSpeed
    ) {
        if (level == null || pos == null) return;

        Map<BlockPos, FogData> levelFog = getFogMap(level);
        // A position seen for the first time starts at density 0, so fog builds up over repeated
        // calls instead of appearing at once.
        FogData fog = levelFog.computeIfAbsent(pos, k -> new FogData());

        // --- 1. 浓度计算 ---
        float targetAlpha = Math.max(0f, Math.min(1f, (humidity - 80f) / 20f));

        // 高温抑制
        if (temperature > 35f) {
            targetAlpha *= 0.5f;
        }

        // 风速影响：风超过15 m/s 雾消散
        if (windSpeed > 15f) {
            // Wind above 15 scales density down linearly to zero at 25. With humidity 90,
            // temperature 20 and wind 20, the target is 0.5 × 0.5 = 0.25.
            targetAlpha *= Math.max(0f, 1f - (windSpeed - 15f) / 10f);
        }

        // --- 2. 平滑渐变 ---
        float smoothFactor = 0.05f;
        // Each call closes 5% of the gap: from 0 toward 0.25, the first call gives 0.0125.
        fog.alpha += (targetAlpha - fog.alpha) * smoothFactor;
    }

    // 获取 alpha
    public static float getFogAlpha(Level level, BlockPos pos) {
        Map<BlockPos, FogData> levelFog = getFogMap(level);
        FogData fog = levelFog.get(pos);
        // Positions never passed to trySpawnFog read as 0.
        return fog != null ? fog.alpha : 0f;
    }
}
