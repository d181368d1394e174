/*
 * Places the point at the level's sea level, passes it to SSTCalculator.getSST with a last
 * argument of 0, and returns its Float result unchanged.
 */
package com.priritia.pmwrainmod.sst;

import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import dev.protomanly.pmweather.weather.WeatherHandler;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/// SSTSamplerからの情報のやり取り
public class SSTSampler {

    public static Float getSST(WeatherHandler weather, Level level, double x, double z, RadarBlockEntity radar) {

        Vec3 pos = new Vec3(x, level.getSeaLevel(), z);

        return SSTCalculator.getSST(weather, pos, level, radar,0);
    }
}
