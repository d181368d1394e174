package com.priritia.pmwrainmod;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;
import dev.protomanly.pmweather.weather.WeatherHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Reads PMWeather's live atmosphere at a block and converts it to relative humidity in percent.
 */
public class HumidityManager {

    // ============================================================
    // PUBLIC API
    // ============================================================

    /**
     * Returns the CURRENT relative humidity (%) at this position
     * using PMWeather's ThermodynamicEngine.
     *
     * @param level world
     * @param pos   block position
     * @return humidity (%), or 0 if no weather data is available
     */
    public static float get(ServerLevel level, BlockPos pos) {
        // Each dimension has its own weather handler; a dimension without one gets 0 instead of a
        // sample.
        WeatherHandler handler =
                GameBusEvents.MANAGERS.get(level.dimension());

        if (handler == null)
            return 0.0F;

        // Samples the block centre, e.g. (3, 64, -2) becomes (3.5, 64.5, -1.5).
        Vec3 samplePos = Vec3.atCenterOf(pos);

        ThermodynamicEngine.AtmosphericDataPoint dataPoint =
                ThermodynamicEngine.samplePoint(
                        handler,
                        samplePos,
                        level,
                        null,
                        0
                );

        if (dataPoint == null)
            return 0.0F;

        float temp = dataPoint.temperature();
        float dew  = dataPoint.dewpoint();

        // getHumidity returns a 0–1 fraction, so scale by 100 to get percent.
        return (float) ThermodynamicEngine.getHumidity(temp, dew) * 100.0F;
    }
}
