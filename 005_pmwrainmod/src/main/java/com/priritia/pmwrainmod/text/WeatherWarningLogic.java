/*
 * Returns a heavy rain warning string for a position from RainHourManager's hourly values, or null
 * when no threshold is met. It counts how many of the current and two previous hours reach 10 and
 * 30, and sums all 24 stored hours without weighting. The warning rule is checked before the
 * advisory rule.
 */
package com.priritia.pmwrainmod.text;

import com.priritia.pmwrainmod.RainHourManager;

import net.minecraft.core.BlockPos;

public class WeatherWarningLogic {


    public static String getWarning(BlockPos pos, int currentHour, float[] rain24h) {

        int lightCount = 0;
        int heavyCount = 0;

        // -----------------------------
        // 1. Проверка 3 последовательных часов
        // -----------------------------
        for (int i = 0; i < 3; i++) {

            // Wraps past midnight: currentHour 1 checks hours 1, 0 and 23.
            int h = (currentHour - i + 24) % 24;

            float rain = RainHourManager.getHour(pos, h);

            if (rain >= 10) lightCount++;
            if (rain >= 30) heavyCount++;
        }

        // -----------------------------
        // 2. Сумма за 24 часа
        // -----------------------------
        float total24 = 0;

        for (int i = 0; i < 24; i++) {

            float rain = RainHourManager.getHour(pos, i);


            total24 += rain;
        }

        // -----------------------------
        // 3. Логика предупреждений
        // -----------------------------

        // Heavy Rain Warning
        if (heavyCount >= 3 || total24 >= 150) {
            // Checked first because three hours at 30 or more also count as three at 10.
            return "HEAVY RAIN WARNING";
        }

        // Heavy Rain Advisory
        if (lightCount >= 3 || total24 >= 70) {
            return "HEAVY RAIN ADVISORY";
        }

        return null;
    }


}
