/*
 * Samples a 100 x 100 grid of precipitation around a center into a 24-frame ring buffer and builds
 * a matching terrain colour map. Histories live in a shared static map, keyed by dimension and,
 * outside player mode, by center. tick decides whether a new frame is due and then calls generate
 * to fill it. Readers such as get and getHistoryCenter step back from the newest frame by an
 * offset. Terrain is built alongside the frames, a few columns per generate call.
 */
package com.priritia.pmwrainmod.radar;

import com.priritia.pmwrainmod.Config;
import com.priritia.pmwrainmod.client.util.RainMath;

import dev.protomanly.pmweather.event.GameBusClientEvents;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;

public class RainRadarManager {

    /**
     * One history per dimension-name hash and exact center position, so a different center gets
     * its own history; in player mode one per dimension. Entries are never removed.
     */
    private record RadarKey(long dim, long pos) {}

    /**
     * Shared by every caller and never cleared, so state persists across ticks for the whole
     * session.
     */
    private static final Map<RadarKey, RadarHistory> histories = new HashMap<>();

    /**
     * Grid edge in cells; cell (50, 50) sits on the center.
     */
    public static final int SIZE = 100;
    /**
     * Ring-buffer length; frame offsets 0..23 reach every stored frame, 0 being the newest.
     */
    public static final int HISTORY = 24;

    public static boolean updated = false;

    public static void reset() {}

    /**
     * Maps rain and temperature to a code 0..3. Rain up to 0.005 gives 0 at any temperature;
     * otherwise 1.0 degrees gives 3, 2.0 gives 2 and 5.0 gives 1.
     */
    private static byte getPrecipType(float rain, float tempC) {
        if (rain <= 0.005f) return 0;
        if (tempC <= 1.0f) return 3;
        if (tempC <= 2.5f) return 2;
        return 1;
    }

    /**
     * Advances at most one frame per 1000 day-time ticks, plus one whenever the fixed center
     * moves. For example, times 23000..23999 all fall in bucket 23.
     */
    public static void tick(Level level, BlockPos centerIn, double zoom) {
        if (level == null || centerIn == null) return;

        RadarHistory history = getHistory(level, centerIn);
        long time = level.getDayTime();

        boolean usePlayerMode = Config.RADAR_USE_PLAYER_POSITION.get();

        BlockPos center;
        boolean centerChanged;

        // The center is pinned to the first one seen, so walking never counts as a center change;
        // only the time bucket triggers frames.
        if (usePlayerMode) {
            if (history.lastCenter == null) {
                history.lastCenter = centerIn;
            }
            center = history.lastCenter;
            centerChanged = false;
        } else {
            centerChanged = history.lastCenter == null || !history.lastCenter.equals(centerIn);
            history.lastCenter = centerIn;
            center = centerIn;
        }

        boolean zoomChanged = history.lastZoom != zoom;
        if (zoomChanged) history.lastZoom = zoom;

        // prevent duplicate updates
        if ((time / 1000L) == history.lastUpdateTime && !centerChanged) {
            return;
        }

        // Bucket -1 starts a new history, so the first call always writes a frame.
        history.lastUpdateTime = time / 1000L;
        // Wraps 23 to 0, overwriting the oldest frame; frame 0 is skipped on the first pass
        // because the index moves before writing.
        history.currentIndex = (history.currentIndex + 1) % HISTORY;

        history.historyTime[history.currentIndex] = time;
        history.historyCenters[history.currentIndex] = center;

        generate(level, center, zoom, true, history);
    }

    public static void tickZoom(Level level, BlockPos center, double zoom) {
        if (center == null) return;
    }

    /**
     * Walks every cell, mapping grid offset times step to world blocks. With updateData it
     * rewrites the current frame's rain and type, and it adds up to four terrain columns while
     * terrain is unfinished.
     */
    public static void generate(Level level, BlockPos centerIn, double zoom, boolean updateData, RadarHistory h) {
        if (centerIn == null || level == null) return;

        int step = Config.RADAR_BASE_STEP.get();
        double maxDistance = Config.RADAR_MAX_DISTANCE.get();
        // Sub-samples per axis for terrain; e.g. step 16 and 4 samples give subStep 4, offsets 0,
        // 4, 8 and 12 across the cell.
        int samples = updateData ? Math.max(1, Config.RADAR_SAMPLES.get()) : 1;
        int subStep = Math.max(1, step / samples);

        int centerX = centerIn.getX();
        int centerZ = centerIn.getZ();

        final int TERRAIN_CHUNK = 4; // terrain columns generated per call
        // Terrain columns [terrainProgressX, endX) are built this call, so 25 calls complete the
        // map.
        int endX = Math.min(h.terrainProgressX + TERRAIN_CHUNK, SIZE);

        // One temperature per 8 x 8 block of cells, sampled at its first cell in range (NaN until
        // then) and used for the whole block.
        float[][] coarseTemp = new float[SIZE / 8 + 1][SIZE / 8 + 1];
        for (float[] row : coarseTemp) java.util.Arrays.fill(row, Float.NaN);

        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {

                // Cell 0 maps to -50 * step blocks; with step 16 that is -800 blocks from the
                // center.
                int wx = (x - 50) * step;
                int wz = (z - 50) * step;

                double distanceSq = wx * wx + wz * wz;

                // Cells outside the max-distance circle get zero rain and opaque black terrain on
                // every call.
                if (distanceSq > maxDistance * maxDistance) {
                    if (updateData) {
                        h.data[h.currentIndex][x][z] = 0;
                        h.precipType[h.currentIndex][x][z] = 0;
                    }
                    h.terrain[x][z] = 0xFF000000;
                    continue;
                }

                // Keeps sampled coordinates within plus or minus 29,999,999 blocks.
                int worldX = clampWorld(centerX + wx);
                int worldZ = clampWorld(centerZ + wz);

                BlockPos worldPos = new BlockPos(worldX, centerIn.getY(), worldZ);

                // ---------- PRECIP CACHE ----------
                if (updateData) {
                    float rain = 0;
                    float tempC = 10;

                    if (level.isClientSide()) {
                        try {
                            if (GameBusClientEvents.weatherHandler != null) {
                                // Weather is sampled 100 blocks above the cell's block center.
                                Vec3 samplePos = Vec3.atCenterOf(worldPos).add(0, 100, 0);

                                float rawRain = GameBusClientEvents.weatherHandler
                                        .getPrecipitation(samplePos);

                                rain = RainMath.toRainMMPerHour(rawRain);

                                // sample temperature sparsely
                                if (Float.isNaN(coarseTemp[x / 8][z / 8])) {
                                    // At most 13 x 13 temperature samples per call instead of
                                    // 10,000; a null result leaves NaN, so the next cell in that
                                    // block retries.
                                    var dp = ThermodynamicEngine.samplePoint(
                                            GameBusClientEvents.weatherHandler,
                                            samplePos,
                                            level,
                                            null,
                                            0
                                    );

                                    if (dp != null) {
                                        coarseTemp[x / 8][z / 8] = dp.temperature();
                                    }
                                }
                                if (!Float.isNaN(coarseTemp[x / 8][z / 8])) {
                                    tempC = coarseTemp[x / 8][z / 8];
                                }
                            }
                        } catch (Exception ignored) {}
                    }

                    // If sampling fails or the weather handler is absent, rain stays 0 or its last
                    // value and tempC stays 10.
                    h.data[h.currentIndex][x][z] = encodeRain(rain);
                    h.precipType[h.currentIndex][x][z] = getPrecipType(rain, tempC);
                }

                // ---------- TERRAIN (INCREMENTAL) ----------
                if (!h.terrainGenerated && level.isClientSide() && x >= h.terrainProgressX && x < endX) {

                    int waterCount = 0;

                    int grassR = 0, grassG = 0, grassB = 0;

                    // Number of biome sub-samples averaged into one cell's colour.
                    int total = samples * samples;

                    for (int sx = 0; sx < samples; sx++) {
                        for (int sz = 0; sz < samples; sz++) {

                            int sampleX = clampWorld(worldX + sx * subStep);
                            int sampleZ = clampWorld(worldZ + sz * subStep);

                            BlockPos samplePos = new BlockPos(sampleX, worldPos.getY(), sampleZ);

                            Holder<Biome> biomeHolder = level.getBiome(samplePos);
                            if (biomeHolder == null) continue;

                            Biome biome = biomeHolder.value();
                            ResourceKey<Biome> key = biomeHolder.unwrapKey().orElse(null);

                            if (key != null) {
                                String name = key.location().getPath();
                                // Any sub-sample whose biome path mentions ocean, river or beach
                                // marks the whole cell as water.
                                if (name.contains("ocean") || name.contains("river") || name.contains("beach")) {
                                    waterCount++;
                                }
                            }

                            int c = biome.getGrassColor(sampleX, sampleZ);

                            grassR += (c >> 16) & 255;
                            grassG += (c >> 8) & 255;
                            grassB += c & 255;
                        }
                    }

                    int color;

                    if (waterCount > 0) {
                        int r = 64;
                        int g = 96;
                        int b = 255;
                        color = 0xFF000000 | (r << 16) | (g << 8) | b;
                    } else {
                        // Integer average over all sub-samples; a skipped null biome still counts
                        // in total.
                        int r = grassR / total;
                        int g = grassG / total;
                        int b = grassB / total;

                        color = 0xFF000000 | (r << 16) | (g << 8) | b;
                    }

                    // darken to half brightness
                    h.terrain[x][z] = (((color & 0xFEFEFE) >> 1) | 0xFF000000);
                }
            }
        }

        // The cursor advances on every call, whether or not columns were built.
        h.terrainProgressX = endX;

        if (h.terrainProgressX >= SIZE) {
            h.terrainGenerated = true;
        }
    }

    /**
     * Stores hundredths, clamped to 0..65535; 12.345 becomes 1234.
     */
    private static short encodeRain(float rain) {
        int v = (int)(rain * 100);
        if (v < 0) v = 0;
        if (v > 65535) v = 65535;
        return (short)v;
    }

    /**
     * Masks to read the short as unsigned, so 1234 gives 12.34 and the maximum 65535 gives 655.35.
     */
    private static float decodeRain(short s) {
        return (s & 0xFFFF) / 100f;
    }

    private static int clampWorld(int v) {
        return Math.max(-29_999_999, Math.min(29_999_999, v));
    }

    public static long getLastUpdateTime(Level level, BlockPos center) {
        return getHistory(level, center).lastUpdateTime;
    }

    public static float get(Level level, BlockPos center, int historyOffset, int x, int z) {
        RadarHistory h = getHistory(level, center);
        // Steps back from the newest frame; with currentIndex 2 and offset 5 it reads (2 - 5 + 24)
        // % 24 = 21.
        int i = (h.currentIndex - historyOffset + HISTORY) % HISTORY;
        return decodeRain(h.data[i][x][z]);
    }

    private static RadarHistory getHistory(Level level, BlockPos pos) {
        // A null level or position yields a fresh, unstored history of zeros.
        if (level == null || pos == null) return new RadarHistory();

        // Player mode keeps one history per dimension, so its pinned first center holds as the
        // player walks.
        RadarKey key = new RadarKey(
                level.dimension().location().hashCode(),
                Config.RADAR_USE_PLAYER_POSITION.get() ? 0L : pos.asLong()
        );

        return histories.computeIfAbsent(key, k -> new RadarHistory());
    }

    public static RadarHistory getHistoryData(Level level, BlockPos center) {
        return getHistory(level, center);
    }

    /**
     * Returns null for a frame slot that was never written.
     */
    public static BlockPos getHistoryCenter(Level level, BlockPos center, int historyOffset) {
        RadarHistory h = getHistory(level, center);
        int i = (h.currentIndex - historyOffset + HISTORY) % HISTORY;
        return h.historyCenters[i];
    }
}
