/*
 * Registers a new DayChangeHandler instance on the Forge event bus each time register is called.
 */
package com.priritia.pmwrainmod.event;

import net.minecraftforge.common.MinecraftForge;

public class ModEvents {

    public static void register() {
        MinecraftForge.EVENT_BUS.register(new DayChangeHandler());
    }
}
