/*
 * Declares the mod's settings on one shared Forge spec builder. Each static field adds an entry
 * with its comment, key and default, plus an allowed range for numbers. SPEC is built last from
 * everything defined before it. The main mod class registers SPEC as a common config, and other
 * code reads the values through the returned handles.
 */
package com.priritia.pmwrainmod;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

public class Config {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue USE_PMWEATHER_HUMIDITY = BUILDER
            .comment("Use PMWeather's built-in humidity calculation instead of custom calculation")
            .define("usePMWeatherHumidity", false);

    public static final ForgeConfigSpec.BooleanValue USE_METERS_PER_SECOND = BUILDER
            .comment("Use meters per second for wind speed (false = mph)")
            .define("useMetersPerSecond", true);

    public static final ForgeConfigSpec.BooleanValue USE_FAHRENHEIT = BUILDER
            .comment("Display temperature in Fahrenheit instead of Celsius")
            .define("useFahrenheit", false);

    public static final ForgeConfigSpec.BooleanValue USE_ACCUMULATED_RAIN = BUILDER
            .comment("Rain mode: true = accumulated over time")
            .define("useAccumulatedRain", true);

    /**
     * Whole-number setting limited to 4 through 80 with default 24; the radar and wind number
     * settings below carry their own ranges in the same way.
     */
    public static final ForgeConfigSpec.IntValue RADAR_SAMPLES = BUILDER
            .comment("Number of samples per terrain block for rain radar")
            .defineInRange("radarSamples", 24, 4, 80);

    public static final ForgeConfigSpec.BooleanValue RADAR_USE_GAUGE_POSITION = BUILDER
            .comment("Use RainGauge position for radar instead of player")
            .define("radarUseGaugePosition", true);

    public static final ForgeConfigSpec.BooleanValue RADAR_USE_PLAYER_POSITION = BUILDER
            .comment("Fix radar center to player position")
            .define("radarUsePlayerPosition", false);

    public static final ForgeConfigSpec.IntValue RADAR_BASE_STEP = BUILDER
            .comment("Base step distance for radar")
            .defineInRange("radarBaseStep", 48, 16, 512);

    public static final ForgeConfigSpec.DoubleValue RADAR_MAX_DISTANCE = BUILDER
            .comment("Maximum radar distance")
            .defineInRange("radarMaxDistance", 2200.0, 500.0, 8000.0);

    public static final ForgeConfigSpec.DoubleValue WIND_SPEED_MULTIPLIER = BUILDER
            .comment("Wind speed multiplier")
            .defineInRange("windSpeedMultiplier", 64.0, 2.0, 128.0);

    public static final ForgeConfigSpec.BooleanValue USE_INCHES = BUILDER
            .comment("Use inches for snow depth")
            .define("useInches", false);

    /**
     * Must stay after every define call, because only entries added to BUILDER before build() are
     * part of the spec.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Accepts only a String that parses to a non-null resource location which the registry check
     * then accepts; any other object gives false.
     */
    private static boolean validateItemName(final Object obj) {
        if (obj instanceof String) {
            ResourceLocation rl = ResourceLocation.m_135820_((String) obj);
            return rl != null && BuiltInRegistries.f_257033_.m_7804_(rl);
        }
        return false;
    }
}
