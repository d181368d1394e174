// Stand-in (Minecraft 1.21.1's client entry; here the stand-in game's console: lines in from standard input, printed lines out): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.client.main;

import de.bluecolored.bluemap.api.BlueMapAPI;
import de.bluecolored.bluemap.api.markers.ShapeMarker;
import dev.protomanly.pmweather.data.DataAttachments;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.WeatherValues;
import dev.protomanly.pmweather.weather.storms.StormSpawnProperties;
import dev.protomanly.pmweather.weather.storms.StormTypes;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.mixin.MixinLauncher;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

/**
 * java -cp ... net.minecraft.client.main.Main [--world DIR] &lt; script. Each line is a chat command ("/precip")
 * or a verb of the player or the weather; "help" lists them. The game, the weather mod and the mods run in a
 * class loader that applies the mods' mixins.
 */
public class Main {
    private MinecraftServer server;
    private ServerPlayer player;
    private final Path world;
    private final Minecraft mc = Minecraft.getInstance();

    private Main(Path world) { this.world = world; }

    public static void main(String[] args) throws Exception {
        System.getProperties().putIfAbsent("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        // In the game, the mod loader's launcher sets up the transforming class loader before Main
        // runs. Here Main does that itself. When any other loader has loaded it, it loads its own
        // class again through MixinLauncher's loader and makes that loader the thread's context
        // loader. It then calls that copy's main with the same arguments and returns, so
        // everything below runs only inside the MixinClassLoader.
        if (!(Main.class.getClassLoader() instanceof net.neoforged.fml.loading.mixin.MixinClassLoader)) {
            ClassLoader loader = MixinLauncher.loader();
            Thread.currentThread().setContextClassLoader(loader);
            Class.forName(Main.class.getName(), true, loader).getMethod("main", String[].class).invoke(null, (Object) args);
            return;
        }
        // The game's client has no --world option. Here the folder is chosen only by the pair
        // --world DIR as the first two arguments. Any other arguments are ignored, and run/world,
        // relative to the working directory, is the default.
        Main game = start(Path.of(args.length > 1 && args[0].equals("--world") ? args[1] : "run/world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try { game.run(line); } catch (Exception e) { System.out.println("[error] " + e); }
        }
        System.out.flush();
        System.exit(0);
    }

    private static boolean loaded;

    /** Loads the mods (once per JVM), starts a server on the world folder with new-game weather and joins it as Dev. */
    public static Main start(Path world) throws Exception {
        if (!loaded) { ModLoader.load(Dist.CLIENT); loaded = true; }
        WeatherValues.reset();
        Main game = new Main(world);
        game.start();
        return game;
    }

    public MinecraftServer server() { return server; }

    private void start() {
        mc.disconnect();
        server = new MinecraftServer(world);
        server.start();
        ServerLevel level = server.overworld();
        player = new ServerPlayer(level, "Dev");
        player.setPos(0.5, 64, 0.5);
        level.players().add(player);
        mc.joinWorld(level, player);
        System.out.println("[server] started in " + world + ", Dev joined at 0 64 0");
    }

    /** Runs one console line. */
    public void run(String line) throws Exception {
        if (line.startsWith("/")) { server.getCommands().performPrefixedCommand(new CommandSourceStack(server, server.overworld(), player, 4), line); return; }
        String[] a = line.split("\\s+");
        ServerLevel level = server.overworld();
        switch (a[0]) {
            case "server" -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.substring(7).strip());
            case "weather" -> weather(a, level);
            case "biome" -> level.setBiome(Biome.named(a[1]));
            case "time" -> level.setDayTime(Long.parseLong(a[1]));
            case "tp" -> player.setPos(d(a[1]), d(a[2]), d(a[3]));
            case "storm" -> storm(a, level);
            case "storms" -> {
                for (Storm s : GameBusEvents.MANAGERS.get(level.dimension()).getStorms())
                    System.out.printf("[weather] %s #%d at %.0f %.0f wind %.3f width %.0f velocity %.2f %.2f%s%n", s.type.name(), s.ID,
                            s.position.x, s.position.z, s.cycloneWindspeed, s.width, s.velocity.x, s.velocity.z, s.dead ? " dead" : "");
            }
            case "place" -> {
                BlockPos pos = pos(a, 2);
                Block block = block(a[1]);
                level.setBlock(pos, block.defaultBlockState(), 3);
                mc.mirrorBlock(level, pos);
                System.out.println("[server] placed " + BuiltInRegistries.BLOCK.getKey(block) + " at " + pos.toShortString());
            }
            case "give" -> {
                Item item = BuiltInRegistries.ITEM.get(id(a[1]));
                if (item == null) { System.out.println("[error] no item " + a[1]); return; }
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
                System.out.println("[server] Dev holds " + a[1]);
            }
            case "use" -> use(a, level);
            case "tooltip" -> {
                ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
                List<Component> lines = new ArrayList<>();
                stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, net.minecraft.world.item.TooltipFlag.NORMAL);
                lines.forEach(c -> System.out.println("[tooltip] " + c.getString()));
            }
            // Each tick runs one server tick and then one client tick on this same thread, so both
            // sides stay in step. In the game, the integrated server ticks on a thread of its own.
            // A missing count means 1, and a count of zero or below runs no tick.
            case "tick" -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) { server.tickServer(); mc.tick(); } }
            case "screen" -> screen(a);
            case "scroll" -> scroll(d(a[1]));
            case "key" -> key(a[1]);
            case "screenshot" -> screenshot(a[1]);
            case "render" -> render(pos(a, 1));
            case "fog" -> System.out.printf("[client] fog %.1f..%.1f color %.2f %.2f %.2f%n", mc.lastFog[0], mc.lastFog[1], mc.lastFog[2], mc.lastFog[3], mc.lastFog[4]);
            case "sounds" -> mc.getSoundManager().engine().tickingSounds().forEach(s -> System.out.printf("[client sound] playing %s volume %.2f%n", s.getLocation(), s.getVolume()));
            case "markers" -> BlueMapAPI.getInstance().ifPresent(api -> api.getMaps().forEach(m -> m.getMarkerSets().forEach((id, set) -> set.getMarkers().forEach((k, mk) -> {
                String extra = mk instanceof ShapeMarker sm ? " fill " + sm.getFillColor() + " points " + sm.getShape().getPoints().length : "";
                System.out.println("[bluemap] " + m.getId() + "/" + id + " " + k + " \"" + mk.getLabel() + "\"" + extra);
            }))));
            case "config" -> config(a[1], a[2]);
            case "configscreen" -> ModList.get().getModContainerById(a.length > 1 ? a[1] : "pmweather_score_addon")
                    .flatMap(c -> c.getCustomExtension(IConfigScreenFactory.class).map(f -> f.createScreen(c, null)))
                    .ifPresentOrElse(s -> { mc.setScreen(s); if (s instanceof ConfigurationScreen cs) System.out.println(cs.describe()); }, () -> System.out.println("[client] no config screen"));
            case "creative" -> ModLoader.creativeTabs().forEach((tab, e) -> e.getEntries().forEach(st -> System.out.println("[creative] " + tab + ": " + BuiltInRegistries.ITEM.getKey(st.getItem()))));
            case "registry" -> {
                BuiltInRegistries.BLOCK.keySet().forEach(k -> System.out.println("[registry] block " + k));
                BuiltInRegistries.ITEM.keySet().forEach(k -> System.out.println("[registry] item " + k));
                BuiltInRegistries.BLOCK_ENTITY_TYPE.keySet().forEach(k -> System.out.println("[registry] block_entity_type " + k));
                BuiltInRegistries.MENU.keySet().forEach(k -> System.out.println("[registry] menu " + k));
                BuiltInRegistries.SOUND_EVENT.keySet().forEach(k -> System.out.println("[registry] sound_event " + k));
            }
            case "save" -> { server.save(); System.out.println("[server] saved " + world); }
            case "reload" -> { server.save(); GameBusEvents.MANAGERS.clear(); start(); }
            case "disconnect" -> { mc.disconnect(); System.out.println("[client] disconnected"); }
            case "help" -> System.out.println("verbs: /command, server /command, weather KEY V [KEY V]..., biome NAME, time T, tp X Y Z, storm cyclone|squall X Z [WIND] [VX VZ], storms, "
                    + "place BLOCK X Y Z, give ITEM, use [X Y Z], tooltip, tick [N], screen [tab N | text], scroll D, key NAME, screenshot FILE, render X Y Z, fog, sounds, "
                    + "markers, config KEY VALUE, configscreen, creative, registry, save, reload, disconnect, quit");
            default -> System.out.println("[error] unknown verb " + a[0] + " (help lists them)");
        }
    }

    private static double d(String s) { return Double.parseDouble(s); }
    private static BlockPos pos(String[] a, int i) { return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2])); }
    private static ResourceLocation id(String name) { return name.contains(":") ? ResourceLocation.parse(name) : ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", name); }
    private static Block block(String name) {
        Block b = BuiltInRegistries.BLOCK.get(id(name));
        if (b != null) return b;
        return switch (name) {
            case "water" -> net.minecraft.world.level.block.Blocks.WATER;
            case "snow" -> net.minecraft.world.level.block.Blocks.SNOW;
            case "air" -> net.minecraft.world.level.block.Blocks.AIR;
            default -> net.minecraft.world.level.block.Blocks.STONE;
        };
    }

    /** weather precip 0.8 | temp 24 dew 20 | pressure 1000 | sst 29 | wind 12 0 | clouds 0.7 | risk 0.9 | moisture 40 */
    private void weather(String[] a, ServerLevel level) {
        for (int i = 1; i < a.length; i++) {
            switch (a[i]) {
                case "precip" -> WeatherValues.precipitation = Float.parseFloat(a[++i]);
                case "temp" -> WeatherValues.temperature = Float.parseFloat(a[++i]);
                case "dew" -> WeatherValues.dewpoint = Float.parseFloat(a[++i]);
                case "pressure" -> WeatherValues.pressure = Float.parseFloat(a[++i]);
                case "sst" -> WeatherValues.sst = a[++i].equals("none") ? null : Float.parseFloat(a[i]);
                case "wind" -> { WeatherValues.windX = d(a[++i]); WeatherValues.windZ = d(a[++i]); }
                case "clouds" -> WeatherValues.cloudDensity = Float.parseFloat(a[++i]);
                case "risk" -> WeatherValues.risk = Float.parseFloat(a[++i]);
                case "moisture" -> {
                    float v = Float.parseFloat(a[++i]);
                    BlockPos p = player.blockPosition();
                    for (int cx = -4; cx <= 4; cx++) for (int cz = -4; cz <= 4; cz++) level.getChunk((p.getX() >> 4) + cx, (p.getZ() >> 4) + cz).setData(DataAttachments.MOISTURE, v);
                }
                default -> throw new IllegalArgumentException("unknown weather value " + a[i]);
            }
        }
    }

    /** storm cyclone X Z [WIND] [VX VZ] | storm squall X Z [VX VZ] */
    private void storm(String[] a, ServerLevel level) {
        WeatherHandler handler = GameBusEvents.MANAGERS.get(level.dimension());
        boolean cyclone = a[1].equals("cyclone");
        Vec3 pos = new Vec3(d(a[2]), level.getSeaLevel(), d(a[3]));
        Storm s = (cyclone ? StormTypes.CYCLONE : StormTypes.SQUALL).create(new StormSpawnProperties(handler, level, pos, 1f));
        int v = cyclone ? 5 : 4;
        if (cyclone && a.length > 4) s.cycloneWindspeed = Float.parseFloat(a[4]);
        if (a.length > v) s.velocity = new Vec3(d(a[v]), 0, d(a[v + 1]));
        s.initFirstTime();
        handler.addStorm(s);
        System.out.printf("[weather] added %s #%d at %.0f %.0f%n", s.type.name(), s.ID, pos.x, pos.z);
    }

    /** Right-click: on a block (as the game does: useItemOn, then useWithoutItem, then the item), or in the air. */
    private void use(String[] a, ServerLevel level) {
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        InteractionResult result = InteractionResult.PASS;
        if (a.length > 3) {
            BlockPos pos = pos(a, 1);
            BlockState state = level.getBlockState(pos);
            result = state.getBlock().use(stack, state, level, pos, player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        }
        if (result == InteractionResult.PASS && !stack.isEmpty()) result = stack.getItem().use(level, player, InteractionHand.MAIN_HAND).getResult();
        System.out.println("[server] use -> " + result);
    }

    private void screen(String[] a) {
        if (mc.screen == null) { System.out.println("[client] no screen"); return; }
        if (a.length > 1 && a[1].equals("text")) {
            GuiGraphics g = new GuiGraphics(mc, new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB));
            mc.screen.render(g, Minecraft.GUI_WIDTH / 2, Minecraft.GUI_HEIGHT / 2, 0f);
            g.drawnText().forEach(t -> System.out.println("[screen] " + t));
        } else if (a.length > 2 && a[1].equals("tab")) {
            Button b = mc.screen.buttons().get(Integer.parseInt(a[2]));
            b.onPress();
            System.out.println("[client] pressed " + b.getMessage().getString());
        } else {
            System.out.println("[client] screen " + mc.screen.getClass().getSimpleName() + " buttons " + mc.screen.buttons().stream().map(b -> b.getMessage().getString()).toList());
        }
    }

    private void scroll(double delta) {
        double x = Minecraft.GUI_WIDTH / 2.0, y = Minecraft.GUI_HEIGHT / 2.0;
        // The game posts InputEvent.MouseScrollingEvent only when no screen is open. This posts it
        // first every time, and cancelling it keeps an open screen from scrolling. No
        // ScreenEvent.MouseScrolled.Post follows. The cursor is always the GUI centre and the
        // horizontal amount is always 0.
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, delta, x, y)).isCanceled() || mc.screen == null) return;
        if (!NeoForge.EVENT_BUS.post(new ScreenEvent.MouseScrolled.Pre(mc.screen, x, y, 0, delta)).isCanceled()) mc.screen.mouseScrolled(x, y, 0, delta);
    }

    private void key(String name) {
        int code = switch (name.toUpperCase()) {
            case "ESCAPE", "ESC" -> 256;
            case "F6" -> 295;
            case "F7" -> 296;
            default -> name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : Integer.parseInt(name);
        };
        // The game's keyboard handler gives the key to the screen first, with
        // ScreenEvent.KeyPressed events around it, and posts InputEvent.Key afterwards. Here the
        // event goes out before the screen sees the key, and no ScreenEvent.KeyPressed events are
        // posted. Scan code and modifiers are always 0, and 1 is GLFW's press action.
        NeoForge.EVENT_BUS.post(new InputEvent.Key(code, 1));
        if (mc.screen != null) mc.screen.keyPressed(code, 0, 0);
    }

    private void screenshot(String file) throws Exception {
        BufferedImage img = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = new GuiGraphics(mc, img);
        g.fill(0, 0, img.getWidth(), img.getHeight(), 0xFF6D8A5A);
        if (mc.screen != null) mc.screen.render(g, Minecraft.GUI_WIDTH / 2, Minecraft.GUI_HEIGHT / 2, 0f);
        g.flush();
        Path out = Path.of(file).toAbsolutePath();
        if (out.getParent() != null) java.nio.file.Files.createDirectories(out.getParent());
        javax.imageio.ImageIO.write(img, "png", out.toFile());
        System.out.println("[client] screenshot " + file);
    }

    /** Draws one block entity of the client level and prints what its renderer drew. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void render(BlockPos pos) {
        BlockEntity be = mc.level.getBlockEntity(pos);
        BlockEntityRenderer r = be == null ? null : BlockEntityRenderers.create(be.getType());
        if (r == null) { System.out.println("[render] nothing to render at " + pos.toShortString()); return; }
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource((type, vs) -> System.out.println("[render] " + type + " vertices " + vs.size()));
        // Light is always 0xF000F0, the game's full-brightness value, and the partial tick is
        // always 0. The game passes the light at the block entity's position each frame.
        r.render(be, 0f, new com.mojang.blaze3d.vertex.PoseStack(), buffers, 0xF000F0, 0);
        buffers.endBatch();
    }

    private void config(String key, String value) {
        var container = ModList.get().getModContainerById("pmweather_score_addon").orElseThrow();
        for (ModConfig.Type t : ModConfig.Type.values()) for (IConfigSpec spec : container.getConfigs(t))
            for (ModConfigSpec.ConfigValue<?> v : ((ModConfigSpec) spec).getValues())
                if (String.join(".", v.getPath()).equalsIgnoreCase(key)) { v.parse(value); System.out.println("[config] " + key + " = " + v.get()); return; }
        System.out.println("[error] no config value " + key);
    }
}
