package com.priritia.pmwrainmod.sst;

/**
 * Colours of the SST map and its legend: blue at 0 °C through green and yellow to red at 40 °C.
 * -999 marks a cell without data.
 */
public class SSTColor {
    public static int getColor(float temp) {
        if (temp <= -999f) return 0xFF202020;
        float t = Math.clamp(temp / 40f, 0f, 1f);
        return 0xFF000000 | java.awt.Color.HSBtoRGB((1f - t) * 2f / 3f, 1f, 1f);
    }
}
