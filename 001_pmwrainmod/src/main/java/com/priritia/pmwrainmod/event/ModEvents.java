/*
 * Subscribes the static tick-handler methods of both event classes to the NeoForge game event bus.
 */
package com.priritia.pmwrainmod.event;

import net.neoforged.neoforge.common.NeoForge;

public class ModEvents {
    public static void register() {
        NeoForge.EVENT_BUS.register(TemperatureTickHandler.class);
        NeoForge.EVENT_BUS.register(DayChangeHandler.class);
    }
}
