/*
 * Fills two shared 160 by 160 grids with wind speed and direction sampled from PMWeather's
 * WindEngine around a centre position. Each call to generate overwrites the static arrays in
 * place.
 */
package com.priritia.pmwrainmod;

import dev.protomanly.pmweather.weather.WindEngine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class WindRadarManager {

    public static final int SIZE = 160;

    public static float[][] speed = new float[SIZE][SIZE];
    public static int[][] angle = new int[SIZE][SIZE];

    public static void generate(Level level, BlockPos center) {

        if(level == null || center == null) return;

        int step = 32;

        for(int x=0; x<SIZE; x++) {
            for(int z=0; z<SIZE; z++) {

                // Grid index 80 sits on the centre: x 0 gives -2560 blocks and x 159 gives 2528,
                // at 32 blocks per cell.
                int wx = (x-80) * step;
                int wz = (z-80) * step;

                BlockPos pos =
                        center.m_7918_(wx, 0, wz);

                Vec3 wind;

                try {
                    wind =
                            WindEngine.getWind(
                                    Vec3.m_82512_(pos).m_82520_(0, 120, 0),
                                    level
                            );
                } catch(Exception e) {
                    speed[x][z] = 0f;
                    angle[x][z] = 0;
                    continue;
                }

                if(wind == null) {
                    speed[x][z] = 0f;
                    angle[x][z] = 0;
                    continue;
                }

                double len = wind.m_82553_();
                if (Double.isNaN(len) || Double.isInfinite(len)) {
                    speed[x][z] = 0f;
                    angle[x][z] = 0;
                } else {
                    speed[x][z] = (float) len;
                    // The angle is measured from the +x axis toward +z, truncated to whole degrees
                    // and wrapped into 0 to 359. Wind (0, 0, 1) gives 90, and -90.7 degrees
                    // truncates to -90, giving 270.
                    angle[x][z] = Math.floorMod((int) Math.toDegrees(Math.atan2(wind.f_82481_, wind.f_82479_)), 360);
                }
            }
        }
    }
}
