/*
 * Declares every setting of the mod's common configuration on one shared ModConfigSpec.Builder and
 * freezes them into SPEC, which the mod's constructor registers as a COMMON config. The fields are
 * created during static initialisation in declaration order, so that order is also the order of
 * entries in the generated file. SPEC must stay the last definition, because anything defined on
 * BUILDER after build() is not part of the spec. Other code reads a setting by calling get() on
 * its field, as RainHourManager does with HOUR_TICKS and the server-start handler does with
 * USE_PMWEATHER_HUMIDITY. The string given to each define call is the key written to the file, so
 * renaming a key means a value saved under the old key is no longer read.
 */
package com.priritia.pmwrainmod;

import com.priritia.pmwrainmod.client.util.WindUnitUtil;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    /**
     * Private so that only this class adds entries; every define call below mutates this one
     * builder in turn.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Read once at server start by the mod class, which prints it to standard output; default
     * false.
     */
    public static final ModConfigSpec.BooleanValue USE_PMWEATHER_HUMIDITY = BUILDER
            .comment("Use PMWeather's built-in humidity calculation instead of custom calculation")
            .define("usePMWeatherHumidity", false);

    public static final ModConfigSpec.BooleanValue USE_METERS_PER_SECOND = BUILDER
            .comment("Use meters per second for wind speed (false = mph)")
            .define("useMetersPerSecond", true);

    public static final ModConfigSpec.BooleanValue USE_FAHRENHEIT = BUILDER
            .comment("Display temperature in Fahrenheit instead of Celsius")
            .define("useFahrenheit", false);
    public static final ModConfigSpec.BooleanValue USE_ACCUMULATED_RAIN = BUILDER
            .comment("Rain mode: true = accumulated over time (realistic), false = instant snapshot (old behavior)")
            .define("useAccumulatedRain", true);
    /**
     * Bounded to 4 through 80 samples, default 24.
     */
    public static final ModConfigSpec.IntValue RADAR_SAMPLES = BUILDER
            .comment("Number of samples per terrain block for rain radar")
            .defineInRange("radarSamples", 24, 4, 80);
    public static final ModConfigSpec.BooleanValue RADAR_USE_GAUGE_POSITION = BUILDER
            .comment("Use RainGauge position for radar instead of player")
            .define("radarUseGaugePosition", true);
    public static final ModConfigSpec.BooleanValue RADAR_USE_PLAYER_POSITION = BUILDER
            .comment("Fix radar center to player position and keep history when switching")
            .define("radarUsePlayerPosition", false);
    /**
     * Bounded to 16 through 1024 blocks per step, default 48.
     */
    public static final ModConfigSpec.IntValue RADAR_BASE_STEP = BUILDER
            .comment("Base step distance for radar (larger = wider but rougher)")
            .defineInRange("radarBaseStep", 48, 16, 1024);
    public static final ModConfigSpec.BooleanValue RADAR_AUTO_UPDATE = BUILDER
            .comment("Base step distance for radar (larger = wider but rougher)")
            .define("radarAutoUpdate", true);
    /**
     * Bounded to 500 through 25,000 blocks, default 2,200.
     */
    public static final ModConfigSpec.DoubleValue RADAR_MAX_DISTANCE = BUILDER
            .comment("Maximum radar distance (blocks)")
            .defineInRange("radarMaxDistance", 2200.0, 500.0, 25000.0);
    /**
     * The upper bound of Integer.MAX_VALUE leaves the interval effectively unlimited above. At the
     * standard 20 ticks per second the default of 1000 is 50 seconds, and 1 means an update every
     * tick.
     */
    public static final ModConfigSpec.IntValue RADAR_UPDATE_INTERVAL_TICKS = BUILDER
            .comment(
                    "How many ticks between radar updates. Vanilla default corresponds to 1000 (~50 seconds real time). Lower = more frequent updates (heavier), higher = less frequent (lighter).")
            .defineInRange("radarUpdateIntervalTicks", 1000, 1, Integer.MAX_VALUE);
    /**
     * Bounded to 2 through 128, default 64.
     */
    public static final ModConfigSpec.DoubleValue WIND_SPEED_MULTIPLIER = BUILDER
            .comment("Wind speed rotation multiplier for anemometer")
            .defineInRange("windSpeedMultiplier", 64.0, 2.0, 128.0);
    public static final ModConfigSpec.BooleanValue USE_INCHES = BUILDER
            .comment("Use inches for snow depth instead of centimeters")
            .define("useInches", false);
    /**
     * Bounded to 1200 through 16000, default 3000.
     */
    public static final ModConfigSpec.IntValue CYCLONE_MAX_WIDTH = BUILDER
            .comment("Override cyclone max width")
            .defineInRange("cycloneMaxWidth", 3000, 1200, 16000);
    /**
     * The minimum is 1, so this setting cannot turn cyclones off entirely, unlike maxSqualls,
     * which accepts 0.
     */
    public static final ModConfigSpec.IntValue MAX_CYCLONES = BUILDER
            .comment("Maximum number of cyclones")
            .defineInRange("maxCyclones", 3, 1, 100);
    /**
     * Java widens the int bounds 1000 and 100000 to double here. The two Fujiwhara strengths that
     * follow use a lower bound of 0.00001, so neither can be set to exactly zero.
     */
    public static final ModConfigSpec.DoubleValue INTERACTION_DISTANCE = BUILDER
            .comment("Fujiwhara Effect Interaction Distance default 9000")
            .defineInRange("interactionDistance", 9000.0, 1000, 100000);
    public static final ModConfigSpec.DoubleValue REPULSION_STRENGTH = BUILDER
            .comment("Fujiwhara Effect Repulsion Strength default 0.3")
            .defineInRange("repulsionStrength", 0.3, 0.00001, 30);
    public static final ModConfigSpec.DoubleValue ROTATION_STRENGTH = BUILDER
            .comment("Fujiwhara Effect Rotation Strength default 0.05")
            .defineInRange("rotationStrength", 0.05, 0.00001, 30);
    /**
     * Accepts 0 through 1000, default 4.0.
     */
    public static final ModConfigSpec.DoubleValue CYCLONE_SPEED_THRESHOLD = BUILDER
            .comment("Cyclone")
            .defineInRange("cycloneSpeedThreshold", 4.0, 0, 1000);
    // 速度が閾値を超えた場合に、超過分に対して適用される減衰率
    public static final ModConfigSpec.DoubleValue CYCLONE_SPEED_WEAKEN_RATE = BUILDER
            .comment("aa")
            .defineInRange("cycloneSpeedWeakenRate", 5.0, 0.0, 100.0);
    // 現在いる場所のバイオームが乾燥している場合に適用される、毎秒の弱体化量
    public static final ModConfigSpec.DoubleValue CYCLONE_DRY_BIOME_WEAKEN_RATE = BUILDER
            .comment("aa")
            .defineInRange("cycloneDryBiomeWeakenRate", 0.05, 0, 10);
    /**
     * Both delays are in ticks and accept 0 through 1,000,000. At 20 ticks per second, the default
     * minimum of 120 ticks is 6 seconds and the default maximum of 48000 ticks is 40 minutes.
     */
    public static final ModConfigSpec.IntValue CYCLONE_SPAWN_MIN_DELAY = BUILDER
            .comment("Minimum delay between cyclone spawn checks in ticks")
            .defineInRange("cycloneSpawnMinDelay", 120, 0, 1000000);
    public static final ModConfigSpec.IntValue CYCLONE_SPAWN_MAX_DELAY = BUILDER
            .comment("Maximum delay between cyclone spawn checks in ticks")
            .defineInRange("cycloneSpawnMaxDelay", 48000, 0, 1000000);
    public static final ModConfigSpec.BooleanValue ENABLE_CYCLONE_COLD_WAKE = BUILDER
            .comment(
                    "Should I enable the feature that causes sea surface temperatures to drop temporarily after a typhoon passes (Cold Wake)?")
            .define("enableCycloneColdWake", true);
    // S字カーブの中央点（温度）。この温度で最大強度の50%になる
    public static final ModConfigSpec.DoubleValue CYCLONE_SST_MIDPOINT = BUILDER
            .comment("Temperature at the center of the S-curve (°C). At this temperature, 50% of the upper limit is reached.")
            .defineInRange("cycloneSstMidpoint", 27.0, 0.0, 40.0);
    // S字カーブの急さ。値が大きいほど閾値付近での変化が急激になる
    public static final ModConfigSpec.DoubleValue CYCLONE_SST_STEEPNESS = BUILDER
            .comment("The steepness of the S-curve. The larger the value, the more rapidly it changes near the threshold.")
            .defineInRange("cycloneSstSteepness", 0.8, 0.1, 5.0);
    // 海水温が十分に高い場合（31度付近）の最大強度（カテゴリ5相当）
    public static final ModConfigSpec.DoubleValue CYCLONE_MAX_WINDSPEED_AT_SST_CAP = BUILDER
            .comment("Maximum strength when the SST is sufficiently high (around 31 degrees). Assumes Cat 5 equivalent.")
            .defineInRange("cycloneMaxWindspeedAtSstCap", 174.0, 50.0, 250.0);
    // 湿度がこの値を下回る場合に、上限値が減少し始めるしきい値（0-100）
    public static final ModConfigSpec.DoubleValue CYCLONE_HUMIDITY_THRESHOLD = BUILDER
            .comment("If the humidity falls below this level, the upper limit begins to decrease.")
            .defineInRange("cycloneHumidityThreshold", 99.8, 0.0, 100.0);
    // 海水温が十分に高い場合の、湿度に関わらず保証される最低強度（カテゴリ2の下限目安）
    public static final ModConfigSpec.DoubleValue CYCLONE_MIN_WINDSPEED_FLOOR = BUILDER
            .comment("When sea surface temperatures are sufficiently high, the minimum guaranteed intensity (Cat. 2 lower limit guideline), regardless of humidity")
            .defineInRange("cycloneMinWindspeedFloor", 96.0, 0, 200);
    // 最大幅を超えた台風を消滅させるかどうか
    public static final ModConfigSpec.BooleanValue CYCLONE_WIDTH_LIMIT_ENABLED = BUILDER
            .comment("If true, cyclones with a width 501 or more above CYCLONE_MAX_WIDTH are removed.")
            .define("cycloneWidthLimitEnabled", true);

    public static final ModConfigSpec.BooleanValue OVERRIDE_CYCLONE = BUILDER
            .comment("Enable cyclone overrides")
            .define("overrideCyclone", true);
    /**
     * Bounded to 0.05 through 75, with the int upper bound widened to double; default 20.
     */
    public static final ModConfigSpec.DoubleValue SQUALL_SPEED = BUILDER
            .comment("Squall movement speed")
            .defineInRange("squallSpeed", 20.0, 0.05, 75);
    /**
     * This entry and maxSqualls have no comment() call, so the file shows no description line for
     * either key.
     */
    public static final ModConfigSpec.DoubleValue SQUALL_SPAWN_DISTANCE = BUILDER
            .defineInRange("squallSpawnDistance", 1500.0, 100.0, 50000.0);
    /**
     * Zero is allowed, which turns this count off, unlike maxCyclones.
     */
    public static final ModConfigSpec.IntValue MAX_SQUALLS = BUILDER
            .defineInRange("maxSqualls", 2, 0, 100);
    public static final ModConfigSpec.BooleanValue ENABLE_CUSTOM_SQUALLS = BUILDER
            .comment("Enable custom squall spawning")
            .define("enableCustomSqualls", true);
    /**
     * All five TV volumes share the range 0.0 through 2.0 with default 1.0. This key mixes
     * underscores with camel case and must stay exactly as written for saved values to be read.
     */
    public static final ModConfigSpec.DoubleValue TV_BGM_VOLUME = BUILDER
            .comment("TV BGM volume")
            .defineInRange("tv_bgm_Volume", 1.0, 0.0, 2.0);
    public static final ModConfigSpec.DoubleValue TV_ALERT_VOLUME = BUILDER
            .comment("TV alert chime volume")
            .defineInRange("tvAlertVolume", 1.0, 0.0, 2.0);
    public static final ModConfigSpec.DoubleValue TV_ALERT2_VOLUME = BUILDER
            .comment("TV alert2 chime volume")
            .defineInRange("tvAlert2Volume", 1.0, 0.0, 2.0);
    public static final ModConfigSpec.DoubleValue TV_ALERT_LV3_VOLUME = BUILDER
            .comment("TV alert lv3 chime volume")
            .defineInRange("tvAlertLv3Volume", 1.0, 0.0, 2.0);
    public static final ModConfigSpec.DoubleValue TV_VOICE_VOLUME = BUILDER
            .comment("TV warning voice volume")
            .defineInRange("tvVoiceVolume", 1.0, 0.0, 2.0);
    /**
     * The base volume is capped at 1.0, while the gain below may reach 10.0 and defaults to 3.5.
     */
    public static final ModConfigSpec.DoubleValue RAIN_SOUND_VOLUME = BUILDER
            .comment("Rain sound base volume")
            .defineInRange("rainSoundBaseVolume", 1.0, 0.0, 1.0);
    public static final ModConfigSpec.DoubleValue RAIN_SOUND_GAIN = BUILDER
            .comment("Rain sound gain multiplier")
            .defineInRange("rainSoundGain", 3.5, 0.1, 10.0);
    /**
     * RainHourManager multiplies this by 24 in long arithmetic to get the age after which an
     * hourly slot is stale, so even Integer.MAX_VALUE cannot overflow there. With the default 1000
     * that age is 24000 ticks; with 6000 it is 144000.
     */
    public static final ModConfigSpec.IntValue HOUR_TICKS = BUILDER
            .comment(
                    "How many ticks are treated as '1 hour' for rain accumulation and hourly weather history. Vanilla default is 1000 (=50 seconds). Adjust to match other mods (e.g. for a pmwu ao mod You'll need to change this depending on your settings.（If you're using the default settings for PMWU AO, set it to 6000 If not, calculate how many times longer it will take compared to the vanilla version).")
            .defineInRange("hourTicks", 1000, 1, Integer.MAX_VALUE);
    /**
     * defineEnum writes the enum constant's name to the file; default MPH. This is independent of
     * the useMetersPerSecond boolean above.
     */
    public static final ModConfigSpec.EnumValue<WindUnitUtil.Unit> WIND_DISPLAY_UNIT = BUILDER
            .comment("Unit used to display wind speed on TV screens (MPH, KMH, KNOTS, MS)")
            .defineEnum("windDisplayUnit", WindUnitUtil.Unit.MPH);

    public static final ModConfigSpec.IntValue CLOUD_SAMPLE_COUNT = BUILDER
            .comment("Number of cloud samples around the rain gauge")
            .defineInRange("cloudSampleCount", 8, 1, 64);
    /**
     * A radius of 0 is allowed; default 320, maximum 5000.
     */
    public static final ModConfigSpec.IntValue CLOUD_DETECTION_RADIUS = BUILDER
            .comment("Cloud detection radius for rain gauge (blocks)")
            .defineInRange("cloudDetectionRadius", 320, 0, 5000);
    /**
     * Unlike the other keys, this one starts with a capital letter, and it must stay as written.
     * The range is 1 through 3600 seconds, so at most one hour.
     */
    public static final ModConfigSpec.IntValue HEAVY_RAIN_WARNING_SECONDS = BUILDER
            .comment("The timing of warnings based on the duration of heavy rain (Second)")
            .defineInRange("HeavyRainWarningSeconds", 15, 1, 3600);
    /**
     * Freezes every definition above into the spec. Calling get() on any value before this spec is
     * registered and loaded throws.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Returns true only when obj is a String that names an entry in the item registry, and any
     * non-String gives false before the lookup runs. A malformed id makes ResourceLocation.parse
     * throw rather than return false.
     */
    private static boolean validateItemName(Object obj) {
        return obj instanceof String itemName && BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(itemName));
    }
}
