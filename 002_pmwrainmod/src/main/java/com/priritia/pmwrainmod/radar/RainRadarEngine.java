/*
 * Builds a 100×100 client-side radar picture around a center position from the weather handler and
 * biome colors, keeping everything in static state. tick pushes a new snapshot of precipitation
 * amount, precipitation type and snow flags into a 24-slot ring buffer whenever the time value
 * enters a new block of 1000 or the center moves. tickZoom, and generate with heavy set to false,
 * recompute only the single terrain color layer. currentIndex marks the newest snapshot, and get,
 * getSnow and getHistoryCenter read the snapshot t steps back for animation.
 */
package com.priritia.pmwrainmod.radar;

import com.priritia.pmwrainmod.Config;

import dev.protomanly.pmweather.event.GameBusClientEvents;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;
import dev.protomanly.pmweather.weather.WeatherHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;

public class RainRadarEngine {

    /**
     * Grid side length: cell (x, z) lies (x − 50) × step blocks from the center on each axis.
     */
    public static final int SIZE = 100;
    /**
     * Number of snapshot slots; every history-indexed array wraps at this size.
     */
    public static final int HISTORY = 24;

    /**
     * Indexed [snapshot][x][z]; the values are precipitation after generate applies its 1.3 power
     * curve.
     */
    public static float[][][] data = new float[HISTORY][SIZE][SIZE];//降雨量
    public static int[][] terrain = new int[SIZE][SIZE];// 地形顏色
    public static int[][][] precipType = new int[HISTORY][SIZE][SIZE];// 0:無, 1:雨, 2:雨夾雪, 3:雪
    /**
     * True exactly where the same snapshot's precipitation type is 3.
     */
    public static boolean[][][] snowData = new boolean[HISTORY][SIZE][SIZE];
    /**
     * Center used for each snapshot, so an animation frame can be drawn where it was sampled.
     */
    public static BlockPos[] historyCenters = new BlockPos[HISTORY];
    /**
     * Slot of the newest snapshot; tick advances it before writing, so after a reset the first
     * snapshot lands in slot 1.
     */
    public static int currentIndex = 0;

    /**
     * Time value divided by 1000 at the last snapshot; -1 makes the next tick push one.
     */
    private static long lastUpdateTime = -1;
    /**
     * reset does not clear this, so in player-position mode it pins the center to the first one
     * passed to tick.
     */
    private static BlockPos lastCenter = null;

    private static double lastZoom = -1;

    public static long[] historyTime = new long[HISTORY];
    public static boolean updated = false;


    /**
     * Replaces every grid with a fresh zeroed array and restarts the ring, but leaves historyTime,
     * lastCenter and lastZoom unchanged.
     */
    public static void reset() {
        data = new float[HISTORY][SIZE][SIZE];
        precipType = new int[HISTORY][SIZE][SIZE];
        snowData = new boolean[HISTORY][SIZE][SIZE];
        terrain = new int[SIZE][SIZE];
        historyCenters = new BlockPos[HISTORY];
        currentIndex = 0;
        lastUpdateTime = -1;
    }


    /**
     * Counts a position as snow at 0.5 degrees or below, sampled at the block's center; with no
     * weather handler or no sample it returns false.
     */
    private static boolean isSnow(Level level, BlockPos pos) {
        WeatherHandler wh = GameBusClientEvents.weatherHandler;
        if (wh == null) return false;

        ThermodynamicEngine.AtmosphericDataPoint point =
                ThermodynamicEngine.samplePoint(wh, Vec3.m_82512_(pos), level, null, 0);

        if (point == null) return false;

        // 溫度門檻 0.5
        return point.temperature() <= 0.5f;
    }



    /**
     * Uses the same 1.0 and 2.5 thresholds as generate, so a temperature of 2.0 gives 2.
     */
    private static int getPrecipType(Level level, BlockPos pos, float rainAmount) {
        if (rainAmount <= 0.0f) return 0; // 無降水

        try {
            ThermodynamicEngine.AtmosphericDataPoint point = ThermodynamicEngine.samplePoint(
                    GameBusClientEvents.weatherHandler, Vec3.m_82512_(pos), level, null, 0);

            if (point == null) return 1;

            float temp = point.temperature();
            if (temp <= 1.0f) return 3;    // 純雪
            if (temp <= 2.5f) return 2;    // 雨夾雪
            return 1;                      // 純雨
        } catch (Exception e) {
            return 1; // 出錯時預設為純雨
        }
    }

    // ===========================
    // Tick（只在時間或中心變化時更新）
    // ===========================
    public static void tick(Level level, BlockPos center, double zoom) {

        long time = level.m_46468_();

        boolean usePlayer = Config.RADAR_USE_PLAYER_POSITION.get();

        boolean centerChanged;

        // In this mode the first center seen is kept for as long as the static state lives, so
        // later centers are ignored and movement never triggers a reset.
        if (usePlayer) {
            if (lastCenter == null) {
                lastCenter = center;
            }
            center = lastCenter; // ⭐ 永遠不變
            centerChanged = false;
        } else {
            // Any different center, including the one on the first call, clears every snapshot
            // through reset.
            centerChanged = lastCenter == null || !lastCenter.equals(center);
            lastCenter = center;
        }

        boolean zoomChanged = (lastZoom != zoom);

        if (centerChanged) {
            reset();
        }

        if (zoomChanged) {
            lastZoom = zoom;
        }

        // ⭐ 時間有變才推歷史
        if (time / 1000L != lastUpdateTime || centerChanged) {

            // Snapshots follow blocks of 1000 in the time value, so going from 12999 to 13000
            // moves from block 12 to 13 and pushes one; a moved center also pushes one at once.
            lastUpdateTime = time / 1000L;

            // Advancing before writing overwrites the oldest of the 24 snapshots.
            currentIndex = (currentIndex + 1) % HISTORY;

            historyTime[currentIndex] = time;
            historyCenters[currentIndex] = center;

            generate(level, center, zoom, true);
        }

    }

    /**
     * Redraws only the terrain colors with one sample per cell and leaves the snapshot grids as
     * they are.
     */
    public static void tickZoom(Level level, BlockPos center, double zoom) {
        if (center == null) return;
        generate(level, center, zoom, false);
    }

    public static void generate(Level level, BlockPos center, double zoom, boolean heavy) {

        if (center == null) return;

        // step is the distance in blocks between neighbouring grid cells.
        int step = Config.RADAR_BASE_STEP.get();

        double maxDist = Config.RADAR_MAX_DISTANCE.get();

        // Clamped to at least 1; light passes drop to a single color sample per cell.
        int samples = Math.max(1, Config.RADAR_SAMPLES.get());

        // 縮放時降低顏色精度
        if (!heavy) samples = 1;

        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {

                // With step 16, cell 0 maps to −800 blocks and cell 50 to the center itself.
                int offsetX = (x - SIZE / 2) * step;
                int offsetZ = (z - SIZE / 2) * step;

                double dist = Math.sqrt(offsetX * offsetX + offsetZ * offsetZ);

                // Cells beyond the configured radius become opaque black terrain, and heavy passes
                // also zero their snapshot values so no old rain remains there.
                if (dist > maxDist) {
                    if (heavy) {
                        data[currentIndex][x][z] = 0.0f;
                        precipType[currentIndex][x][z] = 0;
                        snowData[currentIndex][x][z] = false;
                    }

                    terrain[x][z] = 0xFF000000;
                    continue;
                }

                // Keeps sampled coordinates within ±29,999,999 blocks whatever the center and
                // offset are.
                int safeX = Math.max(-29999999, Math.min(center.m_123341_() + offsetX, 29999999));
                int safeZ = Math.max(-29999999, Math.min(center.m_123343_() + offsetZ, 29999999));

                BlockPos worldPos = new BlockPos(
                        safeX,
                        center.m_123342_(),
                        safeZ
                );
                // ==========================
                // 🌧 雨資料（只有 heavy 更新）
                // ==========================
                if (heavy && level != null) {

                    // Precipitation and temperature are sampled at the block's center, 100 blocks
                    // above the center's height.
                    Vec3 pos = Vec3.m_82512_(worldPos).m_82520_(0, 100, 0);

                    // If there is no handler or sampling throws, these defaults stand; an
                    // exception after the rain read keeps that rain together with the default 10
                    // degrees.
                    float rain = 0;
                    float temp = 10;

                    try {
                        if (GameBusClientEvents.weatherHandler != null) {

                            rain = GameBusClientEvents.weatherHandler.getPrecipitation(pos);

                            var point = ThermodynamicEngine.samplePoint(
                                    GameBusClientEvents.weatherHandler,
                                    pos,
                                    level,
                                    null,
                                    0
                            );

                            if (point != null) {
                                temp = point.temperature();
                            }
                        }
                    } catch (Exception ignored) {}

                    // The 1.3 power shrinks small amounts more than large ones: 0.5 becomes about
                    // 0.41 while 1.0 stays 1.0.
                    rain = (float)Math.pow(rain, 1.3f);

                    data[currentIndex][x][z] = rain;

                    int wxType;

                    // The 0.005 cut-off applies to the curved value, so very faint precipitation
                    // counts as none.
                    if (rain <= 0.005f) {
                        wxType = 0;
                    } else if (temp <= 1.0f) {
                        wxType = 3;
                    } else if (temp <= 2.5f) {
                        wxType = 2;
                    } else {
                        wxType = 1;
                    }

                    precipType[currentIndex][x][z] = wxType;
                    snowData[currentIndex][x][z] = (wxType == 3);
                }

                // ==========================
                // 🎨 顏色
                // ==========================
                int r = 0, g = 0, b = 0;

                int count = 0;

                int total = samples * samples;
                // Sub-samples spread across the cell from its corner, so step 16 with 4 samples
                // reads offsets 0, 4, 8 and 12; if samples exceeds step, subStep is 0 and every
                // sub-sample hits the same block.
                int subStep = step / samples;

                for (int i = 0; i < samples; i++) {
                    for (int j = 0; j < samples; j++) {

                        int sx = Math.max(-29999999, Math.min(safeX + i * subStep, 29999999));
                        int sz = Math.max(-29999999, Math.min(safeZ + j * subStep, 29999999));

                        BlockPos sample = new BlockPos(
                                sx,
                                center.m_123342_(),
                                sz
                        );

                        if (level != null) {

                            Holder<Biome> biomeHolder = level.m_204166_(sample);

                            if (biomeHolder != null) {

                                Biome biome = biomeHolder.m_203334_();

                                var key = biomeHolder.m_203543_().orElse(null);

                                if (key != null) {
                                    String name = key.m_135782_().m_135815_();

                                    // A sample counts as water when its biome path contains ocean,
                                    // river or beach.
                                    boolean water =
                                            name.contains("ocean") ||
                                                    name.contains("river") ||
                                                    name.contains("beach");

                                    if (water) count++;
                                }

                                // An exception from the color lookup only drops that sample's
                                // color.
                                try {
                                    int color = biome.m_47464_(sample.m_123341_(), sample.m_123343_());

                                    r += (color >> 16) & 0xFF;
                                    g += (color >> 8) & 0xFF;
                                    b += color & 0xFF;

                                } catch (Exception ignored) {}
                            }
                        }
                    }
                }

                int finalColor;

                // A single water sub-sample turns the whole cell a fixed blue, overriding the
                // averaged biome color.
                if (count > 0) {
                    finalColor = 0xFF4060FF;
                } else {

                    // The divisor counts every sub-sample, so those that added no color darken the
                    // average.
                    int avgR = r / total;
                    int avgG = g / total;
                    int avgB = b / total;

                    finalColor = (0xFF << 24) | (avgR << 16) | (avgG << 8) | avgB;
                }

                // 亮度減半
                finalColor = (finalColor & 0xFEFEFE) >> 1 | 0xFF000000;
                // The halving above masks the lowest bit of each channel before shifting so no bit
                // spills into the next channel, then restores full alpha: 0xFF4060FF becomes
                // 0xFF20307F.
                terrain[x][z] = finalColor;

            }
        }
    }


    /**
     * Returns the time block of the last snapshot, or -1 after a reset.
     */
    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    // ===========================
    // 🎬 動畫用
    // ===========================
    public static float get(int t, int x, int z) {
        // Steps t snapshots back from the newest and wraps around, so currentIndex 2 with t 5
        // gives slot 21; a t from 0 to 23 reaches each snapshot once.
        int i = (currentIndex - t + HISTORY) % HISTORY;

        return data[i][x][z];

    }

    /**
     * Uses the same wraparound as get, applied to the snow flags.
     */
    public static boolean getSnow(int t, int x, int z) {
        int i = (currentIndex - t + HISTORY) % HISTORY;

        return snowData[i][x][z];

    }

    /**
     * Uses the same wraparound; slots not written since the last reset hold null.
     */
    public static BlockPos getHistoryCenter(int t) {
        int i = (currentIndex - t + HISTORY) % HISTORY;
        return historyCenters[i];
    }
}
