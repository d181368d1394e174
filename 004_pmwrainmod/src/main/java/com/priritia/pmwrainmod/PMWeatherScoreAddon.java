package com.priritia.pmwrainmod;

import com.mojang.brigadier.CommandDispatcher;
import com.priritia.pmwrainmod.block.RainGaugeBlock;
import com.priritia.pmwrainmod.block.WarningSirenBlock;
import com.priritia.pmwrainmod.block.entity.ModBlockEntities;
import com.priritia.pmwrainmod.client.ClientSetup;
import com.priritia.pmwrainmod.client.ClientSetupWind;
import com.priritia.pmwrainmod.client.ClientTickHandler;
import com.priritia.pmwrainmod.client.PMWeatherScoreAddonClient;
import com.priritia.pmwrainmod.client.ScrollHandler;
import com.priritia.pmwrainmod.command.PMWeatherScoreAddonCommonCommand;
import com.priritia.pmwrainmod.event.CreativeTabHandler;
import com.priritia.pmwrainmod.event.DayChangeHandler;
import com.priritia.pmwrainmod.event.TemperatureTickHandler;
import com.priritia.pmwrainmod.event.WorldLoadHandler;
import com.priritia.pmwrainmod.item.RainGaugeDataNetworkItem;
import com.priritia.pmwrainmod.item.RainGaugeItem;
import com.priritia.pmwrainmod.menu.ModMenus;
import com.priritia.pmwrainmod.sound.ModSounds;
import com.priritia.pmwrainmod.weather.StormSpawnHandler;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * This id is also the namespace for every block and item registered in this class.
 */
@Mod(PMWeatherScoreAddon.pmweather_score_addon)
public class PMWeatherScoreAddon {

    // Define mod id in a common place for everything to reference
    public static final String pmweather_score_addon = "pmweather_score_addon";
    // Create a Deferred Register to hold Blocks which will all be registered under the "pmweather_score_addon" namespace
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(pmweather_score_addon);
    // Base Block
    public static final DeferredBlock<Block> BASE = BLOCKS.register("base", () -> new Block(BlockBehaviour.Properties.of().noOcclusion()));
    // Vane Block
    public static final DeferredBlock<Block> VANE = BLOCKS.register("vane", () -> new Block(BlockBehaviour.Properties.of().noOcclusion()));
    // Cap Block
    public static final DeferredBlock<Block> CAP = BLOCKS.register("cap", () -> new Block(BlockBehaviour.Properties.of().noOcclusion()));
    // Bucket Block
    public static final DeferredBlock<Block> BUCKET = BLOCKS.register("bucket", () -> new Block(BlockBehaviour.Properties.of().noOcclusion()));

    // Create a Deferred Register to hold Items which will all be registered under the "pmweather_score_addon" namespace
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(pmweather_score_addon);

    // RainGauge Block
    public static final DeferredBlock<Block> RAIN_GAUGE = BLOCKS.register("rain_gauge", () -> new RainGaugeBlock(BlockBehaviour.Properties.of().strength(1.5f)));

    // Warning siren block
    public static final DeferredBlock<Block> WARNING_SIREN = BLOCKS.register("warning_siren", () -> new WarningSirenBlock(BlockBehaviour.Properties.of().strength(2.0f).noOcclusion()));

    // Register the BlockItem for RainGauge block
    public static final DeferredItem<RainGaugeItem> RAIN_GAUGE_ITEM = ITEMS.register("rain_gauge", () -> new RainGaugeItem(RAIN_GAUGE.get(), new Item.Properties()));

    // Items
    public static final DeferredItem<Item> WARNING_SIREN_ITEM = ITEMS.register("warning_siren", () -> new ItemNameBlockItem(WARNING_SIREN.get(), new Item.Properties()));

    /**
     * stacksTo(1) keeps this item in stacks of one. It is registered without a block.
     */
    public static final DeferredItem<Item> RAIN_GAUGE_DATA_NETWORK =
            ITEMS.register("raingauge_data_network",
                    () -> new RainGaugeDataNetworkItem(
                            new Item.Properties().stacksTo(1)
                    )
            );


    // The constructor for the mod class is the first code that is run when your mod is loaded.
    // FML will recognize some parameter types like IEventBus or ModContainer and pass them in automatically.
    public PMWeatherScoreAddon(IEventBus modEventBus, ModContainer container) {

        // Registered as a COMMON config before any deferred register, so the values are in the
        // spec by the time the server starts.
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // Register the Deferred Register to the mod event bus so blocks get registered
        BLOCKS.register(modEventBus);
        // Register the Deferred Register to the mod event bus so items get registered
        ITEMS.register(modEventBus);
        //Menus
        ModMenus.MENUS.register(modEventBus);
        //Sound
        ModSounds.SOUND_EVENTS.register(modEventBus);
        //BlockEntities
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        //CreativeTab
        modEventBus.register(new CreativeTabHandler());

        // Register ourselves for server and other game events we are interested in
        NeoForge.EVENT_BUS.register(this);
        // Registering a Class hooks only its static @SubscribeEvent methods. The register(this)
        // above is what hooks the instance methods onServerStarting and onRegisterCommands.
        NeoForge.EVENT_BUS.register(StormSpawnHandler.class);
        NeoForge.EVENT_BUS.register(WorldLoadHandler.class);
        NeoForge.EVENT_BUS.register(TemperatureTickHandler.class);
        NeoForge.EVENT_BUS.register(DayChangeHandler.class);

        // Client-only classes are referenced only inside this branch, so a dedicated server never
        // loads them.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // The event type for this listener is taken from the parameter of onClientTick.
            NeoForge.EVENT_BUS.addListener(ClientTickHandler::onClientTick);
            PMWeatherScoreAddonClient.init(modEventBus);
            modEventBus.addListener(ClientSetupWind::init);
            NeoForge.EVENT_BUS.register(ScrollHandler.class);
            // Registered on the mod bus, not NeoForge.EVENT_BUS, so its static handlers receive
            // mod lifecycle events.
            modEventBus.register(ClientSetup.class);
        }
    }

    // You can use SubscribeEvent and let the Event Bus discover methods to call
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Read here because config values can be read only after the config has loaded. It prints
        // to standard output, not the game log.
        boolean use = Config.USE_PMWEATHER_HUMIDITY.get();
        System.out.println("USE_PMWEATHER_HUMIDITY=" + use);
    }

    // The server builds a new dispatcher at start and on each data reload, and posts this event for it.
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        PMWeatherScoreAddonCommonCommand.register(dispatcher);

    }
}
