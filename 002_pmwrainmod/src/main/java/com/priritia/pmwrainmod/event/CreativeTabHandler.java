/*
 * Adds the rain gauge item and then the data network item through m_246326_, but only when the tab
 * being built is CreativeModeTabs.f_257028_; every other tab is left unchanged.
 */
package com.priritia.pmwrainmod.event;

import com.priritia.pmwrainmod.PMWeatherScoreAddon;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pmweather_score_addon", bus = Mod.EventBusSubscriber.Bus.MOD)
public class CreativeTabHandler {

    @SubscribeEvent
    public static void onBuildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_257028_) {
            event.m_246326_(PMWeatherScoreAddon.RAIN_GAUGE_ITEM.get());
            event.m_246326_(PMWeatherScoreAddon.RAIN_GAUGE_DATA_NETWORK.get());
        }
    }
}
