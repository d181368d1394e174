/*
 * Samples wind, soil moisture, rain, humidity and temperature at a rain gauge on each server tick
 * and keeps per-hour records of them. tick first reads the wind vector and soil moisture. If the
 * dimension has a weather handler, it turns precipitation into mm per hour for RainHourManager.
 * When a thermodynamic sample exists, it also updates humidity, tries fog and fills the 24-slot
 * histories, which are indexed by in-game hour. Wind speed and angle go to clients through block
 * updates and the update tag, while the histories and soil moisture persist through the NBT save
 * and load pair.
 */
package com.priritia.pmwrainmod.block;

import com.priritia.pmwrainmod.Config;
import com.priritia.pmwrainmod.HumidityManager;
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
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class RainGaugeBlockEntity extends BlockEntity {
    /**
     * Hour whose wind, direction and moisture slots were last filled; -1 before the first fill, so
     * hour 0 still counts as a new hour.
     */
    private int lastHour = -1;

    private double windSpeed;
    private int windAngle;
    private float smoothWindSpeed = 0f;
    private float smoothAngle;
    /**
     * Slots 0 to 23 are indexed by the hour computed in tick, so each slot holds the latest value
     * recorded for that hour of the day.
     */
    private float[] windHistory = new float[24];
    private int[] windDirHistory = new int[24];
    private float soilMoisture;          // current moisture
    private float[] moistureHistory = new float[24];
    private float[] humidityHistory = new float[24];
    /**
     * Game time of the previous tick; -1 means no tick yet. It is not saved, so after a reload the
     * first tick again only records the time.
     */
    private long lastGameTime = -1;

    /**
     * Wind speed at the last client sync; starting at -1 makes the first sampled speed, which is a
     * vector length and never negative, differ by more than 0.1.
     */
    private double lastSentWind = -1;
    public RainGaugeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RAIN_GAUGE_BE.get(), pos, state);
    }
    public float getWindSpeed() {
        return (float) windSpeed;
    }

    public int getWindAngle() {
        return windAngle;
    }

    /**
     * hour must be 0 to 23, or the array access throws.
     */
    public float getWindSpeedForHour(int hour) {
        return windHistory[hour];
    }

    public int getWindAngleForHour(int hour) {
        return windDirHistory[hour];
    }

    public float getMoistureForHour(int hour) {
        return moistureHistory[hour];
    }
    public float getHumidityForHour(int hour) {
        return humidityHistory[hour];
    }
    /**
     * Returns the stored array itself, so writes by a caller change the entity's history.
     */
    public float[] getHumidityHistory() {
        return humidityHistory;
    }

    public float getSmoothWindSpeed() {
        // Moves a tenth of the remaining gap per call, so the pace follows how often callers ask,
        // not ticks: speed 10 from 0 gives 1, then 1.9.
        smoothWindSpeed += (getWindSpeed() - smoothWindSpeed) * 0.1f;
        return smoothWindSpeed;
    }

    public float getSmoothAngle() {
        // Wraps the gap so turning goes the short way, however far smoothAngle has wound. Wind 10
        // with smooth 350 gives (-340 % 360 + 540) % 360 - 180 = 20, so the angle moves +2 per
        // call.
        float diff = ((windAngle - smoothAngle) % 360 + 540) % 360 - 180;
        smoothAngle += diff * 0.1f;
        return smoothAngle;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, RainGaugeBlockEntity be) {
        // The ticker is installed on both sides; all sampling and syncing happen on the server
        // only.
        if (level.isClientSide) return;

        if (!(level instanceof ServerLevel serverLevel)) return;


        long gameTime = serverLevel.getGameTime();
        // The first tick only records the time, so deltaTicks is always measured against a real
        // previous tick.
        if (be.lastGameTime == -1) {
            be.lastGameTime = gameTime;
            return;
        }
        // Ticks since the previous call, normally 1; it scales the accumulated rain below.
        long deltaTicks = gameTime - be.lastGameTime;
        be.lastGameTime = gameTime;
// -------------------- WIND --------------------
        Vec3 wind = WindEngine.getWind(Vec3.atCenterOf(pos), level);

        // Debug output
        if (level.getGameTime() % 40 == 0) {
            System.out.println("WindVec=" + wind + " Speed=" + wind.length());
        }

        be.windSpeed = wind.length();

        // atan2(-x, z) in degrees, truncated to int, then floorMod folds negatives into 0..359:
        // wind (1, 0, 0) gives -90, stored as 270; (0, 0, 1) gives 0.
        be.windAngle = Math.floorMod(
                (int) Math.toDegrees(Math.atan2(-wind.x, wind.z)),
                360
        );


        be.soilMoisture = SoilMoistureManager.get(serverLevel, pos);

        // -------------------- WEATHER --------------------
        WeatherHandler handler = GameBusEvents.MANAGERS.get(serverLevel.dimension());
        // Without a weather handler for this dimension the tick ends here: wind and moisture
        // fields are already updated, but nothing is marked changed or synced.
        if (handler == null) return;

        long dayTime = serverLevel.getDayTime();
        // The 6000 offset makes day time 0 hour 6; day time 18000 wraps to hour 0, and the modulo
        // folds later days back into 0..23.
        int currentHour = (int) (((dayTime + 6000) % 24000) / 1000);

        Vec3 samplePos = Vec3.atCenterOf(pos);
        float precip = handler.getPrecipitation(samplePos);

        // Base MM estimate (grossomodo)
        float base = (float) Math.pow(precip, 1.6f);
        // The 1.6 power keeps light precipitation small and steepens heavy rain: precip 0.5 gives
        // about 0.33, so roughly 49.5 mm per hour; precip 1 gives 150.
        float rainMMPerHour = 150f * base;

// Force minimo visibile per piccole quantità
        if (rainMMPerHour < 2f && precip > 0.05f) {
            rainMMPerHour = Math.max(rainMMPerHour, 1f + precip * 1.5f); // rendi visibile
        }

        // Accumulated mode adds this tick's share to the hour's total, taking one in-game hour as
        // 1000 ticks. Otherwise the hour slot receives the current rate.
        if (Config.USE_ACCUMULATED_RAIN.get()) {
            // --- Pioggia accumulata tick dipendente
            float rainPerTick = rainMMPerHour / 1000f; // mm per tick

            // 150 mm/h gives 0.15 per tick. Multiplying by deltaTicks keeps the total right when
            // ticks were skipped.
            float rainToAdd = rainPerTick * deltaTicks;

            // accumula nella mappa
            RainHourManager.accumulateRain(pos, currentHour, rainToAdd);

        } else {
            // --- Pioggia per ora
            RainHourManager.updateHour(pos, currentHour, rainMMPerHour);
        }
        //TEMPERATURE UPDATE
        ThermodynamicEngine.AtmosphericDataPoint dataPoint =
                ThermodynamicEngine.samplePoint(handler, samplePos, serverLevel, null, 0);


        // Without a thermodynamic sample, humidity, fog, histories and the temperature record are
        // all skipped for this tick, and lastHour stays as it was, so the new hour is filled on a
        // later tick.
        if (dataPoint != null) {
            float temp = dataPoint.temperature();
            float dew = dataPoint.dewpoint();
            float rainIntensity = handler.getPrecipitation(samplePos);
            float humidity;
            // Either reads humidity from HumidityManager or computes it from temperature, dew
            // point, soil moisture, rain and wind through the saved humidity data.
            if (Config.USE_PMWEATHER_HUMIDITY.get()) {
                humidity = HumidityManager.get(serverLevel, pos);
            } else {
                HumiditySavedData humData = HumiditySavedData.get(serverLevel);
                humidity = humData.updateHumidity(
                        serverLevel,
                        pos,
                        temp,
                        dew,
                        be.soilMoisture,
                        rainIntensity,
                        be.getWindSpeed(),
                        be.getWindAngle()
                );
            }
            // Humidity for the current hour is overwritten on every tick, unlike the other
            // histories.
            be.humidityHistory[currentHour] = humidity;
            FogManager.trySpawnFog(
                    serverLevel,
                    pos,
                    humidity,
                    temp,
                    (float) be.windSpeed
            );
            // -------------------- HISTORY --------------------
            if (currentHour != be.lastHour) {
                // Wind, direction and moisture are captured once, on the first tick of a new hour
                // that has a data point, and then held for the rest of that hour.
                be.windHistory[currentHour] = (float) be.windSpeed;
                be.windDirHistory[currentHour] = be.windAngle;
                be.moistureHistory[currentHour] = be.soilMoisture;
                be.humidityHistory[currentHour] = humidity;
                be.lastHour = currentHour;
            }
            // Temperature is recorded only on a tick whose day time is an exact multiple of 1000:
            // day time 7000 stores under hour 13.
            if (dayTime % 1000 == 0) {
                TemperatureSavedData.get(serverLevel)
                        .update(pos.asLong(), currentHour, temp);
            }
        }
        // Marks the entity dirty on every tick that gets this far, so the histories get saved.
        be.setChanged();
        // Syncs only after the speed drifts more than 0.1 from the last sent value; an angle
        // change alone sends nothing.
        if (Math.abs(be.windSpeed - be.lastSentWind) > 0.1) {
            be.lastSentWind = be.windSpeed;

            // FLAG 2 = sync client
            serverLevel.sendBlockUpdated(pos, state, state, 2);
            serverLevel.sendBlockUpdated(pos, state, state, 2);


        }

    }
    // -------------------- SAVE / LOAD --------------------
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);

        // Wind fields are read only when present, so a tag without them keeps the current values.
        if (tag.contains("windSpeed")) {
            windSpeed = tag.getDouble("windSpeed");
            windAngle = tag.getInt("windAngle");
        }

        // Missing history keys read as 0, and a missing LastHour also gives 0 rather than -1.
        for (int i = 0; i < 24; i++) {
            windHistory[i] = tag.getFloat("WindSpeed" + i);
            windDirHistory[i] = tag.getInt("WindDir" + i);
            moistureHistory[i] = tag.getFloat("Moisture" + i);
            humidityHistory[i] = tag.getFloat("Humidity" + i);
        }
        soilMoisture = tag.getFloat("SoilMoisture");
        lastHour = tag.getInt("LastHour");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);

        // Keys match those read in loadAdditional, one per hour and series, such as WindSpeed5 or
        // Humidity5.
        tag.putDouble("windSpeed", windSpeed);
        tag.putInt("windAngle", windAngle);

        for (int i = 0; i < 24; i++) {
            tag.putFloat("WindSpeed" + i, windHistory[i]);
            tag.putInt("WindDir" + i, windDirHistory[i]);
            tag.putFloat("Moisture" + i, moistureHistory[i]);
            tag.putFloat("Humidity" + i, humidityHistory[i]);
        }
        tag.putFloat("SoilMoisture", soilMoisture);
        tag.putInt("LastHour", lastHour);
    }
    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet carries only wind speed and angle, the same pair as getUpdateTag, and none of
        // the histories.
        return ClientboundBlockEntityDataPacket.create(this, (be, registryAccess) -> {
            CompoundTag tag = new CompoundTag();
            tag.putDouble("windSpeed", windSpeed);
            tag.putInt("windAngle", windAngle);
            return tag;
        });
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        // Initial data for clients holds the same two wind fields as the update packet.
        CompoundTag tag = new CompoundTag();
        tag.putDouble("windSpeed", windSpeed);
        tag.putInt("windAngle", windAngle);
        return tag;
    }
}
