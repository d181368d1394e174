/*
 * Builds a client-side precipitation radar: a 100 by 100 pixel grid of intensity, precipitation
 * type and snow flags kept in a 24-frame ring buffer, plus one shared terrain color layer. tick
 * decides when to advance the ring and call generate, which happens once per 1000-tick block of
 * day time or at once when the center moves. tickZoom reruns generate only to repaint terrain,
 * leaving history and currentIndex alone. generate samples the weather handler and biome colors
 * for every pixel inside a circular range. The get accessors read a frame by counting back from
 * currentIndex, wrapping around the buffer.
 */
package com.priritia.pmwrainmod.radar;

import com.priritia.pmwrainmod.Config;

import dev.protomanly.pmweather.event.GameBusClientEvents;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;
import dev.protomanly.pmweather.weather.WeatherHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class RainRadarManager {

    /**
     * Pixel 50 is the center on each axis, since generate maps pixel x to (x - 50) * step blocks.
     */
    public static final int SIZE = 100;
    public static final int HISTORY = 24;

    // Data [Time][X][Z]
    public static float[][][] data = new float[HISTORY][SIZE][SIZE];
    /**
     * Unlike the other layers this holds one frame only, and every generate call overwrites it,
     * zoom-only calls included.
     */
    public static int[][] terrain = new int[SIZE][SIZE]; // Static terrain color (base)
    // 0: None, 1: Rain, 2: Sleet, 3: Snow
    public static int[][][] precipType = new int[HISTORY][SIZE][SIZE];
    /**
     * Set together with precipType, so a cell is true exactly when its type there is 3.
     */
    public static boolean[][][] snowData = new boolean[HISTORY][SIZE][SIZE];

    // Store the center position for each history frame to handle panning correctly
    public static BlockPos[] historyCenters = new BlockPos[HISTORY];

    /**
     * Index of the newest frame; tick advances it before writing, so the first frame after a reset
     * lands at index 1.
     */
    public static int currentIndex = 0;

    /**
     * Holds day time divided by 1000, not raw ticks; -1 makes the first comparison fail for
     * non-negative day times.
     */
    private static long lastUpdateTime = -1;
    /**
     * In player-position mode this is the first center ever seen and stays frozen; otherwise it is
     * the last center, used to detect movement.
     */
    private static BlockPos lastCenter = null;
    private static double lastZoom = -1.0;

    public static long[] historyTime = new long[HISTORY];

    public static boolean updated = false;

    /**
     * lastCenter, lastZoom and historyTime are kept, so a later tick compares against the
     * pre-reset center.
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

    private static boolean isSnow(Level level, BlockPos pos) {
        WeatherHandler handler = GameBusClientEvents.weatherHandler;
        if (handler == null) return false;
        
        var dataPoint = ThermodynamicEngine.samplePoint(handler, Vec3.atCenterOf(pos), level, null, 0);
        if (dataPoint == null) return false;
        
        return dataPoint.temperature() <= 0.5f;
    }

    // Returns: 0 = None, 1 = Rain, 2 = Sleet, 3 = Snow
    private static int getPrecipType(Level level, BlockPos pos, float rainAmount) {
        if (rainAmount <= 0.0f) return 0;
        
        try {
            var dataPoint = ThermodynamicEngine.samplePoint(GameBusClientEvents.weatherHandler, Vec3.atCenterOf(pos), level, null, 0);
            if (dataPoint == null) return 1; // Default to rain
            
            float temp = dataPoint.temperature();
            
            if (temp <= 1.0f) return 3; // Snow
            if (temp <= 2.5f) return 2; // Sleet
            return 1; // Rain
        } catch (Exception e) {
            return 1; // Default to rain
        }
    }

    /**
     * In player-position mode the passed center is replaced by the frozen one and centerChanged is
     * always false, so that mode never resets the buffers.
     */
    public static void tick(Level level, BlockPos center, double zoom) {
        long time = level.getDayTime();
        
        boolean usePlayerPos = Config.RADAR_USE_PLAYER_POSITION.get();

        if (usePlayerPos) {
            if (lastCenter == null) {
                lastCenter = center;
                // Initial generation with current center
                center = lastCenter;
            } else {
                center = lastCenter; // Use frozen center
            }
        }

        // The passed center is compared with equals, so moving by a single block clears all
        // history.
        boolean centerChanged = !usePlayerPos && (lastCenter == null || !lastCenter.equals(center));
        lastCenter = center;
        
        boolean zoomChanged = lastZoom != zoom;
        
        if (centerChanged) {
            reset();
        }
        if (zoomChanged) {
            lastZoom = zoom;
        }
        
        // Only update history every 1000 ticks OR if the center changed
        if ((time / 1000) == lastUpdateTime && !centerChanged) {
            return;
        }
        
        lastUpdateTime = time / 1000;

        // Shift history frame
        currentIndex = (currentIndex + 1) % HISTORY;
        historyTime[currentIndex] = time;
        historyCenters[currentIndex] = center;

        generate(level, center, zoom, true);
    }

    /**
     * Passing false leaves data, precipType and snowData untouched and drops to one terrain sample
     * per pixel.
     */
    public static void tickZoom(Level level, BlockPos center, double zoom) {
        if (center == null) return;
        // Force update for zoom change without shifting history
        generate(level, center, zoom, false);
    }

    /**
     * Each pixel is either blanked outside the circle or sampled for weather, when updateData is
     * set and a level exists, and then for terrain color from biomes.
     */
    public static void generate(Level level, BlockPos center, double zoom, boolean updateData) {
        if (center == null) return;

        // Blocks per radar pixel
        int step = Config.RADAR_BASE_STEP.get();
        double maxDist = Config.RADAR_MAX_DISTANCE.get();

        int samples = Math.max(1, Config.RADAR_SAMPLES.get());
        if (!updateData) samples = 1; // Fast update for zoom

        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {
                // Map relative pixel to world pos
                int relX = (x - SIZE/2) * step;
                int relZ = (z - SIZE/2) * step;
                
                // Circular Check for Alpha
                double dist = Math.sqrt((relX*relX) + (relZ*relZ));
                // With step 16 and maxDist 800 the corner pixel lies about 1131 blocks out, so the
                // corners are painted black.
                if (dist > maxDist) {
                    if (updateData) {
                        data[currentIndex][x][z] = 0.0f;
                        precipType[currentIndex][x][z] = 0;
                        snowData[currentIndex][x][z] = false;
                    }
                    terrain[x][z] = 0xFF000000; // Opaque black outside radar
                    continue;
                }

                // Clamp to world limits (30M)
                int sampledX = center.getX() + relX;
                int sampledZ = center.getZ() + relZ;
                // Keeps sampled coordinates within plus or minus 29,999,999 blocks even for
                // centers near the world edge.
                sampledX = Math.max(-29999999, Math.min(sampledX, 29999999));
                sampledZ = Math.max(-29999999, Math.min(sampledZ, 29999999));

                BlockPos samplePos = new BlockPos(sampledX, center.getY(), sampledZ);

                if (updateData && level != null) {
                    // Weather is sampled 100 blocks above the center's Y level.
                    net.minecraft.world.phys.Vec3 sampleVec = net.minecraft.world.phys.Vec3.atCenterOf(samplePos).add(0, 100, 0);
                    
                    // Get precipitation and temperature
                    float precip = 0.0f;
                    // If no temperature is available this default is above 2.5, so any
                    // precipitation found is classed as rain.
                    float tempC = 10.0f;
                    
                    try {
                        var handler = GameBusClientEvents.weatherHandler;
                        if (handler == null) {
                            precip = 0.0f;
                        } else {
                            precip = handler.getPrecipitation(sampleVec);
                            
                            // Get temperature from thermodynamic engine for sleet detection
                            var dataPoint = ThermodynamicEngine.samplePoint(handler, sampleVec, level, null, 0);
                            if (dataPoint != null) {
                                tempC = dataPoint.temperature();
                            }
                        }
                    } catch (Exception e) {
                        // Ignore
                    }
                    
                    // Exponentiate for non-linear contrast
                    precip = (float) Math.pow(precip, 1.3f);
                    
                    data[currentIndex][x][z] = precip;
                    
                    // Classify precipitation type based on temperature
                    // precipType: 0=None, 1=Rain, 2=Sleet, 3=Snow
                    int type = 0;
                    // The cutoff applies to the exponentiated value; above it, a temperature of
                    // 0.8 gives snow, 2.0 sleet and 3.0 rain.
                    if (!(precip <= 0.005f)) {
                        if (tempC <= 1.0f) {
                            type = 3; // Snow
                        } else if (tempC <= 2.5f) {
                            type = 2; // Sleet
                        } else {
                            type = 1; // Rain
                        }
                    }
                    precipType[currentIndex][x][z] = type;
                    snowData[currentIndex][x][z] = (type == 3);
                }

                // Terrain Color Sync (Simplified)
                int bestBiomeColor = 0x000000;
                int r = 0, g = 0, b = 0;
                boolean foundWater = false;

                // Sub-sample offsets use integer division: step 16 with samples 4 gives offsets 0,
                // 4, 8 and 12, but when samples exceeds step every offset is 0.
                for (int i = 0; i < samples; i++) {
                    for (int j = 0; j < samples; j++) {
                        int tx = sampledX + (i * (step / samples));
                        int tz = sampledZ + (j * (step / samples));
                        // Ensure sub-samples also stay within limits
                        tx = Math.max(-29999999, Math.min(tx, 29999999));
                        tz = Math.max(-29999999, Math.min(tz, 29999999));
                        
                        BlockPos subPos = new BlockPos(tx, center.getY(), tz);
                        if (level != null) {
                            net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> holder = level.getBiome(subPos);
                            if (holder != null) {
                                net.minecraft.world.level.biome.Biome biome = holder.value();
                                
                                // Check water based on the biome key
                                net.minecraft.resources.ResourceKey<net.minecraft.world.level.biome.Biome> key = holder.unwrapKey().orElse(null);
                                if (key != null) {
                                    String id = key.location().getPath();
                                    // A single sub-sample whose biome path contains any of these
                                    // words makes the whole pixel water.
                                    if (id.contains("ocean") || id.contains("river") || id.contains("beach")) { 
                                        foundWater = true; 
                                    }
                                }

                                // Use Grass Color for Land as it's vibrant
                                try {
                                    // A failed color read adds nothing yet still counts in
                                    // totalSamples, which darkens the average.
                                    int c = biome.getGrassColor(subPos.getX(), subPos.getZ());
                                    r += (c >> 16) & 0xFF;
                                    g += (c >> 8) & 0xFF;
                                    b += c & 0xFF;
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                
                // Total samples = samples * samples
                int totalSamples = samples * samples;

                if (foundWater) {
                    // This fixed water color replaces the averaged grass colors entirely.
                    bestBiomeColor = 0xFF4060FF;
                } else {
                    // Average
                    r /= totalSamples;
                    g /= totalSamples;
                    b /= totalSamples;
                    bestBiomeColor = (r << 16) | (g << 8) | b;
                }
                
                // Darken: multiply by 0.5 approx by shifting bits
                // 0xFEFEFE is a mask to clear the LSB of each channel to avoid bleeding carry-over
                bestBiomeColor = (bestBiomeColor & 0xFEFEFE) >> 1;
                bestBiomeColor |= 0xFF000000;
                
                terrain[x][z] = bestBiomeColor;
            }
        }
    }

    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Gets the rain intensity at a position relative to history frame
     * historicalOffset 0 = current, 1 = prev, etc.
     */
    public static float get(int historicalOffset, int x, int z) {
        // Adding HISTORY keeps the index non-negative: currentIndex 2 with offset 5 gives 21.
        int idx = (currentIndex - historicalOffset + HISTORY) % HISTORY;
        return data[idx][x][z];
    }

    public static boolean getSnow(int historicalOffset, int x, int z) {
        int idx = (currentIndex - historicalOffset + HISTORY) % HISTORY;
        return snowData[idx][x][z];
    }

    /**
     * Frames not written since the last reset return null.
     */
    public static BlockPos getHistoryCenter(int historicalOffset) {
        int idx = (currentIndex - historicalOffset + HISTORY) % HISTORY;
        return historyCenters[idx];
    }
}
