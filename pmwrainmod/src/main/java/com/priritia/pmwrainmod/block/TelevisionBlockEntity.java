/*
 * Mirrors nearby weather blocks onto a television and decides what it shows and plays, all from
 * the server-side static tick. Each tick reads the warning and typhoon level from the nearest
 * WarningSirenBlockEntity, which is searched for again every 11 ticks, and reads rain, wind,
 * weather and snow data from the RainGaugeBlockEntity instances in range. It then advances the
 * warning-screen, rain-banner, slideshow and background-music timers and plays one-shot alert
 * sounds. Changes made during a tick are gathered under one needsSync flag and pushed to clients
 * at the end, and getUpdateTag sends the same fields that saveAdditional writes. The public
 * getters return these synced fields.
 */
package com.priritia.pmwrainmod.block;

import com.priritia.pmwrainmod.Config;
import com.priritia.pmwrainmod.RainHourManager;
import com.priritia.pmwrainmod.block.entity.ModBlockEntities;
import com.priritia.pmwrainmod.sound.ModSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TelevisionBlockEntity extends BlockEntity {
    /**
     * Ticks since the last normal-broadcast slide change; it only advances while the intensity is
     * 1 or below and rolls over at 100.
     */
    private int imageTimer;
    /**
     * Normal-broadcast slide, cycling 0 to 3.
     */
    private int imageIndex;
    /**
     * Counts up to 200 while the warning screen is shown, then advances warningImageIndex; it is
     * set back to 0 whenever the screen is hidden or the level rises.
     */
    private int warningImageTimer;
    private int warningImageIndex;
    /**
     * Ticks between background-music plays. It is paused rather than reset during warnings, so the
     * count resumes where it stopped.
     */
    private int bgmTimer;
    /**
     * Intensity last published to clients; during the clear grace period tick reads it back to
     * hold the previous level.
     */
    private int warningLevel;

    // Warning screen logic
    private int lastWarningLevel = 0;
    /**
     * Counts toward the 150-tick delay before the warning screen appears; it is cleared when the
     * screen appears or when the intensity falls below 2.
     */
    private int warningDisplayTimer = 0;
    /**
     * True once the storm voice for the current warning has been handled; the LV3+ path sets it
     * even when the cooldown kept the voice silent.
     */
    private boolean warningVoicePlayed = false;
    private boolean showWarningScreen = false; // Becomes true after the display delay

    private int typhoonLevel = 0;
    /**
     * tick only ever stores 0 or 2 here.
     */
    private int pendingVoiceLevel = 0; // Tracks which warning voice is waiting for its delay
    private int voiceCooldown = 0; // Prevents voice spam during intensity fluctuations (20 ticks/sec)
    /**
     * Changed only through setCycloneStrength; tick never reads or writes it and saveAdditional
     * does not store it.
     */
    private float cycloneStrength = 0.0f;

    // Heavy rain warning
    private boolean heavyRainWarning;
    private int heavyRainDisplayTimer = 0; // 30-second display timer
    private boolean showHeavyRainBanner = false;
    private boolean showExtremeRainBanner = false;
    private int extremeRainDisplayTimer = 0; // 10-second timer for extreme rain

    /**
     * Not saved; tick recomputes it every tick as the highest level found across all gauges in
     * range.
     */
    private int heavyRainLevel = 0; // 0=none, 1=heavy rain, 2=danger rain, 3=extreme rain

    /**
     * These sound flags are reset only when the rain level returns to 0, so each alert sound plays
     * once per rain episode even when its banner comes back.
     */
    private boolean heavyRainSoundPlayed = false;
    private boolean extremeRainSoundPlayed = false;

    /**
     * Ticks left before the next siren scan; it starts at 0, so the first tick after loading scans
     * straight away.
     */
    private int sirenSearchCooldown = 0;
    /**
     * Set back to 200 on every tick with intensity 2 or more and counted down otherwise; it is not
     * saved.
     */
    private int warningClearDelay = 0; // Grace period that keeps the warning level after it drops
    
    // Separate danger rain banner state
    private boolean showDangerRainBanner = false;
    private int dangerRainDisplayTimer = 0;
    private boolean dangerRainSoundPlayed = false;
    /**
     * Result of the last siren scan, reused on the ticks between scans; null when no siren was in
     * range.
     */
    private WarningSirenBlockEntity cachedSiren = null;

    private int weatherState = 0;
    /**
     * Overwritten on every tick by the gauge scan; tick itself works from its local closestGauge.
     */
    private RainGaugeBlockEntity cachedGauge = null;
    private int snowLevel = 0;
    private boolean bannerIsSnow = false; // Snow state latched when a banner triggers
    /**
     * Highest of the closest gauge's 24 hourly wind speeds, with maxWindHour holding its hour;
     * neither is cleared when no gauge is in range.
     */
    private float maxWind;
    private int maxWindHour;
    private float windSpeed;
    private int windAngle;
    /**
     * Cleared back to 0 as soon as the typhoon level drops to 0 or below.
     */
    private float peakWindSpeed = 0f;   // Peak wind speed recorded during the active typhoon
    /**
     * Absolute game-time tick of the recorded peak, -1 when no peak is held.
     */
    private long peakWindGameTime = -1L;
    /**
     * Day-time tick of the recorded peak; getPeakWindHour and getPeakWindMinute turn it into a
     * clock time.
     */
    private long peakWindDayTime  = -1L;

    public float getPeakWindSpeed() { return peakWindSpeed; }

    // Returns the day-time tick at which peak wind was recorded (-1 if never set)
    public long getPeakWindDayTime() { return peakWindDayTime; }
    // Returns raw float wind speed from the nearest RainGauge

    public float getWindSpeed() { return windSpeed; }
    // Returns wind angle from the nearest RainGauge

    public int getWindAngle() { return windAngle; }
    // Returns max wind speed across all 24 hours

    public float getMaxWind() { return maxWind; }
    // Returns which hour (0-23) had the max wind — used for display

    public int getMaxWindHour() { return maxWindHour; }
    // Returns whether the current banner was latched as a snow banner
    public boolean isBannerSnow() { return bannerIsSnow; }
    public int getSnowLevel() {
        return snowLevel;
    }
    // Returns the active weather state from the nearest RainGauge
    public int getWeatherState() { return weatherState; }

    public int getWarningLevel() {
        return warningLevel;
    }

    public boolean isShowingWarningScreen() {
        return showWarningScreen;
    }

    public int getWarningImageIndex() {
        return warningImageIndex;
    }

    // Typhoon level taken from the nearest siren
    public int getTyphoonLevel() {
        return typhoonLevel;
    }

    /**
     * tick overwrites this on every tick, with the siren's value or with 0 when no siren is found;
     * this setter neither marks the block changed nor syncs.
     */
    public void setTyphoonLevel(int level) {
        this.typhoonLevel = level;
    }
    
    public float getCycloneStrength() { return cycloneStrength; }
    /**
     * Marks the block dirty but sends no block update, so clients see the new value only on the
     * next sync.
     */
    public void setCycloneStrength(float s) { cycloneStrength = s; setChanged(); }

    public boolean isHeavyRainWarning() {
        return heavyRainWarning;
    }

    /**
     * Turns the stored day-time into a 24-hour clock where day-time 0 is 06:00. For example 37500
     * gives 13500 after the modulo, then 13 + 6 = 19. It returns 0 when no peak is recorded.
     */
    public int getPeakWindHour() {
        if (peakWindDayTime < 0L) return 0;
        long t = peakWindDayTime % 24000L;
        return (int) ((t / 1000L + 6L) % 24L);
    }
    /**
     * Maps the 1000 ticks of an hour onto 60 minutes: 13500 leaves 500, and 500 * 60 / 1000 = 30,
     * so 19:30 together with the hour above.
     */
    public int getPeakWindMinute() {
        if (peakWindDayTime < 0L) return 0;
        long t = peakWindDayTime % 24000L;
        return (int) ((t % 1000L) * 60L / 1000L);
    }

    /**
     * Acts only on a real change, so repeated calls with the same value send nothing. Flag 2 on
     * the update sends it to clients without neighbour updates. tick also writes this field
     * directly.
     */
    public void setHeavyRainWarning(boolean warning) {
        if (this.heavyRainWarning != warning) {
            this.heavyRainWarning = warning;
            setChanged();
            // Force client sync
            if (level instanceof ServerLevel serverLevel) {
                serverLevel.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
            }
        }
    }

    public boolean isShowingHeavyRainBanner() {
        return showHeavyRainBanner;
    }
    
    public boolean isShowingDangerRainBanner() {
        return showDangerRainBanner;
    }

    public boolean isShowingExtremeRainBanner() {
        return showExtremeRainBanner;
    }

    public TelevisionBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TELEVISION_BE.get(), pos, state);
    }

    @Override
    public void setChanged() {
        super.setChanged();
    }

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // heavyRainLevel, the sound-played flags, warningClearDelay, sirenSearchCooldown,
        // cycloneStrength and the cached block entities are not written, so after a reload they
        // start from their defaults.
        super.saveAdditional(tag, registries);
        tag.putInt("ImageIndex", this.imageIndex);
        tag.putInt("ImageTimer", this.imageTimer);
        tag.putInt("BgmTimer", this.bgmTimer);
        tag.putInt("WarningLevel", this.warningLevel);
        tag.putInt("LastWarningLevel", this.lastWarningLevel);
        tag.putInt("WarningDisplayTimer", this.warningDisplayTimer);
        tag.putBoolean("ShowWarningScreen", this.showWarningScreen);
        tag.putBoolean("WarningVoicePlayed", this.warningVoicePlayed);
        tag.putInt("WarningImageTimer", this.warningImageTimer);
        tag.putInt("WarningImageIndex", this.warningImageIndex);
        tag.putInt("PendingVoiceLevel", this.pendingVoiceLevel);
        tag.putInt("VoiceCooldown", this.voiceCooldown);
        tag.putInt("TyphoonLevel", this.typhoonLevel);
        tag.putBoolean("HeavyRainWarning", this.heavyRainWarning);
        tag.putBoolean("ShowHeavyRainBanner", this.showHeavyRainBanner);
        tag.putInt("HeavyRainDisplayTimer", this.heavyRainDisplayTimer);
        tag.putBoolean("ShowExtremeRainBanner", this.showExtremeRainBanner);
        tag.putInt("ExtremeRainDisplayTimer", this.extremeRainDisplayTimer);
        tag.putBoolean("ShowDangerRainBanner", this.showDangerRainBanner);
        tag.putInt("DangerRainDisplayTimer", this.dangerRainDisplayTimer);
        tag.putInt("WeatherState", this.weatherState);
        tag.putInt("SnowLevel", this.snowLevel);
        tag.putBoolean("BannerIsSnow", this.bannerIsSnow);
        tag.putFloat("WindSpeed", this.windSpeed);
        tag.putInt("WindAngle", this.windAngle);
        tag.putFloat("MaxWind", this.maxWind);
        tag.putInt("MaxWindHour", this.maxWindHour);
        tag.putFloat("PeakWindSpeed", this.peakWindSpeed);
        tag.putLong("PeakWindDayTime", this.peakWindDayTime);
        tag.putLong("PeakWindGameTime", this.peakWindGameTime);
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Missing keys read back as 0 or false. The peak times check for their key first, because
        // 0 would look like a real recording at 06:00 instead of the -1 meaning none.
        super.loadAdditional(tag, registries);
        this.imageIndex = tag.getInt("ImageIndex");
        this.imageTimer = tag.getInt("ImageTimer");
        this.bgmTimer = tag.getInt("BgmTimer");
        this.warningLevel = tag.getInt("WarningLevel");
        this.lastWarningLevel = tag.getInt("LastWarningLevel");
        this.warningDisplayTimer = tag.getInt("WarningDisplayTimer");
        this.showWarningScreen = tag.getBoolean("ShowWarningScreen");
        this.warningVoicePlayed = tag.getBoolean("WarningVoicePlayed");
        this.warningImageTimer = tag.getInt("WarningImageTimer");
        this.warningImageIndex = tag.getInt("WarningImageIndex");
        this.pendingVoiceLevel = tag.getInt("PendingVoiceLevel");
        this.voiceCooldown = tag.getInt("VoiceCooldown");
        this.typhoonLevel = tag.getInt("TyphoonLevel");
        this.heavyRainWarning = tag.getBoolean("HeavyRainWarning");
        this.showHeavyRainBanner = tag.getBoolean("ShowHeavyRainBanner");
        this.heavyRainDisplayTimer = tag.getInt("HeavyRainDisplayTimer");
        this.showExtremeRainBanner = tag.getBoolean("ShowExtremeRainBanner");
        this.extremeRainDisplayTimer = tag.getInt("ExtremeRainDisplayTimer");
        this.showDangerRainBanner = tag.getBoolean("ShowDangerRainBanner");
        this.dangerRainDisplayTimer = tag.getInt("DangerRainDisplayTimer");
        this.weatherState = tag.getInt("WeatherState");
        this.snowLevel = tag.getInt("SnowLevel");
        this.bannerIsSnow = tag.getBoolean("BannerIsSnow");
        this.windSpeed = tag.getFloat("WindSpeed");
        this.windAngle = tag.getInt("WindAngle");
        this.maxWind = tag.getFloat("MaxWind");
        this.maxWindHour = tag.getInt("MaxWindHour");
        this.peakWindSpeed = tag.getFloat("PeakWindSpeed");
        this.peakWindDayTime = tag.contains("PeakWindDayTime")  ? tag.getLong("PeakWindDayTime")  : -1L;
        this.peakWindGameTime = tag.contains("PeakWindGameTime") ? tag.getLong("PeakWindGameTime") : -1L;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // Built from getUpdateTag and sent to clients whenever sendBlockUpdated is called for this
        // position.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Carries every field saveAdditional writes, so clients get the full display state on each
        // sync.
        return this.saveWithoutMetadata(registries);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, TelevisionBlockEntity be) {
        // All the state below is computed on the server only; clients receive it through the
        // update packet.
        if (level.isClientSide) return;

        // Counted down before anything else, so the voice cooldown keeps running on ticks when no
        // sound plays.
        if (be.voiceCooldown > 0) be.voiceCooldown--;

        boolean needsSync = false;
        int currentIntensity = 0;

        WarningSirenBlockEntity siren = be.cachedSiren;
        // The scan runs when the counter is 0 and then sets it to 10; the next 10 ticks only count
        // down and reuse cachedSiren, so a scan happens once every 11 ticks.
        if (be.sirenSearchCooldown > 0) {
            be.sirenSearchCooldown--;
        } else {
            be.sirenSearchCooldown = 10;
        WarningSirenBlockEntity nearest = null;
        double closestDist = Double.MAX_VALUE;
        // Scans a 129 by 33 by 129 box and keeps the siren with the smallest squared distance; on
        // a tie, the first one found stays.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-64, -16, -64), pos.offset(64, 16, 64))) {
            BlockEntity sirenBe = level.getBlockEntity(p);
            if (sirenBe instanceof WarningSirenBlockEntity s) {
                double dist = p.distSqr(pos);
                if (dist < closestDist) {
                    closestDist = dist;
                    nearest = s;
                }
            }
        } be.cachedSiren = nearest;
        siren = nearest;
        }

        if (siren != null) {
            // With no siren the intensity stays 0, which later clears the warning once the grace
            // period has run out.
            currentIntensity = siren.getWarningLevel();

            // Sync typhoon level from the siren
            int sirenTyphoonLevel = siren.getTyphoonLevel();
            if (be.typhoonLevel != sirenTyphoonLevel) {
                be.typhoonLevel = sirenTyphoonLevel;
                needsSync = true;
            }
        } else if (be.typhoonLevel != 0) {
            // Ensures TV resets if the siren is destroyed mid-warning
            be.typhoonLevel = 0;
            needsSync = true;
        }

        if (currentIntensity >= 2) {
            // For example, if the siren drops from 3 to 0, the TV keeps showing level 3 for 200
            // more ticks; a return to 2 or more during that time restarts the full 200.
            be.warningClearDelay = 200; // 10 seconds
        } else if (be.warningClearDelay > 0) {
            be.warningClearDelay--;
            // Hold the previous warning level during the grace period
            currentIntensity = be.warningLevel;
        }

        // --- HEAVY RAIN DETECTION ---
        int detectedHeavyRainLevel = 0;
        // Unlike the siren search, this 65 by 17 by 65 scan runs on every tick, and every gauge
        // found counts toward the rain level, not only the closest one.
        RainGaugeBlockEntity closestGauge  = null;
        double               closestGaugeDist = Double.MAX_VALUE;
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-32, -8, -32), pos.offset(32, 8, 32))) {
            BlockEntity gaugeBeRaw = level.getBlockEntity(p);
            if (gaugeBeRaw instanceof RainGaugeBlockEntity gb) {
                double dist = p.distSqr(pos);
                if (dist < closestGaugeDist) {
                    closestGaugeDist = dist;
                    closestGauge = gb;
                }
                boolean instantHeavy = gb.isInstantHeavyRain();
                float smoothRain = 0.0f;
                
                // Weighted sum over the last 6 hours, newest hour weighted most
                for (int i = 0; i < 6; i++) {
                    // Walks backwards from the gauge's last hour, wrapping past midnight: if the
                    // last hour is 2, then i = 4 reads hour 22.
                    int targetHour = (gb.getLastHour() - i + 24) % 24;
                    float hourRain = RainHourManager.getHour(gb.getBlockPos(), targetHour);
                    // The weights for hours 0 to 5 are 1.0, 0.85, 0.7, 0.55, 0.4 and 0.25, which
                    // sum to 3.75. So 40 in every hour gives 150, which reaches danger but not
                    // extreme.
                    float weight = Math.max(0.1f, 1.0f - (i * 0.15f)); // Prevent negative weights
                    smoothRain += (hourRain * weight);
                }

                // Only heavy rain can also come from the gauge's instant flag; danger and extreme
                // depend on the weighted sum alone.
                boolean isHeavyRain   = instantHeavy || smoothRain >= 50.0f;
                boolean isDangerRain  = smoothRain >= 100.0f;
                boolean isExtremeRain = smoothRain >= 200.0f;
                
                // These checks only raise the level, so the result is the highest level across all
                // gauges and a weaker gauge never lowers it.
                if (isExtremeRain) {
                    // Extreme rain overrides both others
                    detectedHeavyRainLevel = 3;
                } else if (isDangerRain && detectedHeavyRainLevel < 2) {
                    detectedHeavyRainLevel = 2;
                }
                if (isHeavyRain && detectedHeavyRainLevel < 1) {
                    detectedHeavyRainLevel = 1;
                }
            }
        }
        // Always store which gauge we are reading from (max wind is read here too)
        be.cachedGauge = closestGauge;

        // Read wind data live, and update the TV's internal maxWind
        if (closestGauge != null) {
            // Picks the strongest of the 24 hourly speeds; the strict comparison keeps the
            // earliest hour on a tie, and an all-zero day gives 0 at hour 0.
            float peakWind = 0.0f;
            int peakHour = 0;
            for (int i = 0; i < 24; i++) {
                float w = closestGauge.getWindSpeedForHour(i);
                if (w > peakWind) { peakWind = w; peakHour = i; }
            }
            if (be.maxWind != peakWind || be.maxWindHour != peakHour) {
                be.maxWind = peakWind;
                be.maxWindHour = peakHour;
                be.setChanged();
                // This change is sent straight away with its own update instead of waiting for
                // needsSync at the end of the tick.
                if (level != null) level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
            }
            // Send live wind speed to the client
            float liveWindSpeed = closestGauge.getWindSpeed();
            // Live speed and angle are copied every tick and synced only when either one differs.
            int   liveWindAngle = closestGauge.getWindAngle();
            if (be.windSpeed != liveWindSpeed || be.windAngle != liveWindAngle) {
                be.windSpeed = liveWindSpeed;
                be.windAngle = liveWindAngle;
                needsSync = true;
            }

            // Track the highest wind speed — only accumulate while a typhoon is active
            if (level instanceof ServerLevel sl) {
                // The peak holds only during a typhoon: with live speeds of 30, then 45, then 40,
                // it keeps 45 and the time it happened, then resets to 0 and -1 once the typhoon
                // level falls to 0.
                if (be.typhoonLevel <= 0 && be.peakWindSpeed > 0f) {
                    be.peakWindSpeed  = 0f;
                    be.peakWindDayTime = -1L;
                    be.peakWindGameTime = -1L;
                    needsSync = true;
                }
                if (be.typhoonLevel > 0 && liveWindSpeed > be.peakWindSpeed) {
                    be.peakWindSpeed = liveWindSpeed;
                    be.peakWindDayTime = sl.getDayTime();    // day-time tick for the clock display
                    be.peakWindGameTime = sl.getGameTime();
                    needsSync = true;
                }
            }
        } else {
            // No gauge in range: reset the wind state
            if (be.windSpeed != 0f || be.windAngle != 0) {
                // Without a gauge, live wind reads as calm, while maxWind and the peak stay as
                // they were.
                be.windSpeed = 0f;
                be.windAngle = 0;
                needsSync = true;
            }
        }

        // Read the weather state from the closest gauge
        int newWeatherState = (closestGauge != null) ? closestGauge.getWeatherState() : 0;
        // Weather state falls back to 0 when no gauge is in range.
        if (newWeatherState != be.weatherState) { be.weatherState = newWeatherState; needsSync = true; }

        // Snow level likewise falls back to 0 without a gauge.
        int detectedSnowLevel = (closestGauge != null) ? closestGauge.getSnowLevel() : 0;
        if (detectedSnowLevel != be.snowLevel) {
            be.snowLevel = detectedSnowLevel;
            needsSync = true;
        }

        // The stored level follows the detected one every tick; the banners below react to the
        // stored value.
        boolean heavyRainChanged = (be.heavyRainLevel != detectedHeavyRainLevel);
        if (heavyRainChanged) {
            be.heavyRainLevel = detectedHeavyRainLevel;
            needsSync = true;
        }

        // Boolean flags for each rain level to unify alert logic and banner triggers
        boolean isHeavy   = (be.heavyRainLevel == 1);
        // Since heavyRainLevel holds one value from 0 to 3, at most one of these flags is true.
        boolean isDanger  = (be.heavyRainLevel == 2);
        boolean isExtreme = (be.heavyRainLevel == 3);

        // Locks in the snow state strictly when a NEW weather warning banner triggers
        boolean newWarningTriggered = (isHeavy && !be.showHeavyRainBanner) ||
                                      (isDanger && !be.showDangerRainBanner) ||
                                      (isExtreme && !be.showExtremeRainBanner);
        // Latched only on the tick a banner starts: a snow level of 2 or more makes the banner a
        // snow banner, and a snow level of 1 does not.
        if (newWarningTriggered) {
            be.bannerIsSnow = (be.snowLevel >= 2); // Latch snow only if level >= 2
        }
        if (be.heavyRainLevel == 0) {
            // With no rain level, no banner can be showing as snow.
            be.bannerIsSnow = false;
        }

        // Heavy rain: trigger banner + one-shot alert sound
        if (isHeavy && !be.showHeavyRainBanner) {
            // While the level stays at 1, the banner comes back on the tick after its countdown
            // ends, but heavyRainSoundPlayed keeps the alert from sounding again.
            be.heavyRainWarning = true;
            be.showHeavyRainBanner = true;
            // The countdown below runs on this same tick, so 600 becomes 599 at once and the
            // banner lasts 600 ticks.
            be.heavyRainDisplayTimer = 600; // 30s
            if (!be.heavyRainSoundPlayed) {
                level.playSound(null, pos, ModSounds.TV_ALERT.get(), SoundSource.BLOCKS,
                    Config.TV_ALERT_VOLUME.get().floatValue(), 1.0f);
                be.heavyRainSoundPlayed = true;
            }
            needsSync = true;
        }
        
        // Danger rain: trigger banner and immediate sound
        if (isDanger && !be.showDangerRainBanner) {
            // A rising level does not hide lower banners; for example, going from 1 to 2 leaves
            // the heavy banner counting down alongside this one.
            be.showDangerRainBanner = true;
            be.dangerRainDisplayTimer = 400; // 20 seconds
            if (!be.dangerRainSoundPlayed) {
                level.playSound(null, pos, ModSounds.TV_ALERT2.get(), SoundSource.BLOCKS,
                    Config.TV_ALERT2_VOLUME.get().floatValue(), 1.0f);
                be.dangerRainSoundPlayed = true;
            }
            needsSync = true;
        }

        // Extreme rain: trigger banner + one-shot loud alert sound
        if (isExtreme && !be.showExtremeRainBanner) {
            // Extreme rain plays the same sound and volume setting as danger rain, with the
            // shortest banner of the three.
            be.showExtremeRainBanner = true;
            be.extremeRainDisplayTimer = 200; // 10s
            if (!be.extremeRainSoundPlayed) {
                level.playSound(null, pos, ModSounds.TV_ALERT2.get(), SoundSource.BLOCKS,
                    Config.TV_ALERT2_VOLUME.get().floatValue(), 1.0f);
                be.extremeRainSoundPlayed = true;
            }
            needsSync = true;
        }

        // Reset banners and sound-played flags when the rain level drops to none
        // Note: warningVoicePlayed (storm voice) is NOT reset here — it must only
        // reset when the TV transitions to no-warning (showWarningScreen = false)
        if (be.heavyRainLevel == 0) {
            // Only a return to level 0 resets these; a drop from 3 to 1 keeps every flag and lets
            // the lower banner start again.
            be.heavyRainWarning       = false;
            be.showHeavyRainBanner    = false;
            be.showDangerRainBanner   = false;
            be.showExtremeRainBanner  = false;
            be.heavyRainSoundPlayed   = false;
            be.dangerRainSoundPlayed  = false;
            be.extremeRainSoundPlayed = false;
        }

        // Intensity increasing (e.g. LV1 -> LV2, LV2 -> LV3, etc.)
        if (currentIntensity > be.lastWarningLevel && currentIntensity >= 2) {
            // A rise to level 2 or more always plays TV_ALERT; for example, going from 1 to 3
            // plays TV_ALERT together with the TV_ALERT_LV4 voice.
            level.playSound(null, pos, ModSounds.TV_ALERT.get(), SoundSource.BLOCKS, Config.TV_ALERT_VOLUME.get().floatValue(), 1.0f);

            if (currentIntensity >= 3) {
                // LV3+: Voice line plays immediately on the TV itself
                SoundEvent voice = switch (currentIntensity) {
                    // Intensity 3 maps to the LV4 sound and 4 to the LV5 sound; 5 or more plays no
                    // voice.
                    case 3 -> ModSounds.TV_ALERT_LV4.get();
                    case 4 -> ModSounds.TV_ALERT_LV5.get();
                    default -> null;
                };
                // Cooldown prevents voice spam during level fluctuations between 2 and 3
                if (voice != null && be.voiceCooldown <= 0) {
                    level.playSound(null, pos, voice, SoundSource.BLOCKS, Config.TV_VOICE_VOLUME.get().floatValue(), 1.0f);
                    // This 1000-tick cooldown also blocks the deferred LV2 voice, since both check
                    // voiceCooldown.
                    be.voiceCooldown = 1000; // 50 seconds
                }
                // Set even when the cooldown kept the voice silent, so a missed voice is not
                // retried.
                be.warningVoicePlayed = true;
            } else {
                // LV2: Defer the voice line until the warning screen is shown
                be.warningVoicePlayed = false;
                // Level 2 plays its voice only once the delayed warning screen appears.
                be.pendingVoiceLevel = 2;
            }
        }

        // Publishes the intensity, including a level held during the grace period.
        if (currentIntensity != be.warningLevel) {
            be.warningLevel = currentIntensity;
            needsSync = true;
        }

        // Reset image slideshow when warning level increases so new image shows immediately
        if (currentIntensity > be.lastWarningLevel) {
            // If upgrading cleanly past LV2, cancel any pending deferred LV2 voice line
            if (be.pendingVoiceLevel != 0 && currentIntensity > 2) {
                // For example, a rise from 2 to 3 before the screen has appeared drops the pending
                // LV2 voice, because the LV3+ voice has just been handled.
                be.pendingVoiceLevel = 0;
            }
            // Starts the new level's image set from the first image.
            be.warningImageIndex = 0;
            be.warningImageTimer = 0;
            needsSync = true;
        }

        // --- WARNING SCREEN DELAY LOGIC ---
        be.lastWarningLevel = currentIntensity;
        // lastWarningLevel must be updated only after the rise checks above have compared against
        // it; because the grace period holds the intensity, a short dip in the siren level does
        // not count as a new rise.
        if (currentIntensity >= 2) {
            if (!be.showWarningScreen) {
                // Once shown, the screen stays until the intensity drops below 2, so a rise from 2
                // to 3 while it is up does not start the 150-tick delay again.
                be.warningDisplayTimer++;
                if (be.warningDisplayTimer >= 150) { // 7.5 seconds delay after warning is issued
                    be.warningDisplayTimer = 0;
                    be.showWarningScreen = true;
                    be.warningImageIndex = 0;
                    be.warningImageTimer = 0;
                    needsSync = true;
                    // Play the deferred LV2 voice line once the screen appears
                    if (be.pendingVoiceLevel == 2 && be.voiceCooldown <= 0) {
                        level.playSound(null, pos, ModSounds.TV_ALERT_LV3.get(), SoundSource.BLOCKS,
                            Config.TV_ALERT_LV3_VOLUME.get().floatValue(), 1.0f);
                        be.voiceCooldown = 360; // 18 seconds
                        be.pendingVoiceLevel = 0;
                        be.warningVoicePlayed = true;
                    }
                }
            }
        } else {
            // Only does anything when some warning state is left over, so quiet ticks do not
            // trigger a sync.
            if (be.showWarningScreen || be.warningDisplayTimer != 0 || be.warningVoicePlayed || be.pendingVoiceLevel != 0) {
                be.warningDisplayTimer = 0;
                be.showWarningScreen = false;
                be.warningVoicePlayed = false;
                be.pendingVoiceLevel = 0;
                needsSync = true;
            }
        }

        if (be.showWarningScreen) {
            be.warningImageTimer++;
            if (be.warningImageTimer >= 200) { // 10 seconds rotation
                be.warningImageTimer = 0;
                // Levels 2 and 3 rotate through 3 images and level 4 through 4: at level 4 the
                // index cycles 0, 1, 2, 3, 0.
                int totalImages = switch (currentIntensity) {
                    case 2 -> 3;
                    case 3 -> 3;
                    case 4 -> 4;
                    default -> 1;
                };
                // The wrap uses the count for the current level, and the index was reset to 0 when
                // the level rose.
                be.warningImageIndex = (be.warningImageIndex + 1) % totalImages;
                needsSync = true;
            }
        } else {
            // Keep image on index 0 when not showing special warnings
            be.warningImageTimer = 0;
            // Reset without a sync, since clients only ever see it while the screen is shown.
            be.warningImageIndex = 0;
        }

        // --- NORMAL BROADCAST LOGIC ---
        if (currentIntensity <= 1) {
            // Slideshow timer: 100 ticks = 5 seconds
            be.imageTimer++;
            // Every 100 ticks the slide advances modulo 4; for example, slide 3 wraps back to 0.
            if (be.imageTimer >= 100) {
                be.imageTimer = 0;
                be.imageIndex = (be.imageIndex + 1) % 4;
                needsSync = true;
            }
        }

        // BGM loop with configurable volume
        if (currentIntensity <= 1) {
            be.bgmTimer++;
            // Plays the background music every 190 ticks while no warning above level 1 is in
            // effect.
            if (be.bgmTimer >= 190) { // 9.5 seconds (190 ticks)
                be.bgmTimer = 0;
                level.playSound(null, pos, ModSounds.TV_BGM.get(), SoundSource.BLOCKS, Config.TV_BGM_VOLUME.get().floatValue(), 1.0f);
            }
        }

        // Heavy rain banner timer countdown
        if (be.showHeavyRainBanner) {
            // The three banner timers count down independently, so several banners can be showing
            // at once.
            be.heavyRainDisplayTimer--;
            if (be.heavyRainDisplayTimer <= 0) {
                be.showHeavyRainBanner = false;
                needsSync = true;
            }
        }
        
        // Danger rain banner countdown
        if (be.showDangerRainBanner) {
            // Counts down the 400 ticks set when the danger banner started.
            be.dangerRainDisplayTimer--;
            if (be.dangerRainDisplayTimer <= 0) {
                be.showDangerRainBanner = false;
                needsSync = true;
            }
        }

        // Counts down the 200 ticks set when the extreme banner started.
        if (be.showExtremeRainBanner) {
            be.extremeRainDisplayTimer--;
            if (be.extremeRainDisplayTimer <= 0) {
                be.showExtremeRainBanner = false;
                needsSync = true;
            }
        }

        // One save and client update per tick covers every change flagged above.
        if (needsSync) {
            be.setChanged();
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
        }
    }

    /**
     * Normal-broadcast slide from 0 to 3, advanced only while the intensity is 1 or below.
     */
    public int getImageIndex() { return imageIndex; }
}
