/*
 * Defines two radar zoom key mappings in a shared category and exposes their m_90857_ state;
 * RainGaugeScreen instead compares the raw key codes 295 and 296 itself.
 */
package com.priritia.pmwrainmod.client;

import net.minecraft.client.KeyMapping;

public class RadarKeyHandler {

    // 295 = F6
    public static final KeyMapping ZOOM_IN_KEY = new KeyMapping(
            "key.priritia.zoom_in",
            295,
            "key.categories.priritia"
    );

    // 296 = F7
    public static final KeyMapping ZOOM_OUT_KEY = new KeyMapping(
            "key.priritia.zoom_out",
            296,
            "key.categories.priritia"
    );

    public static boolean zoomInPressed() {
        return ZOOM_IN_KEY.m_90857_();
    }

    public static boolean zoomOutPressed() {
        return ZOOM_OUT_KEY.m_90857_();
    }
}
