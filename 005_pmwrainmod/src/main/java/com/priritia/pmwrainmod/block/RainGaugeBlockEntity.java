/*
 * Holds a weather gauge block's state and runs its per-tick logic on both sides through the static
 * tick method, whose first call after creation or load only records the game time. On the server
 * it reads wind from WindEngine and turns the handler's precipitation into a rain rate in mm per
 * hour. That rate, or the rain added since the last tick, goes to RainHourManager and the tilt
 * controller. On the first tick of each new in-game hour it also records snow depth, wind, soil
 * moisture, humidity and temperature into hour-indexed slots. On the client it eases the cap angle
 * toward the synced wind direction and derives shake, tip and spin values from a smoothed wind
 * speed. Only wind, tip count and tilt direction go to clients; the hourly arrays are kept only
 * through NBT.
 */
package com.priritia.pmwrainmod.block;

import com.priritia.pmwrainmod.Config;
import com.priritia.pmwrainmod.HumidityManager;
import com.priritia.pmwrainmod.RainHourManager;
import com.priritia.pmwrainmod.SnowHourManager;
import com.priritia.pmwrainmod.SnowUtils;
import com.priritia.pmwrainmod.TemperatureSavedData;
import com.priritia.pmwrainmod.block.entity.ModBlockEntities;
import com.priritia.pmwrainmod.block.entity.RainGaugeTiltController;

import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.WindEngine;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class RainGaugeBlockEntity extends BlockEntity {

    /**
     * -1 never equals a real hour 0..23, so the first server tick with a data point records its
     * hour. The value is saved, so reloading within the same hour doesn't record that hour again.
     */
    private int lastHour = -1; // track last hour processed

    private double windSpeed;
    private int windAngle;
    public float capRotation;
    public float capSpeed;      // client-only speed
    public float prevCapRotation;

    public float angle;
    public float prevAngle;

    public float shake;
    public float prevShake;

    private float rainAccumulated = 0;
    private int tipCount = 0;

    public float prevTipAnimation;

    public float tipAnimation;
    public float tipAnim = 0f;
    private boolean tipDirection = false;

    /**
     * -1 marks the first tick. This field isn't saved, so after a reload the first tick only
     * records the time, and the span while unloaded adds no rain.
     */
    private long lastGameTime = -1L;
    private long lastDay = -1L;
    private int nextTipTime = 0;

    private final RainGaugeTiltController tilt = new RainGaugeTiltController();
    private double lastSentWind = -1;

    private int lastTipCountClient = 0;
    /**
     * Each history array is indexed by the hour 0..23 computed in tick; the getters below throw
     * for any other index.
     */
    private float[] windHistory = new float[24];  // Store wind speed for each hour
    private int[] windDirHistory = new int[24];  // Store wind direction (angle) for each hour
    private float soilMoisture;
    private float[] moistureHistory = new float[24];
    private float[] humidityHistory = new float[24];

    private float smoothWindSpeed = 0f;
    private float smoothAngle = 0f;

    public RainGaugeTiltController getTilt() {
        return tilt;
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

    public float getWindSpeedForHour(int hour) {
        return windHistory[hour];  // Get the wind speed for a specific hour
    }

    public int getWindAngleForHour(int hour) {
        return windDirHistory[hour];  // Get the wind direction for a specific hour
    }

    public float getMoistureForHour(int hour) {
        return moistureHistory[hour];
    }

    public float getHumidityForHour(int hour){
        return humidityHistory[hour];
    }

    public float[] getHumidityHistory() {
        return humidityHistory;
    }

    /**
     * Each call moves the smoothed speed 10% of the way toward the synced speed. The client tick
     * calls it twice, so it closes about 19% of the gap per tick.
     */
    public float getSmoothWindSpeed() {
        smoothWindSpeed += (getWindSpeed() - smoothWindSpeed) * 0.1f;
        return smoothWindSpeed;
    }

    public float getSmoothAngle() {
        // Shortest signed turn in -180..180 however far smoothAngle has wound, e.g. target 10 and
        // current 350 gives ((-340 % 360 + 540) % 360) - 180 = 20.
        float diff = ((windAngle - smoothAngle) % 360 + 540) % 360 - 180;
        smoothAngle += diff * 0.10f;
        return smoothAngle;
    }

    public boolean isTipDirection() {
        return tipDirection;
    }

    @Override
    public AABB getRenderBoundingBox() {
        // Expand the bounding box by 10 blocks in every direction
        return new AABB(this.f_58858_).m_82400_(10);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, RainGaugeBlockEntity be) {
        long gameTime = level.m_46467_();

        // If this is the first tick, save gameTime and return
        if (be.lastGameTime == -1L) {
            be.lastGameTime = gameTime;
            return;
        }

        // deltaTicks covers the whole gap since this entity's previous tick. Server-side rain
        // scales with it, e.g. 3 ticks at 60 mm/h add 0.18.
        long deltaTicks = gameTime - be.lastGameTime;
        be.lastGameTime = gameTime;

        // --- CLIENT ---
        if (level.f_46443_) {

            // Detect when server increments tipCount
            if (be.tipCount != be.lastTipCountClient) {
                // Triggers once per change of the synced count, so several tips arriving in one
                // packet start only one animation.
                be.lastTipCountClient = be.tipCount;
                be.tipAnim = 1f; // Start animation
            }

            be.prevTipAnimation = be.tipAnimation;
            be.tipAnimation *= 0.9f;

            // ---------------- WIND CAP ----------------
            be.prevAngle = be.angle;

            float target = be.windAngle;
            // Same shortest-turn formula as getSmoothAngle, but eased 8% per tick into angle, so a
            // 20 degree gap turns 1.6 degrees this tick.
            float diff = ((target - be.angle) % 360 + 540) % 360 - 180;

            float followSpeed = 0.08f;
            be.angle += diff * followSpeed;

            // ---------------- GUST SHAKE (client-only) ----------------
            be.prevShake = be.shake;

            float smoothSpeed = be.getSmoothWindSpeed();

            // Clamp between sane limits
            float minWind = 3f;
            float maxWind = 250f;

            // How much of the max we are (0 → 1)
            float normalized = Mth.m_14036_((smoothSpeed - minWind) / (maxWind - minWind), 0f, 1f);

            // Baseline shake
            float baseAmp = (float) Math.pow(normalized, 1.5) * 4.0f;

            // Overspeed shake above maxWind
            float extra = 0f;
            if (smoothSpeed > maxWind) {
                // Overspeed as a fraction of maxWind: 375 gives 0.5 and extra 3. From 500 up, the
                // clamp holds extra at 6.
                float over = (smoothSpeed - maxWind) / maxWind;
                extra = Mth.m_14036_(over, 0f, 1f) * 6f;     // max 6 overspeed shake
            }

            // Final shake amplitude — small constant + progressive scaling
            float amplitude = 0.5f + baseAmp + extra;

            // Shake speed grows with the square of the normalized wind
            float normalizedSquared = normalized * normalized;
            double speedFactor = 0.003 + normalizedSquared * 0.4;

            // Extreme case (above maxWind): let it accelerate a bit more
            if (smoothSpeed > maxWind) {
                speedFactor += 0.3;
            }

            // The phase is absolute game time times speedFactor, so any change in wind shifts the
            // phase by game time times that change. The 0.35 easing of shake below softens the
            // jump.
            double time = level.m_46467_() * speedFactor;

            // Base shake
            float targetShake =
                    (float)Math.sin(time) * amplitude +
                            (float)Math.cos(time * 1.7) * amplitude * 0.7f;

            // Overspeed extra hyper-shake (smooth random)
            double noiseTime = level.m_46467_() * 0.2;  // slow frequency
            float noise =
                    (float)Math.sin(noiseTime * 2.3) * 0.5f +
                            (float)Math.cos(noiseTime * 1.7) * 0.5f;

            targetShake += noise * extra;

            // Smooth transitions
            be.shake += (targetShake - be.shake) * 0.35f;

            // ---------------- CAP SPIN ----------------
            float wind = be.getSmoothWindSpeed();
            // Calm branch: capSpeed decays 10% per tick and snaps to 0 below 0.01, and the cap
            // keeps turning only by that leftover speed.
            if (wind < 0.5f) {
                be.capSpeed *= 0.9f; // slow down to zero
                if (be.capSpeed < 0.01f) be.capSpeed = 0f;
            } else {
                float strength = Mth.m_14036_(wind / 100f, 0f, 1f);
                strength = Mth.m_14179_(0.7f, strength, strength * strength);

                float multiplier = Config.WIND_SPEED_MULTIPLIER.get().floatValue();

                float targetSpeed = strength * multiplier;
                // Eases 3% per tick toward strength times the configured multiplier, so half of
                // any gap closes in about 23 ticks.
                be.capSpeed += (targetSpeed - be.capSpeed) * 0.03f;

                float gustPhase = level.m_46467_();
                float gust = Mth.m_14031_(gustPhase * 0.05f) * 2.0f;

                // prevCapRotation is copied just before rotation changes in both branches, so the
                // pair holds the previous and current values. The return skips the calm update
                // below.
                be.prevCapRotation = be.capRotation;
                be.capRotation += be.capSpeed + gust;
                return;
            }

            be.prevCapRotation = be.capRotation;
            be.capRotation += be.capSpeed;
            return;
        }

        // --- SERVER ---
        if (!(level instanceof ServerLevel serverLevel)) return;

        Vec3 wind = WindEngine.getWind(Vec3.m_82512_(pos), level);
        be.windSpeed = wind.m_82553_();

        // floorMod turns the -180..180 degree result into 0..359, so -90 becomes 270. The int cast
        // truncates toward zero before that.
        be.windAngle = Math.floorMod((int)Math.toDegrees(Math.atan2(-wind.f_82479_, wind.f_82481_)), 360);

        WeatherHandler handler = GameBusEvents.MANAGERS.get(serverLevel.m_46472_());
        // Returning here also skips the marking and sync calls at the end, although the wind
        // fields above are already updated.
        if (handler == null) return;

        // Get current hour
        long dayTime = serverLevel.m_46468_();
        // Offsets the day time by 6000 before taking hours, so 0 maps to hour 6 and 18000 maps to
        // hour 0. The modulo wraps values beyond one day.
        int currentHour = (int) (((dayTime + 6000) % 24000) / 1000);

        float rainMMPerHour;

        // Rain accumulation logic
        Vec3 samplePos = Vec3.m_82512_(pos);
        float precip = handler.getPrecipitation(samplePos);

        System.out.println("precip=" + precip);

        float base = (float) Math.pow(precip, 1.6f);
        // The 1.6 power weights low values down: precip 0.5 gives about 0.33, so 49.5 mm/h, while
        // 1.0 gives 150.
        rainMMPerHour = 150f * base;

        // Light-rain floor of 1 + 1.5 * precip, e.g. precip 0.06 gives 150*0.011 ≈ 1.67, above
        // its floor of 1.09, so it stays.
        if (rainMMPerHour < 2f && precip > 0.05f) {
            rainMMPerHour = Math.max(rainMMPerHour, 1f + precip * 1.5f);
        }

        // Rates below 0.1 count as dry and clear the running total in either mode; precip 0.01
        // gives 150 * 0.01^1.6 ≈ 0.095, which is zeroed.
        if (rainMMPerHour < 0.1f) {
            rainMMPerHour = 0f;
            be.rainAccumulated = 0f;
        }

        // With accumulation on, the tilt and RainHourManager get the rain added since the last
        // tick. Otherwise the hour slot gets the current rate on every tick.
        if (Config.USE_ACCUMULATED_RAIN.get()) {
            boolean isRaining = rainMMPerHour > 0f;

            if (!isRaining) {
                be.rainAccumulated = 0f;
                be.nextTipTime = 0;
            } else {
                // Example: 40 mm/h adds 0.04 per tick, so 1000 ticks, one in-game hour, add 40.
                float rainPerTick = rainMMPerHour / 1000f;
                float rainToAdd = rainPerTick * deltaTicks;

                be.rainAccumulated += rainToAdd;

                be.getTilt().tick(rainToAdd, level, pos);

                // Store the accumulated rain in the corresponding hour slot
                RainHourManager.accumulateRain(pos, currentHour, rainToAdd);
                if (serverLevel.m_46467_() % 100 == 0) {
                    System.out.println("[SERVER] rain@" + currentHour + " = " + RainHourManager.getHour(pos, currentHour));
                }
            }
        } else {
            // store instantaneous rain for this hour
            RainHourManager.updateHour(pos, currentHour, rainMMPerHour);
        }

        // Sample temperature and dewpoint
        ThermodynamicEngine.AtmosphericDataPoint dataPoint = ThermodynamicEngine.samplePoint(handler, samplePos, serverLevel, null, 0);

        if (dataPoint != null) {
            float temp = dataPoint.temperature();
            float dew  = dataPoint.dewpoint();

            // Relative humidity in percent
            float humidityPercent = (float) ThermodynamicEngine.getHumidity(temp, dew) * 100f;
            float soilMoistureBonus = be.soilMoisture * 0.5f;
            // HumidityManager takes its own sample at this position and returns 0 when that lookup
            // finds no handler or no sample.
            float humidity = HumidityManager.get(serverLevel, pos);
            // Written every server tick, so the current hour's slot ends the hour holding its last
            // reading. The wind and moisture slots keep the reading from that hour's first
            // recorded tick.
            be.humidityHistory[currentHour] = humidity;

            // Runs on the first tick of a new hour that has a data point. A missing sample
            // therefore delays the snow, wind, moisture and temperature records until one arrives
            // within that hour.
            if (currentHour != be.lastHour) {
                // --- Calculate and store snow depth ---
                ChunkPos chunkPos = new ChunkPos(pos);
                float snowDepth = SnowUtils.getAverageSnowDepth(level, chunkPos);

                // Store the rain and snow for this hour
                RainHourManager.updateHour(pos, currentHour, rainMMPerHour);
                // SnowHourManager ignores a repeat update for the same position and hour, so each
                // hour is written at most once per position.
                SnowHourManager.updateHour(pos, currentHour, snowDepth);

                // Store wind speed and direction for this hour
                be.windHistory[currentHour] = (float) be.windSpeed;  // Convert windSpeed to float
                be.windDirHistory[currentHour] = be.windAngle;  // Store the wind direction angle

                be.moistureHistory[currentHour] = be.soilMoisture;

                be.humidityHistory[currentHour] = humidity;

                TemperatureSavedData data = TemperatureSavedData.get(serverLevel);

                // Save it
                data.set(pos, currentHour, temp);

                // Save the last hour processed to avoid unnecessary updates
                be.lastHour = currentHour;
            }

            if (dayTime % 1000L == 0) {
            }
        }

        be.m_6596_();
        // Only every 20th game tick passes, so this call with an unchanged state and flag 2 runs
        // at most once per second of game time.
        if (serverLevel.m_46467_() % 20 == 0) {
            serverLevel.m_7260_(pos, state, state, 2);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        // Keys missing from the tag read as 0. A tag without LastHour therefore sets lastHour to
        // 0, not -1, and hour 0 isn't taken as new. tiltDir is checked first, so the tilt keeps
        // its current direction when that key is absent.
        super.m_142466_(tag);

        windSpeed = tag.m_128459_("windSpeed");
        windAngle = tag.m_128451_("windAngle");

        tipAnimation = tag.m_128457_("tipAnimation");
        tipCount = tag.m_128451_("tipCount");
        rainAccumulated = tag.m_128457_("rainAccumulated");

        if (tag.m_128441_("tiltDir")) {
            tilt.setDirection(tag.m_128471_("tiltDir"));
        }

        // Load wind speed and direction for each hour
        for (int i = 0; i < 24; i++) {
            windHistory[i] = tag.m_128457_("WindSpeed" + i);
            windDirHistory[i] = tag.m_128451_("WindDir" + i);
            moistureHistory[i] = tag.m_128457_("Moisture" + i);
            humidityHistory[i] = tag.m_128457_("Humidity" + i);
        }

        soilMoisture = tag.m_128457_("SoilMoisture");

        lastHour = tag.m_128451_("LastHour");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // Each hourly array is saved under one key per slot, e.g. WindSpeed0 to WindSpeed23.
        // lastGameTime, nextTipTime and every client animation field except tipAnimation are left
        // out.
        tag.m_128347_("windSpeed", windSpeed);
        tag.m_128405_("windAngle", windAngle);

        tag.m_128350_("tipAnimation", tipAnimation);
        tag.m_128405_("tipCount", tipCount);
        tag.m_128350_("rainAccumulated", rainAccumulated);
        tag.m_128379_("tiltDir", tilt.isDirection());

        for (int i = 0; i < 24; i++) {
            tag.m_128350_("WindSpeed" + i, windHistory[i]);
            tag.m_128405_("WindDir" + i, windDirHistory[i]);
            tag.m_128350_("Moisture" + i, moistureHistory[i]);
            tag.m_128350_("Humidity" + i, humidityHistory[i]);
        }

        tag.m_128350_("SoilMoisture", soilMoisture);

        tag.m_128405_("LastHour", lastHour);
    }

    @Override
    public CompoundTag m_5995_() {
        // Carries only the wind, tip and tilt fields to clients; rainAccumulated, soil moisture
        // and the hourly arrays aren't included.
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("windSpeed", windSpeed);
        tag.m_128405_("windAngle", windAngle);
        tag.m_128350_("tipAnimation", tipAnimation);
        tag.m_128405_("tipCount", tipCount);
        tag.m_128379_("tiltDir", tilt.isDirection());
        return tag;
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) {
        // Reads the same keys that m_5995_ writes. tiltDir is checked first, so a tag without it
        // leaves the tilt unchanged.
        CompoundTag tag = pkt.m_131708_();
        if (tag != null) {
            windSpeed = tag.m_128459_("windSpeed");
            windAngle = tag.m_128451_("windAngle");
            tipAnimation = tag.m_128457_("tipAnimation");
            tipCount = tag.m_128451_("tipCount");

            if (tag.m_128441_("tiltDir")) {
                tilt.setDirection(tag.m_128471_("tiltDir"));
            }
        }
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
        windSpeed = tag.m_128459_("windSpeed");
        windAngle = tag.m_128451_("windAngle");
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }

}
