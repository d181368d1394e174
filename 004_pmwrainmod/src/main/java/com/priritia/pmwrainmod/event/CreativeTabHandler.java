/*
 * Adds the rain gauge, its data network and the warning siren to the Redstone Blocks creative tab
 * when that tab's contents are built.
 */
package com.priritia.pmwrainmod.event;

import com.priritia.pmwrainmod.PMWeatherScoreAddon;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

public class CreativeTabHandler {

    @SubscribeEvent
    public void onBuildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The event fires once per tab, and every tab other than Redstone Blocks is left
        // unchanged.
        if (event.getTabKey() == CreativeModeTabs.REDSTONE_BLOCKS) {
            event.accept(PMWeatherScoreAddon.RAIN_GAUGE_ITEM.get());
            event.accept(PMWeatherScoreAddon.RAIN_GAUGE_DATA_NETWORK.get());
            event.accept(PMWeatherScoreAddon.WARNING_SIREN_ITEM.get());
        }
    }
}
