/*
 * Adds the rain gauge, the rain gauge data network, the warning siren and the television to the
 * Redstone Blocks creative tab whenever that tab's contents are built.
 */
package com.priritia.pmwrainmod.event;

import com.priritia.pmwrainmod.PMWeatherScoreAddon;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

public class CreativeTabHandler {

    @SubscribeEvent
    public void onBuildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // This handler skips every other tab, so it adds these four entries nowhere else.
        if (event.getTabKey() == CreativeModeTabs.REDSTONE_BLOCKS) {
            event.accept(PMWeatherScoreAddon.RAIN_GAUGE_ITEM.get());
            event.accept(PMWeatherScoreAddon.RAIN_GAUGE_DATA_NETWORK.get());
            event.accept(PMWeatherScoreAddon.WARNING_SIREN_ITEM.get());
            event.accept(PMWeatherScoreAddon.TELEVISION.get());
        }
    }
}
