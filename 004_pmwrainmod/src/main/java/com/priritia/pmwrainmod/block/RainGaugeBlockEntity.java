/*
 * Records weather at a rain gauge and animates it. On the server, each tick samples wind, soil
 * moisture, precipitation and atmospheric data at the block. It feeds the hourly rain, snow,
 * humidity and temperature stores, and fills 24-slot arrays indexed by in-game hour. On the
 * client, the same tick only drives visuals: vane angle, shake and cap spin come from the wind
 * values synced by the update tag. Save and load keep the hourly arrays, soil moisture and
 * lastHour as well, while the tilt controller is ticked with each tick's added rain.
 */
package com.priritia.pmwrainmod.block;

import com.priritia.pmwrainmod.Config;
import com.priritia.pmwrainmod.HumidityManager;
import com.priritia.pmwrainmod.HumiditySavedData;
import com.priritia.pmwrainmod.RainHourManager;
import com.priritia.pmwrainmod.SnowHourManager;
import com.priritia.pmwrainmod.SnowUtils;
import com.priritia.pmwrainmod.SoilMoistureManager;
import com.priritia.pmwrainmod.TemperatureSavedData;
import com.priritia.pmwrainmod.block.entity.ModBlockEntities;
import com.priritia.pmwrainmod.block.entity.RainGaugeTiltController;
import com.priritia.pmwrainmod.client.util.RainMath;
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
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class RainGaugeBlockEntity extends BlockEntity {

    // last in-game hour that was recorded
    private int lastHour = -1;

    // === Wind data ===
    private double windSpeed;
    /**
     * Degrees in 0–359, set on the server from the wind vector and synced to clients for the vane.
     */
    private int windAngle;

    // Smooth visual values
    private float smoothWindSpeed = 0f;
    /**
     * Changed only by getSmoothAngle and never wrapped, so it can wind past 360.
     */
    private float smoothAngle;

    // Wind history
    private float[] windHistory = new float[24];
    /**
     * Slot i holds hour i (0–23); both wind arrays are rewritten on every sampled tick, so a slot
     * keeps the latest value seen in that hour.
     */
    private int[] windDirHistory = new int[24];

    private float soilMoisture;
    /**
     * moistureHistory is written only on the first sampled tick of an hour; humidityHistory is
     * rewritten every sampled tick.
     */
    private float[] moistureHistory = new float[24];
    private float[] humidityHistory = new float[24];

    // === Time tracking ===
    private long lastGameTime = -1;

    // Networking backing field (unused currently)
    private double lastSentWind = -1;

    /**
     * Client-side render state for the spinning cap, advanced only in the client branch of tick.
     */
    public float capRotation;
    public float capSpeed;

    public float prevCapRotation;
    public float angle;
    public float prevAngle;

    public float shake;
    public float prevShake;
    /**
     * Rain in mm summed only in accumulated mode; cleared whenever the rate drops below 0.1 mm/h.
     */
    private float rainAccumulated = 0f;
    /**
     * Synced to clients; the client compares it with lastTipCountClient to detect a new tip.
     */
    private int tipCount = 0;
    public float tipAnimation = 0f;
    public float prevTipAnimation = 0f;
    private boolean tipDirection = false;
    private int lastTipCountClient = 0;
    public float tipAnim = 0f;
    private int nextTipTime = 0;
    
    /**
     * Its direction is saved and synced under the key "tiltDir".
     */
    private final RainGaugeTiltController tilt =
        new RainGaugeTiltController();

    public RainGaugeTiltController getTilt() {
        return tilt;
    }
    // ==========================
    // CONSTRUCTOR
    // ==========================
    public RainGaugeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RAIN_GAUGE_BE.get(), pos, state);
    }

    // ==========================
    // GETTERS
    // ==========================
    public float getWindSpeed() {
        return (float) windSpeed;
    }
    public int getWindAngle() {
        return windAngle;
    }
    
    /**
     * hour must be 0–23, the range tick writes; anything else throws
     * ArrayIndexOutOfBoundsException.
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
    
    public float getHumidityForHour(int hour){
    	return humidityHistory[hour];
    }
    
    /**
     * Returns the live array, so writes by a caller change this entity's history.
     */
    public float[] getHumidityHistory() {
        return humidityHistory;
    }
    public float getSmoothWindSpeed() {
        // Each call moves 10% of the way toward the current speed, so the result depends on how
        // often it is called. The client tick calls it twice: from 0 with wind 50 it gives 5, then
        // 9.5.
        smoothWindSpeed += (getWindSpeed() - smoothWindSpeed) * 0.1f;
        return smoothWindSpeed;
    }
    public float getSmoothAngle() {
        // angle difference wrapped to [-180, 180], however far smoothAngle has wound
        float diff = ((windAngle - smoothAngle) % 360f + 540f) % 360f - 180f;

        // smooth toward target
        smoothAngle += diff * 0.1f;

        return smoothAngle;
    }
    public boolean isTipDirection() {
        return tipDirection;
    }
    public void incrementTipCount() {
        // Flag 2 sends the change to clients, whose tick then sees tipCount differ from
        // lastTipCountClient and starts the tip animation.
        tipCount++;
        setChanged();

        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendBlockUpdated(
                    worldPosition,
                    getBlockState(),
                    getBlockState(),
                    2
            );
        }
    }

    // ==========================
    // TICK
    // ==========================
    public static void tick(Level level, BlockPos pos, BlockState state, RainGaugeBlockEntity be) {
        long gameTime = level.getGameTime();

        // Skips the first tick so deltaTicks is never measured from the -1 marker.
        if (be.lastGameTime == -1) {
            be.lastGameTime = gameTime;
            return;
        }

        long deltaTicks = gameTime - be.lastGameTime;
        be.lastGameTime = gameTime;
        
        // The client branch always returns, so nothing below runs on the client.
        if (level.isClientSide) {

        	// detect new tip
        	if (be.tipCount != be.lastTipCountClient) {
        	    // Only the counts are compared, so several tips between syncs show as a single
        	    // animation.
        	    be.lastTipCountClient = be.tipCount;
        	    be.tipAnim = 1f;
        	}
        	
        	be.prevTipAnimation = be.tipAnimation;
        	    be.tipAnimation *= 0.9f;

            // angle smoothing (wraps across 0/360)
            be.prevAngle = be.angle;
            float target = be.windAngle;
            // Same wrapped difference as getSmoothAngle; the vane closes 8% of the remaining gap
            // each tick.
            float diff = ((target - be.angle) % 360f + 540f) % 360f - 180f;
            float followSpeed = 0.08f; // smaller = smoother/stiffer, larger = snappier
            be.angle += diff * followSpeed;

            // shake calculation
            be.prevShake = be.shake;

            float speeds = be.getSmoothWindSpeed();

            // ---- base motion ramps from minWind up to maxWind ----
            float minWind = 3f;
            float maxWind = 250f;
            // Wind is normalised between 3 and 250. For speeds of 126.5, normalized is 0.5 and baseAmp is
            // 0.5^1.5 × 4 ≈ 1.41.
            float normalized = Mth.clamp((speeds - minWind) / (maxWind - minWind), 0f, 1f);

            // baseAmp ramps from 0 -> 4 depending on wind
            float baseAmp = (float)Math.pow(normalized, 1.5) * 4.0f;

            // ---- high wind storm scaling ----
            // extra ramps from 0 at maxWind -> up to 6 at twice maxWind
            float extra = 0f;
            // Example: at 375, over is 0.5 and extra is 3; at 500 or more it stays at 6.
            if (speeds > maxWind) {
                float over = (speeds - maxWind) / maxWind;
                extra = Mth.clamp(over, 0f, 1f) * 6.0f; // scale here
            }

            // total amplitude (low-wind + stormbuild)
            float amplitude = 0.5f + baseAmp + extra;

            // speed (makes shaking faster at high wind)
            float normalizedSq = normalized * normalized; // makes it accelerate more near the top
            // At normalized = 1 this gives 0.403 rad per tick, and 0.703 above maxWind.
            double speedFactor =
                    0.003 +        // base shake speed 
                    normalizedSq * 0.400;    // speed-up toward storm

            // extra speed bump only when truly extreme
            if (speeds > maxWind) {
                speedFactor += 0.300;
            }

            // time
            double time = level.getGameTime() * speedFactor;

            // oscillation
            float targetShake =
                    (float) Math.sin(time) * amplitude +
                    (float) Math.cos(time * 1.7) * amplitude * 0.7f;

            // jitter/crazy at extreme only
            double noiseTime = level.getGameTime() * 0.2;
            // extra is 0 at or below maxWind, so this term adds nothing until then.
            float noise =
                    (float)Math.sin(noiseTime * 2.3) * 0.5f +
                    (float)Math.cos(noiseTime * 1.7) * 0.5f;

            targetShake += noise * extra; // noise fades in above maxWind because extra grows

            // smooth follow (prevents edge popping)
            be.shake += (targetShake - be.shake) * 0.35f;

            // cap rotation (spin)
            float wind = be.getSmoothWindSpeed();

            // Below 0.5 the cap coasts, losing 10% of its speed per tick and stopping under 0.01,
            // with no gust.
            if (wind < 0.5f) {
                be.capSpeed *= 0.90f;
                if (be.capSpeed < 0.01f) be.capSpeed = 0f;

                be.prevCapRotation = be.capRotation;
                be.capRotation += be.capSpeed;
                return;
            }

            float strength = Mth.clamp(wind / 100f, 0f, 1f);
            // Mth.lerp(delta, start, end) here runs from strength² toward 0.7. Wind 50 gives
            // strength 0.5 and 0.25 + 0.5 × 0.45 = 0.475; wind 100 or more gives 0.7.
            strength = Mth.lerp(strength, strength * strength, 0.7f);

            float multiplier =
                    Config.WIND_SPEED_MULTIPLIER.get().floatValue();

            float targetSpeed = strength * multiplier;
            // The cap speed eases 3% per tick toward the target.
            be.capSpeed += (targetSpeed - be.capSpeed) * 0.03f;

            // The gust goes into the rotation only, not capSpeed, and swings ±2 with a period of
            // about 126 ticks.
            float gust = Mth.sin(level.getGameTime() * 0.05f) * 2.0f;

            be.prevCapRotation = be.capRotation;
            be.capRotation += be.capSpeed + gust;

            return;
        }

        if (level instanceof ServerLevel serverLevel) {

            // =========================
            // WIND
            // =========================
            Vec3 wind = WindEngine.getWind(Vec3.atCenterOf(pos), level);
            // The int cast truncates toward zero before floorMod. Wind (0,0,1) gives 0 degrees and
            // (−1,0,0) gives 90.
            be.windSpeed = wind.length();
            be.windAngle = Math.floorMod(
                    (int) Math.toDegrees(Math.atan2(-wind.x, wind.z)), 360
            );
            be.soilMoisture = SoilMoistureManager.get(serverLevel,pos);

            // =========================
            // PMWEATHER GET MANAGER
            // =========================
            WeatherHandler handler =
                    GameBusEvents.MANAGERS.get(serverLevel.dimension());
            // With no handler for this dimension, the tick ends before any recording, setChanged
            // or sync.
            if (handler == null) return;

            // =========================
            // RAIN
            long dayTime = serverLevel.getDayTime();
            // The +6000 shifts the day so that dayTime 0 is hour 6 and dayTime 18000 is hour 0;
            // the modulo handles days past the first.
            int currentHour = (int) ((dayTime + 6000) % 24000 / 1000);
            // Taken before rain moves lastHour, so the hour's snow and moisture are still saved.
            boolean newHour = currentHour != be.lastHour;

            Vec3 samplePos = Vec3.atCenterOf(pos);

            float precip =
                    handler.getPrecipitation(samplePos);

            float rainMMPerHour = RainMath.toRainMMPerHour(precip);

            // snap to zero
            if (rainMMPerHour < 0.1f) {
                // Rates under 0.1 mm/h count as dry and also clear the running total.
                rainMMPerHour = 0f;
                be.rainAccumulated = 0f;
            }

            if (Config.USE_ACCUMULATED_RAIN.get()) {

                boolean isRaining = rainMMPerHour > 0f;

                // reset at new hour
                if (isRaining && currentHour != be.lastHour) {
                    RainHourManager.resetHour(pos, currentHour);
                    be.lastHour = currentHour;
                }

                float rainToAdd = 0f;

                if (isRaining) {
                    // An in-game hour is 1000 ticks, so 5 mm/h adds 0.005 mm per tick and 5 mm
                    // over a full hour; deltaTicks covers skipped ticks.
                    float rainPerTick = rainMMPerHour / 1000f;
                    rainToAdd = rainPerTick * deltaTicks;
                    be.rainAccumulated += rainToAdd;

                    RainHourManager.accumulateRain(
                            pos,
                            currentHour,
                            rainToAdd,
                            level
                    );
                }

                // update tilt bucket
                be.getTilt().tick(rainToAdd, level, pos, be);

            } else {
                // instant mode
                RainHourManager.updateHour(
                        pos,
                        currentHour,
                        rainMMPerHour
                );
            }

            // =========================
            // SAMPLE ATMOSPHERE
            // =========================
            
            ThermodynamicEngine.AtmosphericDataPoint dataPoint =
                    ThermodynamicEngine.samplePoint(
                    handler,
                    samplePos,
                    serverLevel,
                    null,
                    0
                    );

            float humidity = 0;

            // A null sample skips humidity, fog, wind history, the hourly save and the temperature
            // record for this tick.
            if (dataPoint != null) {

                float temp = dataPoint.temperature();
                float dew = dataPoint.dewpoint();
                // This is the raw precipitation value, not the mm/h figure used for rain.
                float rainIntensity = handler.getPrecipitation(samplePos);

                if (Config.USE_PMWEATHER_HUMIDITY.get()) {
                    humidity = HumidityManager.get(serverLevel, pos);
                } else {
                    humidity = HumiditySavedData.get(serverLevel)
                            .updateHumidity(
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
                be.humidityHistory[currentHour] = humidity;
                FogManager.trySpawnFog(
                        serverLevel,
                        pos,
                        humidity,
                        temp,
                        (float)be.windSpeed
                );

                be.windHistory[currentHour] = (float) be.windSpeed;
                be.windDirHistory[currentHour] = be.windAngle;

                // =========================
                // SNOW SAVE ON NEW HOUR
                // =========================
                if (newHour) {

                    RainHourManager.resetHour(pos, currentHour);

                    ChunkPos chunkPos = new ChunkPos(pos);
                    // Snow depth is averaged over the gauge's whole chunk.
                    float snowDepth = SnowUtils.getAverageSnowDepth(level, chunkPos);

                    SnowHourManager.updateHour(pos, currentHour, snowDepth);

                    be.moistureHistory[currentHour] = be.soilMoisture;
                    be.humidityHistory[currentHour] = humidity;
                    // Setting lastHour here makes newHour true only once per hour, whether or not
                    // it rains.
                    be.lastHour = currentHour;
                }

                // =========================
                // TEMPERATURE RECORDER
                // =========================
                if (dayTime % 1000 == 0) {
                    TemperatureSavedData.get(serverLevel)
                            .update(
                                    pos.asLong(),
                                    currentHour,
                                    temp
                            );
                }
            }

            // =========================
            // SYNC
            // =========================
            be.setChanged();

            // Clients get a block update once every 20 ticks, about one second.
            if (serverLevel.getGameTime() % 20 == 0) {
                serverLevel.sendBlockUpdated(pos, state, state, 2);
            }
        }
    }

    // ==========================
    // SAVE / LOAD
    // ==========================
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);

        if (tag.contains("windSpeed")) windSpeed = tag.getDouble("windSpeed");
        if (tag.contains("windAngle")) windAngle = tag.getInt("windAngle");
        if (tag.contains("tipAnimation")) tipAnimation = tag.getFloat("tipAnimation");
        if (tag.contains("tipCount")) tipCount = tag.getInt("tipCount");
        if (tag.contains("rainAccumulated")) rainAccumulated = tag.getFloat("rainAccumulated");
        if (tag.contains("tiltDir")) tilt.setDirection(tag.getBoolean("tiltDir"));

        // Missing keys read as 0.
        for (int i = 0; i < 24; i++) {
            windHistory[i] = tag.getFloat("WindSpeed" + i);
            windDirHistory[i] = tag.getInt("WindDir" + i);
            moistureHistory[i] = tag.getFloat("Moisture" + i);
            humidityHistory[i] = tag.getFloat("Humidity" + i);
        }

        soilMoisture = tag.getFloat("SoilMoisture");
        // A tag without LastHour reads 0 here, not -1.
        lastHour = tag.getInt("LastHour");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        // lastGameTime, the smoothing values and the cap and shake state are not saved.
        super.saveAdditional(tag, provider);

        tag.putDouble("windSpeed", windSpeed);
        tag.putInt("windAngle", windAngle);
        tag.putFloat("tipAnimation", tipAnimation);
        tag.putInt("tipCount", tipCount);
        tag.putFloat("rainAccumulated", rainAccumulated);
        tag.putBoolean("tiltDir", tilt.isDirection());
        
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
        // Carries the same keys as getUpdateTag; a key added to one must be added to the other for
        // the two sync paths to agree.
        return ClientboundBlockEntityDataPacket.create(this, (be, registries) -> {
            CompoundTag tag = new CompoundTag();
            tag.putDouble("windSpeed", windSpeed);
            tag.putInt("windAngle", windAngle);
            tag.putFloat("tipAnimation", tipAnimation);
            tag.putInt("tipCount", tipCount);
            tag.putBoolean("tiltDir", tilt.isDirection());
            return tag;
        });
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        // Of the keys getUpdateTag writes, only tipCount and tiltDir are applied; each is left
        // unchanged when the tag lacks it.
        if (tag.contains("tipCount")) tipCount = tag.getInt("tipCount");
        if (tag.contains("tiltDir")) tilt.setDirection(tag.getBoolean("tiltDir"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("windSpeed", windSpeed);
        tag.putInt("windAngle", windAngle);
        tag.putFloat("tipAnimation", tipAnimation);
        tag.putInt("tipCount", tipCount);
        tag.putBoolean("tiltDir", tilt.isDirection());
        return tag;
    }

}
