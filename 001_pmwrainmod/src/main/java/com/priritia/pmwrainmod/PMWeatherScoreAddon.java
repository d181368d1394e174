/*
 * Entry point of the mod: it builds deferred registers for the rain gauge block and its item,
 * attaches them and the menu and block-entity registers to the mod bus, subscribes the game-bus
 * handlers, runs client setup only on a client, and adds commands whenever the server builds its
 * command dispatcher.
 */
package com.priritia.pmwrainmod;

import com.mojang.brigadier.CommandDispatcher;
import com.priritia.pmwrainmod.block.RainGaugeBlock;
import com.priritia.pmwrainmod.block.entity.ModBlockEntities;
import com.priritia.pmwrainmod.client.PMWeatherScoreAddonClient;
import com.priritia.pmwrainmod.command.PMWeatherScoreAddonCommonCommand;
import com.priritia.pmwrainmod.event.DayChangeHandler;
import com.priritia.pmwrainmod.event.TemperatureTickHandler;
import com.priritia.pmwrainmod.event.WorldLoadHandler;
import com.priritia.pmwrainmod.item.RainGaugeItem;
import com.priritia.pmwrainmod.menu.ModMenus;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(PMWeatherScoreAddon.pmweather_score_addon)
public class PMWeatherScoreAddon {
    public static final String pmweather_score_addon = "pmweather_score_addon";

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(pmweather_score_addon);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(pmweather_score_addon);

    public static final DeferredBlock<Block> RAIN_GAUGE =
            BLOCKS.register("rain_gauge", () -> new RainGaugeBlock(BlockBehaviour.Properties.of().strength(1.5f)));

    /**
     * The supplier runs during item registration, after blocks are registered, so RAIN_GAUGE.get()
     * resolves to the registered block.
     */
    public static final DeferredItem<RainGaugeItem> RAIN_GAUGE_ITEM =
            ITEMS.register("rain_gauge", () -> new RainGaugeItem(RAIN_GAUGE.get(), new Item.Properties()));


    public PMWeatherScoreAddon( IEventBus modEventBus ) {
        // The deferred registers only take effect once attached to the mod event bus that the
        // loader passes in.
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);

        // Register menus and block entities; screens are set up in PMWeatherScoreAddonClient

        ModMenus.MENUS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);

        // Registering the instance hooks its non-static onRegisterCommands, while registering a
        // class hooks only its static @SubscribeEvent methods.
        NeoForge.EVENT_BUS.register(this);
        NeoForge.EVENT_BUS.register(WorldLoadHandler.class);
        NeoForge.EVENT_BUS.register(TemperatureTickHandler.class);
        NeoForge.EVENT_BUS.register(DayChangeHandler.class);

        // Guarded so client-only setup is not run on a dedicated server.
        if ( FMLEnvironment.dist == Dist.CLIENT) {
            PMWeatherScoreAddonClient.init(modEventBus);
        }
    }

    /**
     * Runs for each dispatcher the server builds, at start and on every data reload, putting the
     * commands on it.
     */
    @SubscribeEvent
    public void onRegisterCommands( RegisterCommandsEvent event ) {
        // Register commands
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        PMWeatherScoreAddonCommonCommand.register(dispatcher);
    }
}
