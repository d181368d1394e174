/*
 * Registers the two radar zoom key mappings with Forge on the client-side mod event bus, so they
 * appear among the game's key bindings.
 */
package com.priritia.pmwrainmod.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "pmweather_score_addon",
        bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT
)

public class ClientSetups {

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(RadarKeyHandler.ZOOM_IN_KEY);
        event.register(RadarKeyHandler.ZOOM_OUT_KEY);
    }
}
