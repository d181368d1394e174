/*
 * Keeps server-side records of cyclone cold wakes and turns them into a sea-surface cooling
 * amount. updateStorm checks each storm against its stored track every 10 ticks, and when the
 * storm has moved it lays a line of cooling blobs into a per-dimension list. The strength of those
 * blobs depends on wind speed. getCooling sums nearby blobs with distance and age falloff, and
 * removes expired ones as it goes. applyCooling subtracts that sum from a given SST, while
 * clearLevel and clearAll empty the shared static maps.
 */
package com.priritia.pmwrainmod.sst;

import dev.protomanly.pmweather.weather.Storm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class CycloneCoolingManager {

    // ===== チューニング =====
    private static final float MAX_COOLING = 10.0F;
    /**
     * Cooling from one blob falls to zero at this horizontal distance.
     */
    private static final double COOLING_RADIUS = 4000.0; // XZ平面

    private static final long COOLING_HALF_LIFE = 24000; // ≒20分
    /**
     * This is 144000 ticks. By that age recovery has reached 0.5^6, about 1.6% of the blob's
     * strength, and getCooling removes the blob.
     */
    private static final long MAX_COOLING_AGE = COOLING_HALF_LIFE * 6; // 2時間で消滅

    private static final long UPDATE_INTERVAL = 10;
    private static final double PATH_SAMPLE_DISTANCE = 16.0;

    /**
     * Caps the summed cooling at one point, so overlapping blobs cannot exceed 13.
     */
    private static final float MAX_TOTAL_COOLING = 13.0F;

    private CycloneCoolingManager() {
    }

    // ===== データ =====
    private static final Map<ResourceKey<Level>, List<CoolingBlob>> COOLING_DATA =
            new ConcurrentHashMap<>();

    private static final Map<Storm, StormTrack> STORM_TRACKS =
            new ConcurrentHashMap<>();

    /**
     * Cyclone位置から冷却跡を生成（移動ベース）
     */
    public static void updateStorm(Level level, Storm storm) {
        if (level.isClientSide()) return;
        if (storm == null || storm.position == null) return;
        long gameTime = level.getGameTime();
        // A new track starts at the current position and time, so the first call for a storm
        // always returns at the interval check below and lays no trail.
        StormTrack track = STORM_TRACKS.computeIfAbsent(
                storm,
                s -> new StormTrack(storm.position, gameTime)
        );

        if (gameTime - track.lastUpdate < UPDATE_INTERVAL) return;

        Vec3 current = storm.position;
        Vec3 previous = track.lastPosition;

        double distance = previous.distanceTo(current);
        // Movement of 0.5 blocks or less leaves no trail. Because the track position is reset
        // below either way, such small steps are not carried over into the next check.
        if (distance > 0.5) {
            float cooling = calculateCooling(storm.cycloneWindspeed);
            if (cooling > 0.01F) {
                addCoolingAlongPath(level, previous, current, cooling, gameTime);
            }
        }

        track.lastPosition = current;
        track.lastUpdate = gameTime;
    }

    // ===== 冷却量計算 =====
    private static float calculateCooling(float windspeed) {

        // 80を基準に緩やかに開始
        float factor = (windspeed - 80.0F) / 80.0F;
        // Example: windspeed 120 gives (120-80)/80 = 0.5, so cooling is 5.0. At 80 or less the
        // result is 0, which updateStorm skips, and at 160 or more it reaches the maximum of 10.
        factor = clamp(factor, 0.0F, 1.0F);

        return factor * MAX_COOLING;
    }

    // ===== 移動に沿って冷却跡生成 =====
    private static void addCoolingAlongPath(
            Level level,
            Vec3 start,
            Vec3 end,
            float cooling,
            long gameTime
    ) {
        ResourceKey<Level> dimension = level.dimension();
        List<CoolingBlob> list = COOLING_DATA.computeIfAbsent(
                dimension,
                k -> new ArrayList<>()
        );

        double distance = start.distanceTo(end);
        // Example: a 40-block move gives ceil(40/16) = 3 samples. The loop runs i = 0..3 and lays
        // 4 blobs at t = 0, 1/3, 2/3 and 1, so both ends get a blob and two consecutive moves each
        // lay one at their shared point.
        int samples = Math.max(1, (int) Math.ceil(distance / PATH_SAMPLE_DISTANCE));

        for (int i = 0; i <= samples; i++) {
            double t = (double) i / samples;

            double x = start.x + (end.x - start.x) * t;
            double z = start.z + (end.z - start.z) * t;

            // 単一blobとして生成
            list.add(new CoolingBlob(x, z, cooling, gameTime));
        }
    }

    // ===== 冷却取得 =====
    public static float getCooling(Level level, Vec3 position) {
        if (level == null || position == null) return 0.0F;

        List<CoolingBlob> list = COOLING_DATA.get(level.dimension());
        if (list == null || list.isEmpty()) return 0.0F;

        long now = level.getGameTime();
        float totalCooling = 0.0F;

        // Apart from clearLevel and clearAll, expired blobs leave the list only here, under this
        // lock, when cooling is queried.
        synchronized (list) {
            Iterator<CoolingBlob> iterator = list.iterator();

            while (iterator.hasNext()) {
                CoolingBlob blob = iterator.next();

                long age = now - blob.createdAt;

                // 経過時間で削除
                if (age > MAX_COOLING_AGE) {
                    iterator.remove();
                    continue;
                }

                double dx = position.x - blob.x;
                double dz = position.z - blob.z;
                double distance = Math.sqrt(dx * dx + dz * dz);

                if (distance >= COOLING_RADIUS) continue;

                // 距離減衰
                double radiusFactor = 1.0 - (distance / COOLING_RADIUS);
                radiusFactor = radiusFactor * radiusFactor;

                // 時間回復（半減期）
                double recovery =
                        Math.pow(0.5, (double) age / COOLING_HALF_LIFE);

                // Distance falloff is squared. Example: a 10.0 blob 2000 blocks away and 24000
                // ticks old adds 10 × 0.25 × 0.5 = 1.25.
                float cooling = (float) (blob.cooling * radiusFactor * recovery);

                totalCooling += cooling;

                // Returning early ends the loop, so blobs after this one are neither summed nor
                // checked for expiry on this call.
                if (totalCooling >= MAX_TOTAL_COOLING) {
                    return MAX_TOTAL_COOLING;
                }
            }
        }

        return Math.min(totalCooling, MAX_TOTAL_COOLING);
    }

    // ===== SST適用 =====
    public static float applyCooling(Level level, Vec3 position, float originalSST) {
        float cooling = getCooling(level, position);
        // Example: SST 28 with cooling 13 gives 15, and the result never drops below -5.
        return Math.max(-5.0F, originalSST - cooling);
    }

    // ===== Level終了 =====
    public static void clearLevel(Level level) {
        if (level == null) return;

        COOLING_DATA.remove(level.dimension());
        // Tracks are not keyed by dimension: this removes those of this level's storms and of
        // storms that have ended.
        STORM_TRACKS.entrySet().removeIf(
                entry -> entry.getKey().level == level || entry.getKey().dead
        );
    }

    // ===== 全削除 =====
    public static void clearAll() {
        COOLING_DATA.clear();
        STORM_TRACKS.clear();
    }

    // ===== util =====
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    // ===== data class =====
    private static final class CoolingBlob {
        final double x;
        final double z;
        final float cooling;
        final long createdAt;

        CoolingBlob(double x, double z, float cooling, long createdAt) {
            this.x = x;
            this.z = z;
            this.cooling = cooling;
            this.createdAt = createdAt;
        }
    }

    private static final class StormTrack {
        Vec3 lastPosition;
        long lastUpdate;

        StormTrack(Vec3 position, long gameTime) {
            this.lastPosition = position;
            this.lastUpdate = gameTime;
        }
    }
}
