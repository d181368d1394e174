package com.priritia.pmwrainmod.sst;

import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;
import dev.protomanly.pmweather.weather.WeatherHandler;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The weather mod's sea surface temperature at a point; null where it has none.
 */
public class SSTCalculator {
    public static Float getSST(WeatherHandler weather, Vec3 pos, Level level, RadarBlockEntity radar, int timeOffset) {
        return ThermodynamicEngine.GetSST(weather, pos, level, radar, timeOffset);
    }
}
