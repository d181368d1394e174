package com.priritia.pmwrainmod.client.util;

public class RainMath {

    /* Conversion from MOD data to the number of millimeters of rainfall in the last hour (For the rain gauge) */

    public static float toRainMMPerHour(float precip) {
        float mm = 150f * (float)Math.pow(precip, 1.6f);
        // Small readings above 0.05 are floored at 1 + 1.5 * precip: 0.06 curves to 1.67 mm,
        // above its floor of 1.09, and keeps 1.67.
        if (mm < 2f && precip > 0.05f) {
            mm = Math.max(mm, 1f + (precip * 1.5f));
        }
        return mm;
    }
}
