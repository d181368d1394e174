/*
 * Converts mph wind speeds to other units and their suffixes, names the 16-point compass direction
 * for a bearing, and picks a color for a speed by m/s band.
 */
package com.priritia.pmwrainmod.client.util;

public class WindUnitUtil {

    public enum Unit {
        MPH,
        KMH,

        KNOTS,
        MS
    }

    private static final String[] DIRS_16 = {
            "N","NNE","NE","ENE",
            "E","ESE","SE","SSE",
            "S","SSW","SW","WSW",
            "W","WNW","NW","NNW"
    };

    /**
     * Input is always mph, and each factor gives the target unit per mph: 10 mph is 16.09 km/h,
     * 8.69 kt or 4.47 m/s.
     */
    public static float convert(float mph, Unit unit) {
        return switch (unit) {
            case MPH -> mph;
            case KMH -> mph * 1.60934f;
            case KNOTS -> mph * 0.868976f;
            case MS -> mph * 0.44704f;
        };
    }

    public static String suffix(Unit unit) {
        return switch (unit) {
            case MPH -> "mph";
            case KMH -> "km/h";
            case KNOTS -> "kt";
            case MS -> "m/s";
        };
    }

    public static String direction16(float degrees) {
        float norm = normalize(degrees);
        // Each name covers 22.5 degrees centered on its bearing, and Math.round rounds halves up,
        // so 11.25 gives NNE. The modulo folds the top back to N: 350 / 22.5 is about 15.56, which
        // rounds to 16 and becomes index 0.
        int index = Math.round(norm / 22.5f) % 16;
        return DIRS_16[index];
    }

    public static float iconRotation(float degrees) {
        return normalize(degrees);
    }

    private static float normalize(float deg) {
        // Java's % keeps the sign of the dividend, so -30 stays -30 here and is then shifted to
        // 330.
        float d = deg % 360f;
        return d < 0 ? d + 360f : d;
    }

    public static int windColor(float speedMph) {
        // The bands are in m/s. Example: 20 mph is about 8.94 m/s, which falls in the yellow band
        // below 10.
        float speedMs = speedMph * 0.44704f;

        if (speedMs < 2) return 0xFF66CCFF;
        if (speedMs < 5) return 0xFF00AAFF;
        if (speedMs < 10) return 0xFFFFFF00;
        if (speedMs < 15) return 0xFFFF8800;
        return 0xFFFF0000;
    }
}
