/*
 * Registers the rain gauge menu type under the "pmweather_score_addon" namespace through a
 * deferred register, so each menu is built by the RainGaugeMenu constructor that reads its data
 * from a network buffer.
 */
package com.priritia.pmwrainmod.menu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "pmweather_score_addon");

    public static final RegistryObject<MenuType<RainGaugeMenu>> RAIN_GAUGE_MENU =
            MENUS.register("rain_gauge",
                    () -> IForgeMenuType.create(RainGaugeMenu::new));
}
