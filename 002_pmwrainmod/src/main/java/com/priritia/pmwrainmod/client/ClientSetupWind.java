/*
 * Binds the rain gauge block entity type to RainGaugeRenderer during client setup, so each placed
 * gauge is drawn by that renderer.
 */
package com.priritia.pmwrainmod.client;

import com.priritia.pmwrainmod.block.entity.ModBlockEntities;
import com.priritia.pmwrainmod.client.renderer.RainGaugeRenderer;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

public class ClientSetupWind {

    public static void init(FMLClientSetupEvent event) {
        // Registration goes through enqueueWork so it runs on the main thread rather than the
        // parallel setup thread.
        event.enqueueWork(() -> {
            BlockEntityRenderers.register(
                    ModBlockEntities.RAIN_GAUGE_BE.get(),
                    RainGaugeRenderer::new
            );
        });
    }
}
