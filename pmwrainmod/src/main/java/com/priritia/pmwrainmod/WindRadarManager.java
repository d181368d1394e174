/*
 * Fills two shared static 160×160 grids with wind speed and angle sampled around a center block,
 * for a radar-style display. Each cell is 32 blocks apart, covering about 2560 blocks on each
 * side, and a cell whose sample throws, is null, or has non-finite length is set to zero.
 */
package com.priritia.pmwrainmod;

import dev.protomanly.pmweather.weather.WindEngine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WindRadarManager {

    public static final int SIZE = 160; // radar grid size
    public static float[][] speed = new float[SIZE][SIZE];
    public static int[][] angle = new int[SIZE][SIZE];

    /**
     * Generates a wind map based on PMWeather winds
     */
    public static void generate(Level level, BlockPos center) {
        if (level == null || center == null) return;

        // Cell index 0 maps to offset -80 × 32 = -2560 and index 80 to the center.
        int step = 32;

        for (int x = 0; x < SIZE; x++) {
            for (int z = 0; z < SIZE; z++) {
                int wx = (x - SIZE / 2) * step;
                int wz = (z - SIZE / 2) * step;

                BlockPos pos = center.offset(wx, 0, wz);

                Vec3 wind;
                try {
                    // Sampled 120 blocks above the center block's height.
                    wind = WindEngine.getWind(Vec3.atCenterOf(pos).add(0, 120, 0), level);
                } catch (Exception ex) {
                    speed[x][z] = 0f;
                    angle[x][z] = 0;
                    continue;
                }

                if (wind == null) {
                    speed[x][z] = 0f;
                    angle[x][z] = 0;
                    continue;
                }

                double len = wind.length();
                if (Double.isNaN(len) || Double.isInfinite(len)) {
                    speed[x][z] = 0f;
                    angle[x][z] = 0;
                    continue;
                }

                speed[x][z] = (float) len;
                // Angle uses atan2(z, x), so +x is 0 and +z is 90, unlike the rain gauge's
                // heading.
                angle[x][z] = Math.floorMod((int)Math.toDegrees(Math.atan2(wind.z, wind.x)), 360);
            }
        }
    }
}
