/*
 * Turns recent hourly rainfall at the nearest rain gauge into a flood index from 0 to 600 for a
 * queried position. getFloodIndex finds the gauge through a 100-tick cache keyed by the query
 * position, scanning blocks only when the cache entry is stale. It then weights the gauge's stored
 * hours from RainHourManager and scales the total by a per-gauge melt factor. The static maps are
 * shared by every caller and persist between calls. The melt factor moves one step per
 * getFloodIndex call, so how fast it changes depends on how often the index is requested.
 */
package com.priritia.pmwrainmod.flood;

import com.priritia.pmwrainmod.RainHourManager;
import com.priritia.pmwrainmod.block.RainGaugeBlockEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class FloodIndexManager {
    //最近の降雨強度から洪水指数を算出する
    private static final Map<BlockPos, RainGaugeBlockEntity> gaugeCache = new HashMap<>();
    private static final Map<BlockPos, Long> lastSearchTime = new HashMap<>();
    /**
     * Keyed by gauge position, so every query served by the same gauge reads and advances one
     * shared ramping value.
     */
    private static final Map<BlockPos, Float> meltFactor = new HashMap<>();
    private static final long SEARCH_INTERVAL = 100; // 5秒（1tick=0.05秒なので）

    public static int getFloodIndex(Level level, BlockPos pos) {
        RainGaugeBlockEntity gauge = findNearestGaugeCached(level, pos);
        if (gauge == null) return 0;


        // 指数的減衰幅の定義
        float rain1h = 0;
        float rain6h = 0;
        float rain24h = 0;
        // 現在の時間（0~23）
        int lastHour = gauge.getLastHour();

        // ★ 直近1時間 = 正確な lastHour の雨量
        rain1h = RainHourManager.getHour(gauge.getBlockPos(), lastHour);

        // ★ 6時間は指数減衰（lastHour-1 → lastHour-5）
        for(int i = 1; i < 6; i++) {
            // Wraps back past midnight: with lastHour 2 and i 5, (2 - 5 + 24) % 24 gives hour 21.
            int hour = (lastHour - i + 24) % 24;
            float rain = RainHourManager.getHour(gauge.getBlockPos(), hour);

            // The weight falls from e^-0.5 ≈ 0.61 for the hour before lastHour to e^-2.5 ≈ 0.08
            // five hours back.
            float weight = (float)Math.exp(-i / 2.0); // 係数2.0
            rain6h += rain * weight;
        }


        // ★24時間も指数減衰
        for (int i = 1; i < 24; i++) {
            int hour = (lastHour - i + 24) % 24;
            float rain = RainHourManager.getHour(gauge.getBlockPos(), hour);

            // The 24-hour weights fade more slowly, about 0.85 at i=1 down to about 0.02 at i=23.
            // Hours 1 to 5 count in both sums.
            float weight = (float)Math.exp(-i / 6.0); // 係数6.0
            rain24h += rain * weight;
        }

        // 洪水指数計算
        float index = rain1h * 2.0f
                + rain6h * 1.2f
                + rain24h * 0.3f;

        BlockPos gaugePos = gauge.getBlockPos();

        // ★雪があるときの雪どけシミュレーション
        float snowFactor;

        switch (gauge.getSnowLevel()) {
            case 1: snowFactor = 0.3f; break;   // 30%
            case 2:
            case 3: snowFactor = 0.0f; break;   // 0%
            default: snowFactor = 1.0f; break;
        }

        // ゆっくり変化させるための差分速度設定
        float target = snowFactor;
        // On the first call for a gauge the value starts at the target, so there is no initial
        // ramp.
        float current = meltFactor.getOrDefault(gaugePos, target);

        float speedUp = 1.0f / (108000);   // 元に戻る速度
        float speedDown = 1.0f / (12000);  // 凍る速度

        // A full rise from 0 to 1 takes 108000 calls, while a fall from 1 to 0.3 takes 8400 calls.
        // Math.min and Math.max stop each step from overshooting the target.
        if (current < target) {
            current = Math.min(target, current + speedUp);
        } else if (current > target) {
            current = Math.max(target, current - speedDown);
        }

        meltFactor.put(gaugePos, current);
        // Snow levels 2 and 3 return 0 whatever the factor is. The ramp above has already run, so
        // the stored factor keeps falling while snow lies.
        if (gauge.getSnowLevel() >= 2) {
            return 0;
        }

        index *= current;

        // For example rain1h 10, rain6h 5 and rain24h 20 give 20 + 6 + 6 = 32 before melt scaling.
        // The rounded result is capped at 600.
        return Math.min(600, Math.round(index));
    }

    //周囲のRainGaugeを取得、キャッシュするメソッド
    private static RainGaugeBlockEntity findNearestGaugeCached(Level level, BlockPos pos) {
        long now = level.getGameTime();
        Long lastSearch = lastSearchTime.get(pos);

        // A cached entry is returned for up to 100 ticks even when it is null.
        if (lastSearch != null && (now - lastSearch) < SEARCH_INTERVAL) {
            return gaugeCache.get(pos);
        }


        RainGaugeBlockEntity nearest = findNearestGauge(level, pos);
        gaugeCache.put(pos, nearest);
        lastSearchTime.put(pos, now);

        return nearest;
    }

    // 近くの雨量計を取得するメソッド
    private static RainGaugeBlockEntity findNearestGauge(Level level, BlockPos pos) {
        RainGaugeBlockEntity nearest = null;
        double nearestDist = Double.MAX_VALUE;

        // The search box is 129 × 17 × 129, which is 282,897 positions checked on each uncached
        // search.
        for (BlockPos p : BlockPos.betweenClosed(
                pos.offset(-64, -8, -64),
                pos.offset(64, 8, 64))) {

            BlockEntity be = level.getBlockEntity(p);
            if (be instanceof RainGaugeBlockEntity gauge) {

                double dist = p.distSqr(pos);
                // The strict comparison keeps the first gauge found in iteration order when two
                // are equally near.
                if (dist < nearestDist) {
                    nearestDist = dist;
                    nearest = gauge;
                }
            }
        }
        return nearest;
    }
}
