package com.priritia.pmwrainmod.client;

import com.priritia.pmwrainmod.PMWeatherScoreAddon;
import com.priritia.pmwrainmod.block.entity.ModBlockEntities;
import com.priritia.pmwrainmod.client.renderer.RainGaugeRenderer;
import com.priritia.pmwrainmod.menu.ModMenus;
import com.priritia.pmwrainmod.menu.RainGaugeMenu;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(
        modid = "pmweather_score_addon",
        bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT

)
public class ClientSetup {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {

        // enqueueWork runs this on the main thread after parallel setup. Screen, render layer and
        // renderer registration are not made from the worker threads.
        event.enqueueWork(() -> {
            // ★ 最低限これだけ登録
            System.out.println("[DEBUG] Screen register called");

        // The cast holds only while RAIN_GAUGE_MENU builds RainGaugeMenu instances.
        MenuScreens.m_96206_(
                ModMenus.RAIN_GAUGE_MENU.get(),
                (menu, inv, title) -> new RainGaugeScreen((RainGaugeMenu) menu, inv, title)
        );

        ItemBlockRenderTypes.setRenderLayer(
                PMWeatherScoreAddon.RAIN_GAUGE.get(),
                RenderType.m_110451_()
        );

        BlockEntityRenderers.m_173590_(
                ModBlockEntities.RAIN_GAUGE_BE.get(),
                RainGaugeRenderer::new
        );
    });

}

}
