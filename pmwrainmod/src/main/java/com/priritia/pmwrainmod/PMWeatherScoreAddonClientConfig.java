/*
 * On the client distribution only, registers NeoForge's built-in ConfigurationScreen as this mod's
 * config screen factory, so the mods list can open an editor for its settings.
 */
package com.priritia.pmwrainmod;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = PMWeatherScoreAddon.pmweather_score_addon, dist = Dist.CLIENT)

public class PMWeatherScoreAddonClientConfig {
    public PMWeatherScoreAddonClientConfig(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
