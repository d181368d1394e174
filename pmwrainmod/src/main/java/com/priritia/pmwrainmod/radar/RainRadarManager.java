/*
 * A client-side rain radar. tick moves a per-key ring buffer forward once per configured interval,
 * or when the center moves, and calls generate. generate fills the new frame with encoded rain and
 * precipitation type for a SIZE×SIZE grid, and paints terrain a few columns per call. Readers pass
 * an offset counted back from the newest frame. Rain is sampled only when the level is client
 * side, and elsewhere frames hold zero rain.
 */
package com.priritia.pmwrainmod.radar;

import com.priritia.pmwrainmod.Config;
import com.priritia.pmwrainmod.client.util.RainMath;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps a ring of HISTORY radar frames for each dimension and center position (for each dimension
 * alone in player mode). The state is static and shared by all callers.
 */
public class RainRadarManager {

    /**
     * Grows by one entry for each new key seen, each entry created on first access.
     */
    private static final Map<RadarKey, RadarHistory> histories = new HashMap<>();

    /**
     * generate puts the center at cell 50, so cell (x,z) lies (x-50)*step blocks from it on each
     * axis.
     */
    public static final int SIZE = 100;
    /**
     * Frames kept per ring; offsets count back from the newest frame modulo this.
     */
    public static final int HISTORY = 24;

    public static boolean updated = false;

    public static void reset() {}

    /**
     * Pairs the dimension id's hash with a packed block position, or with 0 in player mode.
     */
    private record RadarKey(long dim, long pos) {}

    public static float get(Level level, BlockPos center, int historyOffset, int x, int z) {

        RadarHistory history = getHistory(level, center);

        // Adding HISTORY keeps the operand non-negative for offsets up to HISTORY: with
        // currentIndex 2 and offset 5, (2-5+24)%24 = 21, which is five frames back.
        int index = (history.currentIndex - historyOffset + HISTORY) % HISTORY;
        return decodeRain(history.data[index][x][z]);
    }

    private static RadarHistory getHistory(Level level, BlockPos pos) {
        // A new unstored history is returned here, so writes to it are not kept.
        if (level == null || pos == null) return new RadarHistory();

        // Player mode keeps one history per dimension, so its pinned first center holds as the
        // player walks; otherwise each center has its own.
        RadarKey key = new RadarKey(level.dimension().location().hashCode(),
                Config.RADAR_USE_PLAYER_POSITION.get() ? 0L : pos.asLong());

        return histories.computeIfAbsent(key, k -> new RadarHistory());
    }

    public static RadarHistory getHistoryData(Level level, BlockPos center) {
        return getHistory(level, center);
    }

    /**
     * In player mode this is the pinned first center, the same for every frame.
     */
    public static BlockPos getHistoryCenter(Level level, BlockPos center, int historyOffset) {
        RadarHistory history = getHistory(level, center);
        int index = (history.currentIndex - historyOffset + HISTORY) % HISTORY;
        return history.historyCenters[index];
    }

    /**
     * Returns 0 at or below 0.005, then 3 at or below 1 °C, 2 up to 2.5 °C, and 1 above that; for
     * example, 0.5 with 2.0 °C gives 2.
     */
    private static byte getPrecipType(float rain, float tempC) {
        if (rain <= 0.005f) return 0;
        if (tempC <= 1.0f) return 3;
        if (tempC <= 2.5f) return 2;
        return 1;
    }

    public static void tick(Level level, BlockPos center, double zoom) {

        if (level == null || center == null) return;

        RadarHistory history = getHistory(level, center);
        long time = level.getDayTime();

        boolean usePlayerMode = Config.RADAR_USE_PLAYER_POSITION.get();

        boolean centerChanged;

        // The first center seen is pinned and reused, so frames never follow the player, and
        // moving never forces a frame.
        if (usePlayerMode) {
            if (history.lastCenter == null) {
                history.lastCenter = center;
            }
            center = history.lastCenter;
            centerChanged = false;
        } else {
            // Any move to a new center forces a new frame below, even within the same interval.
            centerChanged = history.lastCenter == null || !history.lastCenter.equals(center);
            history.lastCenter = center;
        }

        boolean zoomChanged = history.lastZoom != zoom;
        if (zoomChanged) history.lastZoom = zoom;

        long updateInterval = Config.RADAR_UPDATE_INTERVAL_TICKS.get();

        // Frames advance when the interval bucket changes. With interval 20, times 40 to 59 share
        // bucket 2, so only the first tick in that range generates. The interval must be nonzero.
        if (time / updateInterval == history.lastUpdateTime && !centerChanged) return;

        history.lastUpdateTime = time / updateInterval;

        // Advance before writing so currentIndex always names the newest frame; the oldest slot is
        // overwritten.
        history.currentIndex = (history.currentIndex + 1) % HISTORY;
        history.historyTime[history.currentIndex] = time;
        history.historyCenters[history.currentIndex] = center;

        // generate also continues terrain painting, so terrain advances only on ticks that produce
        // a frame.
        generate(level, center, zoom, true, history);
    }

    public static void tickZoom(Level level, BlockPos center, double zoom) {
        if (center == null) return;
    }

    public static void generate(Level level, BlockPos center, double zoom, boolean updateData, RadarHistory history) {

        if (center == null || level == null) return;

        int step = Config.RADAR_BASE_STEP.get();
        double maxDistance = Config.RADAR_MAX_DISTANCE.get();

        // Each terrain cell takes a samples×samples biome subgrid spaced subStep blocks apart:
        // step 16 with samples 3 gives offsets 0, 5 and 10.
        int samples = updateData ? Math.max(1, Config.RADAR_SAMPLES.get()) : 1;
        int subStep = Math.max(1, step / samples);

        // Terrain is built incrementally, a few columns per call
        int endX = Math.min(history.terrainProgressX + 4, SIZE);

        // One temperature per 8 × 8 block of cells, sampled at its first cell in range (NaN until
        // then) and used for the whole block.
        float[][] coarseTemp = new float[SIZE / 8 + 1][SIZE / 8 + 1];
        // NaN marks an 8×8 block not yet sampled; the array is rebuilt on each call, so
        // temperatures never carry over between frames.
        for (float[] row : coarseTemp) java.util.Arrays.fill(row, Float.NaN);

        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {

                // With step 4, cell 53 sits 12 blocks from the center on x.
                int wx = (x - 50) * step;
                int wz = (z - 50) * step;

                double distanceSq = wx * wx + wz * wz;

                // Cells outside a circle of maxDistance blocks get zero rain, type 0 and opaque
                // black terrain on every call.
                if (distanceSq > maxDistance * maxDistance) {
                    if (updateData) {
                        history.data[history.currentIndex][x][z] = 0;
                        history.precipType[history.currentIndex][x][z] = 0;
                    }
                    history.terrain[x][z] = 0xFF000000;
                    continue;
                }

                // Clamped so that sampling stays within ±29,999,999.
                int worldX = clampWorld(center.getX() + wx);
                int worldZ = clampWorld(center.getZ() + wz);

                BlockPos worldPos = new BlockPos(worldX, center.getY(), worldZ);

                if (updateData) {

                    float rain = 0f;
                    float tempC = 10.0f;

                    // Without the client-side branch, rain stays 0 and tempC stays 10, which gives
                    // type 0.
                    if (level.isClientSide) {
                        try {
                            if (dev.protomanly.pmweather.event.GameBusClientEvents.weatherHandler != null) {
                                // Rain and temperature are sampled 100 blocks above the cell
                                // center.
                                Vec3 samplePos = Vec3.atCenterOf(worldPos).add(0, 100, 0);

                                float rawRain = dev.protomanly.pmweather.event.GameBusClientEvents.weatherHandler.getPrecipitation(samplePos);

                                rain = RainMath.toRainMMPerHour(rawRain);

                                // Temperature is only sampled on a coarse grid
                                if (Float.isNaN(coarseTemp[x / 8][z / 8])) {
                                    var dp = dev.protomanly.pmweather.weather.ThermodynamicEngine.samplePoint(
                                        dev.protomanly.pmweather.event.GameBusClientEvents.weatherHandler,
                                        samplePos,
                                        level,
                                        null,
                                        0
                                    );
                                    if (dp != null) coarseTemp[x / 8][z / 8] = dp.temperature();
                                }
                                // If sampling gave nothing, tempC keeps its 10 °C default, so any
                                // rain here is classed as type 1.
                                if (!Float.isNaN(coarseTemp[x / 8][z / 8])) tempC = coarseTemp[x / 8][z / 8];
                            }
                        } catch (Exception ignored) {}
                    }

                    history.data[history.currentIndex][x][z] = encodeRain(rain);
                    history.precipType[history.currentIndex][x][z] = getPrecipType(rain, tempC);
                }

                // Terrain is painted once per history: only columns from terrainProgressX up to
                // endX get colored, four per call, until all SIZE columns are done.
                if (!history.terrainGenerated && level.isClientSide) {

                    if (x >= history.terrainProgressX && x < endX) {

                        int waterCount = 0;
                        int grassR = 0, grassG = 0, grassB = 0;

                        int total = samples * samples;

                        for (int sx = 0; sx < samples; sx++) {
                            for (int sz = 0; sz < samples; sz++) {

                                int sampleX = clampWorld(worldX + sx * subStep);
                                int sampleZ = clampWorld(worldZ + sz * subStep);

                                BlockPos samplePos = new BlockPos(sampleX, center.getY(), sampleZ);

                                Holder<Biome> biomeHolder = level.getBiome(samplePos);
                                if (biomeHolder == null) continue;

                                Biome biome = biomeHolder.value();

                                var key = biomeHolder.unwrapKey().orElse(null);
                                if (key != null) {
                                    String name = key.location().getPath();
                                    // One ocean, river or beach sample is enough to make the whole
                                    // cell water colored.
                                    if (name.contains("ocean") || name.contains("river") || name.contains("beach")) {
                                        waterCount++;
                                    }
                                }

                                int c = biome.getGrassColor(sampleX, sampleZ);

                                grassR += (c >> 16) & 0xFF;
                                grassG += (c >> 8) & 0xFF;
                                grassB += c & 0xFF;
                            }
                        }

                        int color;

                        if (waterCount > 0) {
                            color = 0xFF4060FF;
                        } else {
                            // Averages the sampled grass colors channel by channel; red values of
                            // 100 and 200 from two samples give 150.
                            int r = grassR / total;
                            int g = grassG / total;
                            int b = grassB / total;

                            color = 0xFF000000 | (r << 16) | (g << 8) | b;
                        }

                        // Halve each channel to darken the terrain
                        history.terrain[x][z] = 0xFF000000 | (((color & 0xFEFEFE) >> 1) & 0xFFFFFF);
                    }
                }
            }
        }

        // At four columns per call, terrain finishes after 25 calls; progress also advances on
        // non-client calls, where nothing is painted.
        history.terrainProgressX = endX;

        if (history.terrainProgressX >= SIZE) {
            history.terrainGenerated = true;
        }
    }

    // Rain is stored as hundredths in an unsigned 16-bit value
    private static short encodeRain(float rain) {
        // The cast truncates toward zero: 12.345 becomes 1234, which decodes to 12.34, and stored
        // values run from 0 to 655.35.
        int v = (int)(rain * 100.0f);
        if (v < 0) v = 0;
        if (v > 65535) v = 65535;
        return (short)v;
    }

    private static float decodeRain(short s) {
        // Masking with 0xFFFF undoes the sign that the short cast gave to values above 32767, so a
        // stored -1 decodes to 655.35.
        return (s & 0xFFFF) / 100.0f;
    }

    private static int clampWorld(int v) {
        return Math.max(-29_999_999, Math.min(29_999_999, v));
    }

    /**
     * Returns the interval bucket, meaning time divided by the interval, not a tick time.
     */
    public static long getLastUpdateTime(Level level, BlockPos center) {
        RadarHistory history = getHistory(level, center);
        return history.lastUpdateTime;
    }
}
