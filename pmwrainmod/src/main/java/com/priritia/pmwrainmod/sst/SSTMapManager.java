/*
 * Keeps one static SST map around a centre point and refreshes it at most every 250 game ticks.
 * tick resets everything when the Level object changes. On each refresh it rebuilds TyphoonData's
 * list from the weather handler's cyclones and resamples a 60×60 grid, applying the cold-wake
 * change to each cell before storing it, then uploads the grid to the map texture. All state is
 * static and shared by every caller.
 */
package com.priritia.pmwrainmod.sst;

import com.priritia.pmwrainmod.client.sst.SSTMapTexture;
import com.priritia.pmwrainmod.cyclone.CycloneColdWakeManager;

import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.storms.StormTypes;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/// SSTの処理機能
public class SSTMapManager {

    /**
     * Zero means the first tick after a reset refreshes at once.
     */
    private static long nextUpdate = 0;

    // デバッグ用：中心SST
    public static float debugSST = -999f;

    // tickカウント（デバッグ用）
    public static int tickCount = 0;

    // マップが有効か
    public static boolean mapValid = false;

    // サンプリング間隔（20=20ブロックごと）
    public static final int STEP = 20;

    // マップ半径（+-600ブロック）
    public static final int HALF_RANGE = 600;

    // SST用MapData
    public static SSTMapData map = new SSTMapData();

    public static double lastCenterX = 0;
    public static double lastCenterZ = 0;

    // Levelが変化した（ディメンション等）かどうかを判定する
    private static Level lastLevel = null;

    public static void reset() {
        map = new SSTMapData();

        nextUpdate = 0;
        debugSST = -999.0f;
        tickCount = 0;

        lastCenterX = 0;
        lastCenterZ = 0;

        mapValid = false;
    }

    public static void tick(Level level, WeatherHandler weather, Vec3 center, RadarBlockEntity radar) {

        // Levelが変化した場合リセット
        if (level != lastLevel) {
            lastLevel = level;
            reset();
        }

        if (weather == null) return;

        // Counts every call that has weather data, including those skipped by the interval below.
        tickCount++;

        long time = level.getGameTime();

        // 250tick間隔で更新
        if (time < nextUpdate) return;

        nextUpdate = time + 250;

        // 生成範囲の中心座標を保持
        lastCenterX = center.x;
        lastCenterZ = center.z;

        // 台風データの更新
        updateTyphoon(level, weather);

        generate(level, weather, center, radar);
    }

    // TyphoonDataの更新
    private static void updateTyphoon(Level level, WeatherHandler weather) {
        // Cleared first, so storms that are no longer present drop out of the list.
        TyphoonData.typhoons.clear();
        if (weather == null) return;

        for (Storm storm : weather.getStorms()) {

            if (!storm.is(StormTypes.CYCLONE)) continue;

            float wind = storm.cycloneWindspeed;

            int stormLevel;
            // Example: 120 gives level 3 and 40 gives level 0. Below 10 the storm is left out.
            if (wind >= 157.0F) {
                stormLevel = 5;
            } else if (wind >= 130.0F) {
                stormLevel = 4;
            } else if (wind >= 111.0F) {
                stormLevel = 3;
            } else if (wind >= 96.0F) {
                stormLevel = 2;
            } else if (wind >= 74.0F) {
                stormLevel = 1;
            } else if (wind >= 39.0F) {
                stormLevel = 0;
            } else if (wind >= 10.0F) {
                stormLevel = -1;
            } else {
                continue;
            }

            float heading = 0.0F;
            Vec3 vel = storm.velocity;

            if (vel != null && (vel.x != 0 || vel.z != 0)) {
                // Example: velocity (0,0,1) gives 0° and (-1,0,0) gives 90°, while (1,0,0) gives
                // -90°, which is shifted to 270°. A storm with no horizontal velocity keeps 0.
                heading = (float) Math.toDegrees(Math.atan2(-vel.x, vel.z));
                heading = (heading + 360.0F) % 360.0F;
            }

            TyphoonData.typhoons.add(
                    new TyphoonData.Entry(storm.position, stormLevel, heading)
            );
        }
    }

    private static void generate(Level level, WeatherHandler weather, Vec3 center, RadarBlockEntity radar) {

        for (int x = 0; x < SSTMapData.SIZE; x++) {
            for (int z = 0; z < SSTMapData.SIZE; z++) {

                // 中心から±2048ブロックの範囲をSIZE×SIZEでサンプリング
                float simSize = 2048.0f;
                // Cells are 4096/60 apart, about 68.3 blocks. x = 0 sits 2048 blocks before the
                // centre, x = 30 sits on it and x = 59 sits about 1980 blocks past it.
                double px = center.x + ((x / (double)SSTMapData.SIZE) - 0.5) * simSize * 2;
                double pz = center.z + ((z / (double)SSTMapData.SIZE) - 0.5) * simSize * 2;

                Float sst = SSTSampler.getSST(weather, level, px, pz, radar);

                // Cyclone cold wake
                if (sst != null) {
                    sst = CycloneColdWakeManager.modifySST(level, new Vec3(px, 0, pz), sst);
                }

                // デバッグ：毎回中心を保持
                if (x == SSTMapData.SIZE/2 && z == SSTMapData.SIZE/2) {
                    debugSST = (sst != null) ? sst : -999.0f;
                }

                // A null sample marks the cell as having no data (-999).
                map.set(x, z, (sst != null) ? sst : -999.0f);
            }
        }
        // SSTのTextureを更新
        SSTMapTexture.update(map);

        // Set only after a full grid has been written and uploaded.
        mapValid = true;
    }
}
