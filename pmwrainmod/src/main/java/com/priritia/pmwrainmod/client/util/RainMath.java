/*
 * Maps a precipitation intensity to a displayed rain rate in mm/h using a 1.3-power curve scaled
 * by 50, a floor for light rain and an added boost above 0.9.
 */
package com.priritia.pmwrainmod.client.util;

public class RainMath {

    private static final float EXTREME_THRESHOLD = 0.9f;
    private static final float EXTREME_MAX_BOOST = 100.0f;

    public static float toRainMMPerHour(float precip) {

        // A negative precip gives NaN, since Math.pow with a negative base and a fractional
        // exponent returns NaN. Example: precip 0.5 gives about 0.406, so 20.3 mm/h.
        float base = (float) Math.pow(precip, 1.3f);

        float rain = base * 50.0f;

        // light rainfall floor: never below 1 + 1.5 * precip
        if (rain < 2.0f && precip > 0.05f) {
            // Example: precip 0.051 gives about 1.04 from the curve, which is raised to 1.0765. By
            // precip 0.08 the curve gives about 1.88, already above the floor.
            rain = Math.max(rain, 1.0f + precip * 1.5f);
        }

        // -----------------------------
        // EXTREME RAIN CURVE
        // -----------------------------

        if (precip > EXTREME_THRESHOLD) {

            // Rescales the 0.9 to 1.0 band to t from 0 to 1.
            float t = (precip - EXTREME_THRESHOLD) / (1.0f - EXTREME_THRESHOLD);

            // smoothstep start (prevents jump)
            float smooth = t * t * (3.0f - 2.0f * t);

            // ease-in extreme growth
            float extremeCurve = (float) Math.pow(smooth, 1.8f);

            // Example: precip 0.95 gives t = 0.5, smooth = 0.5 and a boost of about 28.7 on top of
            // about 46.8. Precip 1.0 adds the full 100 to 50, giving 150.
            rain += extremeCurve * EXTREME_MAX_BOOST;
        }

        return rain;
    }
}
