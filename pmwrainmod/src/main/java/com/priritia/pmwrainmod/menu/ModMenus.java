/*
 * Registers the rain gauge menu type under the pmweather_score_addon namespace through a deferred
 * register. The client-side factory reads the gauge's block position from the opening packet's
 * buffer, so whoever opens the menu must write that position into the buffer.
 */
package com.priritia.pmwrainmod.menu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenus {

	public static final DeferredRegister<MenuType<?>> MENUS =
		DeferredRegister.create(Registries.MENU, "pmweather_score_addon");

	public static final DeferredHolder<MenuType<?>, MenuType<RainGaugeMenu>> RAIN_GAUGE_MENU =
	    MENUS.register("rain_gauge", () ->
	      IMenuTypeExtension.create((id, inv, buf) ->
	        new RainGaugeMenu(id, inv, buf.readBlockPos())
	      )
	    );
}
