/*
 * Mod entry point. Static DeferredRegister fields queue the mod's blocks and items while the class
 * initialises. NeoForge then calls the constructor with the mod event bus and container, and the
 * constructor attaches those registers, menus, sounds, block entities, networking, creative tabs
 * and the common config to mod loading. It next subscribes gameplay handlers to the game event
 * bus, and only on the client distribution adds tick, sound, scroll and setup handlers. The two
 * instance methods run on the game bus: one prints a config value at server start, and the other
 * hands the command dispatcher to the command class.
 */
package com.priritia.pmwrainmod;

import com.priritia.pmwrainmod.block.RainGaugeBlock;
import com.priritia.pmwrainmod.block.TelevisionBlock;
import com.priritia.pmwrainmod.block.WarningSirenBlock;
import com.priritia.pmwrainmod.block.entity.ModBlockEntities;
import com.priritia.pmwrainmod.client.ClientSetup;
import com.priritia.pmwrainmod.client.ClientSetupWind;
import com.priritia.pmwrainmod.client.ClientSoundHandler;
import com.priritia.pmwrainmod.client.ClientTickHandler;
import com.priritia.pmwrainmod.client.PMWeatherScoreAddonClient;
import com.priritia.pmwrainmod.client.ScrollHandler;
import com.priritia.pmwrainmod.command.PMWeatherScoreAddonCommonCommand;
import com.priritia.pmwrainmod.event.WorldLoadHandler;
import com.priritia.pmwrainmod.item.RainGaugeDataNetworkItem;
import com.priritia.pmwrainmod.item.RainGaugeItem;
import com.priritia.pmwrainmod.menu.ModMenus;
import com.priritia.pmwrainmod.network.ModNetworking;
import com.priritia.pmwrainmod.sound.ModSounds;
import com.priritia.pmwrainmod.weather.StormSpawnHandler;

import net.minecraft.world.item.Item;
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
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(PMWeatherScoreAddon.pmweather_score_addon)
public class PMWeatherScoreAddon {
    /**
     * Serves as the namespace for every register here, so "rain_gauge" becomes
     * pmweather_score_addon:rain_gauge in the block registry and likewise in the item registry.
     */
    public static final String pmweather_score_addon = "pmweather_score_addon";
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(pmweather_score_addon);

    /**
     * Plain blocks with occlusion turned off; no matching item is registered for these four in
     * this class.
     */
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> BASE = BLOCKS.register("base",
            () -> new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> VANE = BLOCKS.register("vane",
            () -> new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> CAP = BLOCKS.register("cap",
            () -> new Block(BlockBehaviour.Properties.of().noOcclusion()));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> BUCKET = BLOCKS.register("bucket",
            () -> new Block(BlockBehaviour.Properties.of().noOcclusion()));

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(pmweather_score_addon);

    /**
     * This is added to BLOCKS after ITEMS was created. The order of these static fields does not
     * matter, because the suppliers only run when the registry event fires.
     */
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> RAIN_GAUGE = BLOCKS.register(
            "rain_gauge",
            () -> new RainGaugeBlock(BlockBehaviour.Properties.of()
                    .strength(1.5f)));

    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> WARNING_SIREN = BLOCKS.register(
            "warning_siren",
            () -> new WarningSirenBlock(BlockBehaviour.Properties.of()
                    .strength(2.0f)
                    .noOcclusion()));

    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> TELEVISION = BLOCKS.register(
            "television",
            () -> new TelevisionBlock(
                    BlockBehaviour.Properties.of()
                            .strength(1.5f)
                            .noOcclusion()));

    /**
     * RAIN_GAUGE.get() sits inside the supplier, so it runs when the item registry is filled,
     * after blocks exist. Calling it while the static fields initialise would throw, because the
     * holder is not yet bound.
     */
    public static final DeferredItem<RainGaugeItem> RAIN_GAUGE_ITEM = ITEMS.register(
            "rain_gauge",
            () -> new RainGaugeItem(RAIN_GAUGE.get(), new net.minecraft.world.item.Item.Properties()));

    public static final DeferredItem<Item> WARNING_SIREN_ITEM = ITEMS.register(
            "warning_siren",
            () -> new net.minecraft.world.item.ItemNameBlockItem(
                    WARNING_SIREN.get(),
                    new net.minecraft.world.item.Item.Properties()));

    public static final DeferredItem<Item> TELEVISION_ITEM = ITEMS.register(
            "television",
            () -> new net.minecraft.world.item.ItemNameBlockItem(
                    TELEVISION.get(),
                    new net.minecraft.world.item.Item.Properties()));

    /**
     * Stacks to 1 and, unlike the other three items, is built without a block.
     */
    public static final DeferredItem<Item> RAIN_GAUGE_DATA_NETWORK = ITEMS.register(
            "raingauge_data_network",
            () -> new RainGaugeDataNetworkItem(
                    new net.minecraft.world.item.Item.Properties().stacksTo(1)));

    public PMWeatherScoreAddon(IEventBus modEventBus, ModContainer container) {

        // With the COMMON type, the same spec is loaded on both client and server.
        container.registerConfig(ModConfig.Type.COMMON, com.priritia.pmwrainmod.Config.SPEC);

        /* 登録 */
        BLOCKS.register(modEventBus);
        // Attaching each DeferredRegister to the mod bus is what makes its entries register.
        // Entries must be added before the registry event fires, and the static fields guarantee
        // this because the class initialises before this constructor runs.
        ITEMS.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        ModSounds.SOUND_EVENTS.register(modEventBus); // ← 音登録
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);

        // The listener's event type is inferred from the parameter of ModNetworking.register.
        modEventBus.addListener(ModNetworking::register);
        // Registering an instance subscribes its non-static @SubscribeEvent methods.
        modEventBus.register(new com.priritia.pmwrainmod.event.CreativeTabHandler());

        /* Event */
        NeoForge.EVENT_BUS.register(this);
        // Registering a Class object subscribes only that class's static @SubscribeEvent methods.
        NeoForge.EVENT_BUS.register(StormSpawnHandler.class);
        NeoForge.EVENT_BUS.register(WorldLoadHandler.class);
        NeoForge.EVENT_BUS.register(com.priritia.pmwrainmod.event.TemperatureTickHandler.class);
        NeoForge.EVENT_BUS.register(com.priritia.pmwrainmod.event.DayChangeHandler.class);

        // Keeps client-only handlers off a dedicated server; everything before this check runs on
        // both sides.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForge.EVENT_BUS.addListener(ClientTickHandler::onClientTick);
            NeoForge.EVENT_BUS.addListener(ClientSoundHandler::onClientTick);
            PMWeatherScoreAddonClient.init(modEventBus);
            modEventBus.addListener(ClientSetupWind::init);
            NeoForge.EVENT_BUS.register(ScrollHandler.class);
            modEventBus.register(ClientSetup.class);

        }
    }

    /**
     * Found because the constructor registers this instance on the game bus; registering the class
     * object instead would skip these non-static methods.
     */
    @SubscribeEvent
    public void onServerStarting(net.neoforged.neoforge.event.server.ServerStartingEvent event) {
        // Writes to standard output, not to a logger.
        System.out.println("USE_PMWEATHER_HUMIDITY=" + Config.USE_PMWEATHER_HUMIDITY.get());
    }

    // The server builds a new dispatcher at start and on each data reload, and posts this event for it.
    @SubscribeEvent
    public void onRegisterCommands(net.neoforged.neoforge.event.RegisterCommandsEvent event) {
        PMWeatherScoreAddonCommonCommand.register(event.getDispatcher());
    }
}
