/*
 * Server-side rain gauge that, each time its static tick runs, samples wind, soil moisture and
 * weather at its own position and passes the readings to shared managers. The tick reads the wind
 * vector and soil moisture first, then looks up the dimension's WeatherHandler, and stops there if
 * there is none. With a handler it converts precipitation to rain and hands it to RainHourManager,
 * samples temperature and dewpoint to drive humidity, fog and temperature records, and copies
 * current values into 24 hour-of-day slots once per hour. The slots, soil moisture and last hour
 * go to NBT; current wind speed and angle are only recomputed.
 */
package com.priritia.pmwrainmod.block;

import com.priritia.pmwrainmod.HumiditySavedData;
import com.priritia.pmwrainmod.RainHourManager;
import com.priritia.pmwrainmod.SoilMoistureManager;
import com.priritia.pmwrainmod.TemperatureSavedData;
import com.priritia.pmwrainmod.block.entity.ModBlockEntities;
import com.priritia.pmwrainmod.weather.FogManager;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.WindEngine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class RainGaugeBlockEntity extends BlockEntity {

    /* ================= DATA ================= */

    private int lastHour = -1;
    private double windSpeed;
    private int windAngle;
    // History data
    private float[] windHistory = new float[24];
    private int[] windDirHistory = new int[24]; // Angle in degrees
    private float soilMoisture;
    private float[] moistureHistory = new float[24];
    private float[] humidityHistory = new float[24]; // Humidity history

    /* ================= API ================= */

    public float getWindSpeed() {
        return (float) windSpeed;
    }

    public int getWindAngle() {
        return windAngle;
    }

    // Returns wind speed for a given hour (0-23)
    public float getWindSpeedForHour(int hour) {
        return windHistory[hour];
    }

    // Returns wind direction for a given hour (0-23)
    public int getWindAngleForHour(int hour) {
        return windDirHistory[hour];
    }

    // Returns soil moisture for a given hour (0-23)
    public float getMoistureForHour(int hour) {
        return moistureHistory[hour];
    }

    // Returns humidity for a given hour (0-23)
    public float getHumidityForHour(int hour) {
        return humidityHistory[hour];
    }
    /**
     * Hands out the stored array itself, so a caller's writes change the saved history.
     */
    public float[] getHumidityHistory() { return humidityHistory; }

    public RainGaugeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RAIN_GAUGE_BE.get(), pos, state);
    }
    public static void tick(Level level, BlockPos pos, BlockState state, RainGaugeBlockEntity be) {
        // Client copies never sample or store readings.
        if (level.isClientSide) return;

        if (level instanceof ServerLevel serverLevel) {

            // ================= WIND =================
            Vec3 wind = WindEngine.getWind(Vec3.atCenterOf(pos), level);
            be.windSpeed = wind.length();
            // Heading in degrees where +z is 0 and -x is 90: wind (1,0,0) gives atan2(-1,0) = -90,
            // floorMod to 270. The int cast truncates before wrapping, so -45.7 becomes -45 and
            // then 315.
            be.windAngle = Math.floorMod(
                    (int)Math.toDegrees(Math.atan2(-wind.x, wind.z)),
                    360
            );

            // ================= SOIL MOISTURE =================
            be.soilMoisture = SoilMoistureManager.get(serverLevel, pos);

            // ================= WEATHER =================
            WeatherHandler handler = GameBusEvents.MANAGERS.get(serverLevel.dimension());
            // Wind and soil moisture are already refreshed at this point, but rain, history and
            // temperature are skipped and setChanged is not called.
            if (handler == null) return;

            long dayTime = serverLevel.getDayTime();

            // Hour of day (0-23), offset so that hour 0 is midnight
            int currentHour = (int)(((dayTime + 6000L) % 24000L) / 1000L);

            // Sample point
            Vec3 samplePos = Vec3.atCenterOf(pos);

            // Rain (mm)
            float precip = handler.getPrecipitation(samplePos);

            // Power curve from precipitation to millimetres: precip 1 gives 150, precip 0.5 gives
            // about 150 × 0.287 ≈ 43.
            float rainMM = 150f * (float)Math.pow(precip, 1.8f);

            // Hourly rain update
            RainHourManager.updateHour(pos, currentHour, rainMM);

            ThermodynamicEngine.AtmosphericDataPoint dataPoint =
                    ThermodynamicEngine.samplePoint(handler, samplePos, serverLevel, null, 0);

            if (dataPoint != null) {
                float temp = dataPoint.temperature();
                float dew = dataPoint.dewpoint();
                float rainIntensity = handler.getPrecipitation(samplePos);

                HumiditySavedData humidityData = HumiditySavedData.get(serverLevel);
                float humidity = humidityData.updateHumidity(
                        serverLevel, pos, temp, dew, be.soilMoisture, rainIntensity,
                        be.getWindSpeed(), be.getWindAngle()
                );

                FogManager.trySpawnFog(
                        serverLevel, pos, humidity, temp, (float)be.windSpeed
                );

                // Runs only on the first tick after the hour changes, so each slot takes one
                // snapshot per hour rather than a running value.
                if (currentHour != be.lastHour) {
                    be.windHistory[currentHour] = (float)be.windSpeed;
                    be.windDirHistory[currentHour] = be.windAngle;
                    be.moistureHistory[currentHour] = be.soilMoisture;
                    be.humidityHistory[currentHour] = humidity;

                    be.lastHour = currentHour;
                }

                // Because 6000 is a multiple of 1000, this tick is exactly the first tick of a
                // gauge hour; the temperature for that hour is recorded only on that one tick.
                if (dayTime % 1000 == 0) { // update every 1000 ticks
                    TemperatureSavedData.get(serverLevel)
                            .update(pos.asLong(), currentHour, temp);
                }
            }

            // ================= SAVE =================
            be.setChanged();
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);

        // Absent keys, as on a fresh gauge, read back as 0 from CompoundTag.
        for (int i = 0; i < 24; i++) {
            windHistory[i] = tag.getFloat("WindSpeed" + i);
            windDirHistory[i] = tag.getInt("WindDir" + i);
            moistureHistory[i] = tag.getFloat("Moisture" + i);
            humidityHistory[i] = tag.getFloat("Humidity" + i);
        }
        soilMoisture = tag.getFloat("SoilMoisture");
        // A tag without LastHour yields 0, so slot 0 is not refilled until the hour changes again.
        lastHour = tag.getInt("LastHour");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);

        for (int i = 0; i < 24; i++) {
            tag.putFloat("WindSpeed" + i, windHistory[i]);
            tag.putInt("WindDir" + i, windDirHistory[i]);
            tag.putFloat("Moisture" + i, moistureHistory[i]);
            tag.putFloat("Humidity" + i, humidityHistory[i]);
        }
        tag.putFloat("SoilMoisture", soilMoisture);
        tag.putInt("LastHour", lastHour);
    }
}
