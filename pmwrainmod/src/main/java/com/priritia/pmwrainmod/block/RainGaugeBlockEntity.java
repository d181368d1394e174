/*
 * A rain-gauge weather station, run by one static tick on both sides. On the server it samples
 * wind, precipitation, cloud cover, temperature, humidity, soil moisture and snow depth each tick.
 * It turns them into a weather state and snow level, and writes per-hour values into 24-slot
 * arrays indexed by in-game hour. On the client the same tick only animates: it eases the vane
 * toward windAngle, derives a wind-driven shake, spins the cap and restarts the tip animation when
 * tipCount changes. Server values reach clients through block updates, which send the update tag
 * or packet that handleUpdateTag and loadAdditional read back.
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
import com.priritia.pmwrainmod.weather.StormApproachUtil;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Clouds;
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
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector2f;

public class RainGaugeBlockEntity extends BlockEntity {

    /**
     * -1 means no hour has been seen yet, so resetSkippedHours resets only the new hour instead of
     * walking forward from an old one.
     */
    private int lastHour = -1;
    private double windSpeed;
    private int windAngle;
    private float smoothWindSpeed = 0.0f;
    private float smoothAngle;

    /**
     * Slots are indexed by in-game hour 0-23, so each slot is overwritten when that hour comes
     * round again and the array holds the most recent 24 hours.
     */
    private float[] windHistory = new float[24];
    private int[] windDirHistory = new int[24];
    private float soilMoisture;
    private float[] moistureHistory = new float[24];
    private float[] humidityHistory = new float[24];

    /**
     * -1 marks the first tick after creation or load, which only records the time so deltaTicks is
     * never measured from the sentinel.
     */
    private long lastGameTime = -1;
    private double lastSentWind = -1.0;

    /**
     * Client-only animation state; each prev field holds the value from the previous client tick.
     */
    public float capRotation;
    public float capSpeed;
    public float prevCapRotation;
    public float angle, prevAngle;
    public float shake, prevShake;

    /**
     * Sum of the millimetres added in accumulated mode, cleared whenever the rate drops under 0.1
     * mm/h.
     */
    private float rainAccumulated = 0f;
    private int tipCount = 0;
    public float tipAnimation = 0f;
    public float prevTipAnimation = 0f;
    private boolean tipDirection = false;
    private int lastTipCountClient = 0;
    public float tipAnim = 0;
    /**
     * Game ticks spent at 50 mm/h or more, reset to 0 by any lighter tick.
     */
    private int heavyRainTicks = 0;
    private float currentRainMMPerHour;
    private float cachedCloudDensity = 0f;
    /**
     * Cloud density is re-sampled only after this counts down from 60 on dry ticks, so the ring of
     * samples runs once per 61 dry server ticks.
     */
    private int cloudSampleCooldown = 0;
    private static final int CLOUD_SAMPLE_INTERVAL = 60;
    private int nextTipTime = 0;
    /**
     * 0 to 2 come from storm approach or cloud density when dry, 3 to 7 from rising rain-rate
     * bands.
     */
    private int weatherState = 0;
    private int snowCheckCooldown = 0;
    private static final int SNOW_CHECK_INTERVAL = 40;
    /**
     * 0 for none, 1 in the sleet temperature band, 2 or 3 below it depending on the rain rate.
     */
    private int snowLevel = 0;

    /**
     * The band is inclusive at both ends: 2.7 and 0.5 both give snow level 1, while 2.71 gives 0
     * and 0.49 gives 2 or 3.
     */
    private static final float SLEET_TEMP_MAX = 2.7f;
    private static final float SLEET_TEMP_MIN = 0.5f;
    private static final float HEAVY_SNOW_THRESHOLD = 15f;

    public int getSnowLevel() {
        return snowLevel;
    }

    private final RainGaugeTiltController tilt = new RainGaugeTiltController();

    public RainGaugeTiltController getTilt() {
        return tilt;
    }
    public int getWeatherState() {
        return weatherState;
    }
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
     * hour must be 0-23, as with the other per-hour getters, or the array index throws.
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
     * Returns the stored array itself, so writes by a caller change the history.
     */
    public float[] getHumidityHistory() {
        return humidityHistory;
    }

    /**
     * Each call moves the value 10% closer to the wind speed, so it advances once per call, not
     * per tick; from 0 toward 100 two calls give 10 then 19.
     */
    public float getSmoothWindSpeed() {
        smoothWindSpeed += (getWindSpeed() - smoothWindSpeed) * 0.1f;
        return smoothWindSpeed;
    }

    public float getSmoothAngle() {
        // Shortest signed turn in [-180, 180), however far smoothAngle has wound. For example,
        // windAngle 10 and smoothAngle 350 give (-340%360+540)%360-180 = 20, so the vane turns
        // forward 20 rather than back 340.
        float diff = ((windAngle - smoothAngle) % 360 + 540) % 360 - 180;
        // Like the speed, the angle advances 10% of the turn on every call.
        smoothAngle += diff * 0.1f;
        return smoothAngle;
    }

    public boolean isTipDirection() {
        return tipDirection;
    }

    public float getCurrentRainMMPerHour() {
        return currentRainMMPerHour;
    }

    /**
     * The config value is in seconds and ticks run at 20 per second, so 10 seconds needs 200
     * consecutive heavy-rain ticks.
     */
    public boolean isInstantHeavyRain() {
        return heavyRainTicks >= 20 * Config.HEAVY_RAIN_WARNING_SECONDS.get();
    }

    public int getLastHour() {
        return lastHour;
    }

    /**
     * On the server the flag-2 block update sends the new count to clients, whose tick then sees
     * it differ from lastTipCountClient and restarts tipAnim.
     */
    public void incrementTipCount() {
        tipCount++;
        setChanged();

        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
        }
    }

    /**
     * Resets every hour slot after lastHour up to and including newHour, wrapping at 24; lastHour
     * 22 and newHour 1 give diff 3 and reset hours 23, 0 and 1.
     */
    private void resetSkippedHours(BlockPos pos, int newHour) {
        if (lastHour < 0) {
            RainHourManager.resetHour(pos, newHour);
            return;
        }
        int diff = (newHour - lastHour + 24) % 24;
        for (int i = 1; i <= diff; i++) {
            int hourToReset = (lastHour + i) % 24;
            RainHourManager.resetHour(pos, hourToReset);
        }
    }

    /**
     * Averages the density at the centre with sampleCount points spaced evenly on a circle; with 4
     * samples they sit at 0, 90, 180 and 270 degrees and the total is divided by 5. A count of 0
     * returns the centre value alone.
     */
    private static float sampleAverageCloudDensity(WeatherHandler handler, Vec3 center) {
        float total = Clouds.getCloudDensity(
                handler,
                new Vector2f((float) center.x, (float) center.z),
                0f
                                            );
        int count = 1;
        int sampleCount = Config.CLOUD_SAMPLE_COUNT.get();
        float radius = Config.CLOUD_DETECTION_RADIUS.get().floatValue();
        for (int i = 0; i < sampleCount; i++) {
            double angle = Math.PI * 2 / sampleCount * i;
            float sx = (float) (center.x + Math.cos(angle) * radius);
            float sz = (float) (center.z + Math.sin(angle) * radius);
            total += Clouds.getCloudDensity(
                    handler,
                    new Vector2f(sx, sz),
                    0f
                                           );
            count++;
        }
        return total / count;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, RainGaugeBlockEntity be) {
        long gameTime = level.getGameTime();

        if (be.lastGameTime == -1) {be.lastGameTime = gameTime; return;}
        // Counts the game ticks since the previous call, so a gap between calls is credited to
        // rain and heavy-rain totals in one step.
        long deltaTicks = gameTime - be.lastGameTime;
        be.lastGameTime = gameTime;
        if (level.isClientSide) {
            if (be.tipCount != be.lastTipCountClient) {
                be.lastTipCountClient = be.tipCount;
                be.tipAnim = 1.0f;
            }
            be.prevTipAnimation = be.tipAnimation;
            be.tipAnimation *= 0.9f;
            be.prevAngle = be.angle;
            float target = be.windAngle;
            // Same shortest-turn formula as getSmoothAngle, closing 8% of the gap each tick.
            float diff = ((target - be.angle) % 360 + 540) % 360 - 180;
            float followSpeed = 0.08f;
            be.angle += diff * followSpeed;

            be.prevShake = be.shake;

            float smoothSpeed = be.getSmoothWindSpeed();
            float minWind = 3.0f;
            float maxWind = 250.0f;

            // Maps 3 to 250 onto 0 to 1; a speed of 126.5 gives 0.5, and baseAmp is then 0.5^1.5*4
            // ≈ 1.41.
            float normalized = Mth.clamp((smoothSpeed - minWind) / (maxWind - minWind), 0f, 1f);
            float baseAmp = (float) Math.pow(normalized, 1.5) * 4.0f;

            float extra = 0f;
            // Only winds above 250 add extra amplitude, reaching the cap of 6 at 500.
            if (smoothSpeed > maxWind) {
                float over = (smoothSpeed - maxWind) / maxWind;
                extra = Mth.clamp(over, 0f, 1f) * 6.0f;
            }

            float amplitude = 0.5f + baseAmp + extra;

            float normalizedSq = normalized * normalized;
            // Oscillation rate in radians per game tick, 0.003 when calm and 0.403 at 250, plus
            // 0.3 beyond that.
            double speedFactor = 0.003 + normalizedSq * 0.4;

            if (smoothSpeed > maxWind) speedFactor += 0.3;

            double time = level.getGameTime() * speedFactor;

            float targetShake = (float) Math.sin(time) * amplitude +
                                (float) Math.cos(time * 1.7) * amplitude * 0.7f;
            double noiseTime = level.getGameTime() * 0.2;
            float noise = (float) Math.sin(noiseTime * 2.3) * 0.5f +
                          (float) Math.cos(noiseTime * 1.7) * 0.5f;

            // The noise is scaled by extra, so it only appears above 250.
            targetShake += noise * extra;

            be.shake += (targetShake - be.shake) * 0.35f;
            // This second call advances the smoothed speed again, so it moves twice per client
            // tick.
            float wind = be.getSmoothWindSpeed();

            // Under 0.5 the cap coasts down by 10% a tick and snaps to 0 below 0.01, with no gust
            // added.
            if (wind < 0.5f) {
                be.capSpeed *= 0.9f;

                if (be.capSpeed < 0.01f) {
                    be.capSpeed = 0f;
                }

                be.prevCapRotation = be.capRotation;
                be.capRotation += be.capSpeed;
                return;
            }

            float strength = Mth.clamp(wind / 100.0f, 0f, 1f);

            // Mth.lerp takes the delta first, so this blends from strength squared toward 0.7 by
            // strength: 0.2 gives 0.172, 0.5 gives 0.475 and 1 gives 0.7.
            strength = Mth.lerp(strength, strength * strength, 0.7f);

            float multiplier = Config.WIND_SPEED_MULTIPLIER.get().floatValue();
            float targetSpeed = strength * multiplier;

            // The cap speed closes 3% of the gap each tick.
            be.capSpeed += (targetSpeed - be.capSpeed) * 0.03f;

            float t = level.getGameTime();
            // Adds up to ±2 degrees a tick whatever the cap speed, repeating about every 126
            // ticks.
            float gust = Mth.sin(t * 0.05f) * 2.0f;

            be.prevCapRotation = be.capRotation;
            be.capRotation += be.capSpeed + gust;

            return;
        }
        if (level instanceof ServerLevel serverLevel) {
            // atan2(-x, z) is turned into degrees, truncated to int, then wrapped into 0-359; a
            // wind of (-1, 0, 0) gives 90 and one of (0, 0, 1) gives 0.
            Vec3 wind = WindEngine.getWind(Vec3.atCenterOf(pos), level);
            be.windSpeed = wind.length();
            be.windAngle = Math.floorMod((int)Math.toDegrees(Math.atan2(-wind.x, wind.z)), 360);
            be.soilMoisture = SoilMoistureManager.get(serverLevel, pos);
            WeatherHandler handler = GameBusEvents.MANAGERS.get(serverLevel.dimension());
            // Without a handler for this dimension the tick ends here, before any hourly record,
            // setChanged or client update.
            if (handler == null) return;
            long hourTicks = Config.HOUR_TICKS.get();
            long dayTime = serverLevel.getDayTime();
            // The +6000 shift makes dayTime 0 hour 6 and dayTime 18000 hour 0; an hour is always
            // 1000 ticks here, while HOUR_TICKS only scales rain per tick.
            int currentHour = (int)(((dayTime + 6000) % 24000) / 1000);
            Vec3 samplePos = Vec3.atCenterOf(pos);
            float precip = handler.getPrecipitation(samplePos);
            float rainMMPerHour = RainMath.toRainMMPerHour(precip);
            be.currentRainMMPerHour = rainMMPerHour;
            final float STORM_APPROACH_CLOUDY_FACTOR = 0.1f;
            final float PARTLY_CLOUDY_RAIN_THRESHOLD = 0.1f;
            final float CLOUDY_RAIN_THRESHOLD = 0.2f;
            int newWeatherState;
            // With no measurable rain the state comes from an approaching storm first, then from
            // the cached average cloud density.
            if (rainMMPerHour < 0.0001f) {
                float stormApproachFactor = StormApproachUtil.getStormApproachFactor(handler, samplePos);
                if (be.cloudSampleCooldown <= 0) {
                    be.cachedCloudDensity = sampleAverageCloudDensity(handler, samplePos);
                    be.cloudSampleCooldown = CLOUD_SAMPLE_INTERVAL;
                } else {
                    be.cloudSampleCooldown--;
                }
                float density = be.cachedCloudDensity;
                if (stormApproachFactor >= STORM_APPROACH_CLOUDY_FACTOR) {
                    newWeatherState = 2;
                } else if (density < 0.001f) {
                    newWeatherState = 0;
                } else if (density < 0.08f) {
                    newWeatherState = 1;
                } else {
                    newWeatherState = 2;
                }
            }
            else if (rainMMPerHour < PARTLY_CLOUDY_RAIN_THRESHOLD) {
                newWeatherState = 1;
            }
            else if (rainMMPerHour < CLOUDY_RAIN_THRESHOLD) {
                newWeatherState = 2;
            }
            else if (rainMMPerHour < 1.5f) {
                newWeatherState = 3;
            }
            else if (rainMMPerHour < 15f) {
                newWeatherState = 4;
            }
            else if (rainMMPerHour < 50f) {
                newWeatherState = 5;
            }
            else if (rainMMPerHour < 100f) {
                newWeatherState = 6;
            }
            else {
                newWeatherState = 7;
            }
            if (newWeatherState != be.weatherState) {
                be.weatherState = newWeatherState;
            }
            // The state above still sees drizzle under 0.1, but accumulation and the hourly
            // records treat it as no rain.
            if (rainMMPerHour < 0.1f) {
                rainMMPerHour = 0f;
                be.rainAccumulated = 0f;
            }
            if (rainMMPerHour >= 50f) {
                be.heavyRainTicks += deltaTicks;
            } else {
                be.heavyRainTicks = 0;
            }
            // In accumulated mode hour slots are reset before rain is added to them; lastHour is
            // set later in this same tick on either branch below, so the reset runs once per hour
            // change.
            if (Config.USE_ACCUMULATED_RAIN.get()) {
                boolean isRaining = rainMMPerHour > 0f;

                if (currentHour != be.lastHour) {
                    be.resetSkippedHours(pos, currentHour);
                }

                float rainToAdd = 0f;
                if (isRaining) {
                    // 12 mm/h with HOUR_TICKS 1000 adds 0.012 mm per tick.
                    float rainPerTick = rainMMPerHour / hourTicks;
                    rainToAdd = rainPerTick * deltaTicks;

                    be.rainAccumulated += rainToAdd;
                    RainHourManager.accumulateRain(pos, currentHour, rainToAdd, level);
                }
                // The tilt controller is ticked every server tick, with 0 when dry.
                be.getTilt().tick(rainToAdd,level,pos,be);
            } else {
                // Without accumulation the slot holds the current rate rather than a total.
                RainHourManager.updateHour(pos, currentHour, rainMMPerHour);
            }

            ThermodynamicEngine.AtmosphericDataPoint dataPoint =
                    dev.protomanly.pmweather.weather.ThermodynamicEngine.samplePoint(handler, samplePos, serverLevel, null, 0);

            // With no atmospheric sample, snow level, humidity, fog, wind history, snow depth and
            // temperature are all skipped this tick.
            if (dataPoint != null) {
                float temp = dataPoint.temperature();
                float dew = dataPoint.dewpoint();
                // Re-evaluated once per 41 ticks; it uses the unzeroed rate, so temp 1.0 while
                // raining gives 1 and temp -3 at 20 mm/h gives 3.
                if (be.snowCheckCooldown <= 0) {
                    be.snowCheckCooldown = SNOW_CHECK_INTERVAL;
                    boolean isRaining = be.currentRainMMPerHour > 0.1f;
                    int newSnowLevel;
                    if (!isRaining) {
                        newSnowLevel = 0;
                    } else if (temp > SLEET_TEMP_MAX) {
                        newSnowLevel = 0;
                    } else if (temp >= SLEET_TEMP_MIN) {
                        newSnowLevel = 1;
                    } else {
                        newSnowLevel = (be.currentRainMMPerHour >= HEAVY_SNOW_THRESHOLD) ? 3 : 2;
                    }
                    if (newSnowLevel != be.snowLevel) {
                        be.snowLevel = newSnowLevel;
                    }
                } else {
                    be.snowCheckCooldown--;
                }
                // The raw precipitation value, not mm/h, is what the humidity model receives.
                float rainIntensity = handler.getPrecipitation(samplePos);
                float humidity;
                if (Config.USE_PMWEATHER_HUMIDITY.get()) {
                    humidity = HumidityManager.get(serverLevel, pos);
                } else {
                    humidity = HumiditySavedData.get(serverLevel).updateHumidity(
                            serverLevel, pos, temp, dew, be.soilMoisture, rainIntensity, be.getWindSpeed(), be.getWindAngle());
                }
                // Overwritten every tick, so each hour keeps the last sample taken in it; wind
                // history below works the same way.
                be.humidityHistory[currentHour] = humidity;
                FogManager.trySpawnFog(
                        serverLevel,
                        pos,
                        humidity,
                        temp,
                        (float) be.windSpeed);
                be.windHistory[currentHour] = (float) be.windSpeed;
                be.windDirHistory[currentHour] = be.windAngle;

                ChunkPos chunkPos = new ChunkPos(pos);
                float snowDepth = SnowUtils.getAverageSnowDepth(level, chunkPos);

                SnowHourManager.updateHour(pos, currentHour, snowDepth);

                // Soil moisture is written only on the first tick seen in a new hour, so it keeps
                // the value from the start of the hour.
                if (currentHour != be.lastHour) {
                    be.moistureHistory[currentHour] = be.soilMoisture;
                    be.humidityHistory[currentHour] = humidity;
                    be.lastHour = currentHour;
                }
                // Temperature is stored only on a tick whose dayTime is an exact multiple of 1000.
                if (dayTime % 1000 == 0) {
                    TemperatureSavedData.get(serverLevel).update(pos.asLong(), currentHour, temp);
                }
            } else {
                // Without a sample the hour still counts as seen, so its rain slot is reset once.
                be.lastHour = currentHour;
            }

            be.setChanged();
            // Flag 2 sends the update to clients; doing it every 20 game ticks keeps sync traffic
            // to about once a second.
            if (serverLevel.getGameTime() % 20 == 0) {
                serverLevel.sendBlockUpdated(pos, state, state, 2);
            }
        }
    }

    /**
     * Reads both the full save and the sync packet, whose keys match. Checked keys keep their
     * current value when absent, while the histories, SoilMoisture and LastHour are read
     * unchecked, so a tag lacking them sets them to 0.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        super.loadAdditional(tag, lookupProvider);
        if (tag.contains("windSpeed")) windSpeed = tag.getDouble("windSpeed");
        if (tag.contains("windAngle")) windAngle = tag.getInt("windAngle");
        if (tag.contains("tipAnimation")) tipAnimation = tag.getFloat("tipAnimation");
        if (tag.contains("tipCount")) tipCount = tag.getInt("tipCount");
        if (tag.contains("rainAccumulated")) rainAccumulated = tag.getFloat("rainAccumulated");
        if (tag.contains("HeavyRainTicks")) heavyRainTicks = tag.getInt("HeavyRainTicks");
        if (tag.contains("WeatherState")) weatherState = tag.getInt("WeatherState");
        if (tag.contains("SnowLevel")) snowLevel = tag.getInt("SnowLevel");
        if (tag.contains("tiltDir"))
            tilt.setDirection(tag.getBoolean("tiltDir"));
        for (int i=0; i<24; i++) {
            windHistory[i] = tag.getFloat("WindSpeed" + i);
            windDirHistory[i] = tag.getInt("WindDir" + i);
            moistureHistory[i] = tag.getFloat("Moisture" + i);
            humidityHistory[i] = tag.getFloat("Humidity" + i);
        }

        soilMoisture = tag.getFloat("SoilMoisture");
        lastHour = tag.getInt("LastHour");
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookupProvider) {
        super.saveAdditional(tag, lookupProvider);
        tag.putDouble("windSpeed", windSpeed);
        tag.putInt("windAngle", windAngle);
        tag.putFloat("tipAnimation", tipAnimation);
        tag.putInt("tipCount", tipCount);
        tag.putFloat("rainAccumulated", rainAccumulated);
        tag.putInt("HeavyRainTicks", heavyRainTicks);
        tag.putInt("WeatherState", weatherState);
        tag.putInt("SnowLevel", snowLevel);
        tag.putBoolean("tiltDir", tilt.isDirection());
        for (int i=0; i<24; i++) {
            tag.putFloat("WindSpeed" + i, windHistory[i]);
            tag.putInt("WindDir" + i, windDirHistory[i]);
            tag.putFloat("Moisture" + i, moistureHistory[i]);
            tag.putFloat("Humidity" + i, humidityHistory[i]);
        }

        tag.putFloat("SoilMoisture", soilMoisture);
        tag.putInt("LastHour", lastHour);
    }

    /**
     * Carries only wind, tip, weather-state, snow and tilt fields, not the hourly histories.
     */
    @Override
    public net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket getUpdatePacket() {
        // Uses the save keys, which loadAdditional reads when the packet arrives.
        return ClientboundBlockEntityDataPacket.create(this, (be, lookup) -> {
            CompoundTag tag = new CompoundTag();
            tag.putDouble("windSpeed", windSpeed);
            tag.putInt("windAngle", windAngle);
            tag.putFloat("tipAnimation", tipAnimation);
            tag.putInt("tipCount", tipCount);
            tag.putInt("WeatherState", weatherState);
            tag.putInt("SnowLevel", snowLevel);
            tag.putBoolean("tiltDir", tilt.isDirection());
            return tag;
        });
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, net.minecraft.core.HolderLookup.Provider lookup) {
        if (tag.contains("tipCount")) tipCount = tag.getInt("tipCount");
        if (tag.contains("WeatherState")) weatherState = tag.getInt("WeatherState");
        if (tag.contains("tiltDir"))
            tilt.setDirection(tag.getBoolean("tiltDir"));
        if (tag.contains("SnowLevel")) snowLevel = tag.getInt("SnowLevel");
    }

    @Override
    public CompoundTag getUpdateTag(net.minecraft.core.HolderLookup.Provider lookup) {
        CompoundTag tag = new CompoundTag();
        tag.putDouble("windSpeed", windSpeed);
        tag.putInt("windAngle", windAngle);
        tag.putFloat("tipAnimation", tipAnimation);
        tag.putInt("tipCount", tipCount);
        tag.putInt("WeatherState", weatherState);
        tag.putInt("SnowLevel", snowLevel);
        tag.putBoolean("tiltDir", tilt.isDirection());
        return tag;
    }
}
