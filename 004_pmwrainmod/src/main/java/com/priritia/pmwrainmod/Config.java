/*
 * Declares the mod's settings as NeoForge config values, all chained off one shared builder, then
 * builds them into SPEC, which the mod constructor registers as a COMMON config. Other code reads
 * each value with get(). Numeric keys carry a range that the spec checks when the file is loaded.
 */
package com.priritia.pmwrainmod;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {

    /**
     * Every define below is called on this builder. It must be declared before them because static
     * fields initialise from top to bottom.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /* GENERAL */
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
     * The accepted range is 4 to 80 samples, with a default of 24. A value outside that range
     * fails the spec's validation.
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

    public static final ModConfigSpec.IntValue RADAR_BASE_STEP = BUILDER
            .comment("Base step distance for radar (larger = wider but rougher)")
            .defineInRange("radarBaseStep", 48, 16, 512);

    public static final ModConfigSpec.DoubleValue RADAR_MAX_DISTANCE = BUILDER
            .comment("Maximum radar distance (blocks)")
            .defineInRange("radarMaxDistance", 2200.0, 500.0, 8000.0);

    public static final ModConfigSpec.DoubleValue WIND_SPEED_MULTIPLIER = BUILDER
            .comment("Wind speed rotation multiplier for anemometer")
            .defineInRange("windSpeedMultiplier", 64.0, 2.0, 128.0);

    public static final ModConfigSpec.BooleanValue USE_INCHES = BUILDER
            .comment("Use inches for snow depth instead of centimeters")
            .define("useInches", false);


    /* SQUALL */

    public static final ModConfigSpec.IntValue CYCLONE_MAX_WIDTH = BUILDER
            .comment("Override cyclone max width")
            .defineInRange("cycloneMaxWidth", 3000, 1200, 16000);

    public static final ModConfigSpec.DoubleValue CYCLONE_SPAWN_RADIUS = BUILDER
            .comment("Cyclone spawn radius multiplier")
            .defineInRange("cycloneSpawnRadius", 1.0, 0.1, 10.0);

    public static final ModConfigSpec.IntValue MAX_CYCLONES = BUILDER
            .comment("Maximum number of cyclones")
            .defineInRange("maxCyclones", 3, 1, 100);

    public static final ModConfigSpec.BooleanValue OVERRIDE_CYCLONE = BUILDER
            .comment("Enable cyclone overrides")
            .define("overrideCyclone", true);

    public static final ModConfigSpec.DoubleValue SQUALL_SPEED = BUILDER
            .comment("Squall movement speed")
            .defineInRange("squallSpeed", 20.0, 0.05, 75.0);

    /**
     * This key has no comment() call, so it is written without a description line. Its range is
     * 100 to 50000, with a default of 2200.
     */
    public static final ModConfigSpec.DoubleValue SQUALL_SPAWN_DISTANCE = BUILDER
            .defineInRange("squallSpawnDistance", 2200.0, 100.0, 50000.0);

    /**
     * The lower bound of 0 lets squall spawning be capped at none, unlike maxCyclones, whose
     * minimum is 1.
     */
    public static final ModConfigSpec.IntValue MAX_SQUALLS = BUILDER
            .defineInRange("maxSqualls", 4, 0, 100);

    public static final ModConfigSpec.BooleanValue ENABLE_CUSTOM_SQUALLS = BUILDER
            .comment("Enable custom squall spawning")
            .define("enableCustomSqualls", true);




    /**
     * This must come after every define because static initialisers run in order. Built any
     * earlier, the spec would lack the keys declared after it.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Returns true only when obj is a String that parses as a resource location present in the
     * item registry. Any other type yields false without parsing.
     */
    private static boolean validateItemName(final Object obj) {
        return obj instanceof final String itemName && BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(itemName));
    }
}
