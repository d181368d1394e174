package com.priritia.pmwrainmod.client;

import com.priritia.pmwrainmod.weather.MorningFogSystem;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client wiring not done elsewhere: ClientSetup binds the screen and ClientSetupWind the
 * renderers, so this only adds the morning fog to the game bus.
 */
public class PMWeatherScoreAddonClient {
    public static void init(IEventBus modEventBus) {
        NeoForge.EVENT_BUS.register(MorningFogSystem.class);
    }
}
