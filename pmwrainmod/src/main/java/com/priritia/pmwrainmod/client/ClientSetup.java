package com.priritia.pmwrainmod.client;

import com.priritia.pmwrainmod.PMWeatherScoreAddon;
import com.priritia.pmwrainmod.menu.ModMenus;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Mod-bus listeners of the client, registered by PMWeatherScoreAddon on the client only. The rain
 * gauge renderer is registered by ClientSetupWind, so it is not registered here again.
 */
public class ClientSetup {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {

        // enqueueWork runs this on the main thread after parallel setup. The render layer is not
        // set from the worker threads.
        event.enqueueWork(() -> {
        ItemBlockRenderTypes.setRenderLayer(
                PMWeatherScoreAddon.RAIN_GAUGE.get(),
                RenderType.solid()
        );
    });

}

    @SubscribeEvent
    public static void onRegisterScreens(RegisterMenuScreensEvent event) {
            System.out.println("[DEBUG] Screen register called");

        event.register(
                ModMenus.RAIN_GAUGE_MENU.get(),
                RainGaugeScreen::new
        );
    }

}
