/*
 * Calls the rain hour manager's history reset each time the server finishes starting.
 */
package com.priritia.pmwrainmod.event;

import com.priritia.pmwrainmod.RainHourManager;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

public class WorldLoadHandler {

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        RainHourManager.resetHistory();
    }
}
