/*
 * During client setup, binds renderers to the rain gauge and television block entity types; the
 * warning siren type gets none here.
 */
package com.priritia.pmwrainmod.client;

import com.priritia.pmwrainmod.block.TelevisionRenderer;
import com.priritia.pmwrainmod.block.entity.ModBlockEntities;
import com.priritia.pmwrainmod.client.renderer.RainGaugeRenderer;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

public class ClientSetupWind {

    public static void init(FMLClientSetupEvent event) {
        // enqueueWork defers the registration to the main thread rather than the parallel setup
        // worker.
        event.enqueueWork(() -> {
            BlockEntityRenderers.register(
                    ModBlockEntities.RAIN_GAUGE_BE.get(),
                    RainGaugeRenderer::new
            );
            BlockEntityRenderers.register(
                    ModBlockEntities.TELEVISION_BE.get(),
                    TelevisionRenderer::new
            );
        });
    }
}
