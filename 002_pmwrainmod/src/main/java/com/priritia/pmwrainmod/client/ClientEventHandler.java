package com.priritia.pmwrainmod.client;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

public class ClientEventHandler {

    /**
     * Creates the zoom key mappings once the client setup event fires.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // KeyMapping 등록
        RadarKeyHandler.register();
    }
}
