/*
 * When the server has started, calls RainHourManager.resetHistory and then RainRadarEngine.reset,
 * in that order, so both start fresh for each server start.
 */
package com.priritia.pmwrainmod.event;

import com.priritia.pmwrainmod.RainHourManager;
import com.priritia.pmwrainmod.radar.RainRadarEngine;

import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class WorldLoadHandler {

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        RainHourManager.resetHistory();
        RainRadarEngine.reset();
    }
}
