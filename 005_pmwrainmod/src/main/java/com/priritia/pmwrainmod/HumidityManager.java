/*
 * Reads relative humidity at a block position from the weather mod's thermodynamic sample for that
 * level and returns it as a percentage, or 0 when the level has no weather handler or the sample
 * comes back null.
 */
package com.priritia.pmwrainmod;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;
import dev.protomanly.pmweather.weather.WeatherHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class HumidityManager {

    public static float get(ServerLevel level, BlockPos pos) {
        WeatherHandler handler = GameBusEvents.MANAGERS.get(level.m_46472_());
        if (handler == null) return 0;

        Vec3 samplePos = Vec3.m_82512_(pos);

        // Sample thermodynamic state
        ThermodynamicEngine.AtmosphericDataPoint dataPoint =
                ThermodynamicEngine.samplePoint(handler, samplePos, level, null, 0);

        if (dataPoint == null) return 0;

        float temp = dataPoint.temperature();
        float dew = dataPoint.dewpoint();

        // returns relative humidity in range 0.0–1.0
        double rh = ThermodynamicEngine.getHumidity(temp, dew);

        // The cast applies to rh alone before scaling, so 0.65 becomes 65. The 0 returned on a
        // missing handler or sample can't be told apart from bone-dry air.
        return (float) rh * 100f;
    }
}
