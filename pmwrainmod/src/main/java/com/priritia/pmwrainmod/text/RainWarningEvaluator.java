/*
 * Rates rain at a position as NONE, ADVISORY or WARNING from RainHourManager's hourly values. It
 * uses the same three-hour counts as WeatherWarningLogic but a decaying 24-hour total that walks
 * back from the current hour.
 */
package com.priritia.pmwrainmod.text;

import com.priritia.pmwrainmod.RainHourManager;

import net.minecraft.core.BlockPos;

public class RainWarningEvaluator {

    public enum Level {
        NONE, ADVISORY, WARNING
    }

    public static Level evaluate(BlockPos pos, int currentHour) {

        int count10 = 0;
        int count30 = 0;

        // ---- Rule 1: 3 consecutive hours ----
        for (int i = 0; i < 3; i++) {
            int h = (currentHour - i + 24) % 24;
            float rain = RainHourManager.getHour(pos, h);

            if (rain >= 10) count10++;
            if (rain >= 30) count30++;
        }

        // ---- Rule 2: 24h decay total ----
        float total = 0;
        float weight = 1.0f;

        for (int i = 0; i < 24; i++) {
            int h = (currentHour - i + 24) % 24;
            float rain = RainHourManager.getHour(pos, h);

            total += rain * weight;
            // Weights run 1, 0.7, 0.49 and so on, so steady rain of 10 per hour totals about 33.3,
            // and steady rain needs roughly 45 per hour to reach 150.
            weight *= 0.7f;
        }

        // ---- WARNING ----
        if (count30 >= 3 || total >= 150) {
            return Level.WARNING;
        }

        // ---- ADVISORY ----
        if (count10 >= 3 || total >= 70) {
            return Level.ADVISORY;
        }

        return Level.NONE;
    }
}
