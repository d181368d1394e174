package com.priritia.pmwrainmod.util;

public class RainMath {
    public static float toRainMMPerHour(float precip) {
        // Power curve, e.g. precip 1.0 gives 150 and 0.5 about 49.
        float rain = 150 * (float) Math.pow(precip, 1.6f);
        // Light but non-trivial precipitation gets a linear floor under the power curve
        if (rain < 2.0f && precip > 0.05f)
            rain = Math.max(rain, 1f + (precip * 1.5f));
        return rain;
    }


}
