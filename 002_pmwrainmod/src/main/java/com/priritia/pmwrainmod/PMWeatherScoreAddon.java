/*
 * Forge mod entry point. The constructor attaches this mod's deferred block and item registers to
 * the mod event bus, together with the menu, block-entity and PMWeather block registers. It also
 * registers the common config spec and the network, and subscribes the event handlers. Blocks and
 * items are created by the suppliers when the registers fire, not when the fields initialise. At
 * runtime the instance logs one config value on server start and adds the mod's commands to each
 * command dispatcher.
 */
package com.priritia.pmwrainmod;

import com.mojang.brigadier.CommandDispatcher;
import com.priritia.pmwrainmod.block.RainGaugeBlock;
import com.priritia.pmwrainmod.block.entity.ModBlockEntities;
import com.priritia.pmwrainmod.command.PMWeatherScoreAddonCommonCommand;
import com.priritia.pmwrainmod.event.CreativeTabHandler;
import com.priritia.pmwrainmod.event.DayChangeHandler;
import com.priritia.pmwrainmod.event.WorldLoadHandler;
import com.priritia.pmwrainmod.item.RainGaugeDataNetworkItem;
import com.priritia.pmwrainmod.item.RainGaugeItem;
import com.priritia.pmwrainmod.menu.ModMenus;
import com.priritia.pmwrainmod.network.ModNetwork;

import dev.protomanly.pmweather.block.ModBlocks;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

@Mod("pmweather_score_addon")
public class PMWeatherScoreAddon {

    public static final String MODID = "pmweather_score_addon";

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(Registries.f_256747_, MODID);

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.f_256913_, MODID);

    public static final RegistryObject<Block> RAIN_GAUGE = BLOCKS.register(
            "rain_gauge",
            () -> new RainGaugeBlock(BlockBehaviour.Properties.m_284310_().m_60978_(1.5f))
    );

    /**
     * RAIN_GAUGE.get() runs only inside the supplier, when Forge registers items after blocks;
     * calling it while fields initialise would fail because the block does not exist yet.
     */
    public static final RegistryObject<Item> RAIN_GAUGE_ITEM = ITEMS.register(
            "rain_gauge",
            () -> new RainGaugeItem(RAIN_GAUGE.get(), new Item.Properties())
    );

    public static final RegistryObject<Item> RAIN_GAUGE_DATA_NETWORK = ITEMS.register(
            "raingauge_data_network",
            () -> new RainGaugeDataNetworkItem(
                    new Item.Properties().m_41487_(1)
            )
    );

    /**
     * These four plain blocks are registered here with no matching item.
     */
    public static final RegistryObject<Block> BASE = BLOCKS.register(
            "base",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_60978_(1.0f))
    );

    public static final RegistryObject<Block> VANE = BLOCKS.register(
            "vane",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_60978_(1.0f))
    );

    public static final RegistryObject<Block> CAP = BLOCKS.register(
            "cap",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_60978_(1.0f))
    );

    public static final RegistryObject<Block> BUCKET = BLOCKS.register(
            "bucket",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_60978_(1.0f))
    );

    /**
     * Each register must be attached to the mod bus during construction, before the registry
     * events fire; a register attached later would never add its entries.
     */
    public PMWeatherScoreAddon() {
        IEventBus modEventBus =
                FMLJavaModLoadingContext.get().getModEventBus();

        BLOCKS.register(modEventBus);

        // Attaches PMWeather's block register to this mod's bus as well.
        ModBlocks.BLOCKS.register(modEventBus);

        ITEMS.register(modEventBus);

        ModMenus.MENUS.register(modEventBus);

        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);

        // A COMMON config is loaded on both client and server, so onServerStarting can read its
        // values.
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON,
                Config.SPEC
        );

        modEventBus.register(new CreativeTabHandler());

        // Registering the instance subscribes its non-static @SubscribeEvent methods, such as
        // onServerStarting and onRegisterCommands. Registering a Class object, as on the next two
        // lines, subscribes only static handler methods.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(WorldLoadHandler.class);
        MinecraftForge.EVENT_BUS.register(DayChangeHandler.class);

        ModNetwork.register();

        if (FMLEnvironment.dist == Dist.CLIENT) {
        }
    }

    /**
     * Runs on every server start, including each integrated server opened on the client.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {

        // Reads the loaded config value; the result goes only to standard output.
        boolean use = Config.USE_PMWEATHER_HUMIDITY.get();

        System.out.println(
                "USE_PMWEATHER_HUMIDITY="
                        + use
        );
    }

    /**
     * Runs for each dispatcher the server builds, at start and on every data reload, so the
     * commands are added to each one.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {

        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Adds this mod's command tree to the dispatcher being built.
        PMWeatherScoreAddonCommonCommand.register(dispatcher);
    }
}
