package com.priritia.pmwrainmod.client;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

public class ClientEventHandler {

    /**
     * Registers the zoom key mappings when the key mapping registration event fires.
     */
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // KeyMapping 등록
        event.register(RadarKeyHandler.ZOOM_IN_KEY);
        event.register(RadarKeyHandler.ZOOM_OUT_KEY);
    }
}
