// Stand-in (FML (NeoForge 21.1): finds the @Mod classes of each neoforge.mods.toml on the class path, constructs them and fires the loading events): not the real API; only the members this mod calls, with the real signatures.
package net.neoforged.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModLoader {
    private record Found(String className, String modId, List<String> dists, boolean isMod) {}

    private static final Map<String, BuildCreativeModeTabContentsEvent> creativeTabs = new LinkedHashMap<>();
    public static Map<String, BuildCreativeModeTabContentsEvent> creativeTabs() { return creativeTabs; }

    /** Loads every mod on the class path for the given side, dependencies first, and fires the loading events. */
    public static void load(Dist dist) throws Exception {
        FMLEnvironment.dist = dist;
        Map<String, List<String>> deps = new LinkedHashMap<>();
        List<Found> found = new ArrayList<>();
        Enumeration<URL> tomls = ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            String toml;
            try (InputStream in = url.openStream()) { toml = new String(in.readAllBytes()); }
            // Every modId string after the first in the toml counts as a dependency here, optional
            // ones and ones ordered to load later included, and only the first [[mods]] entry of a
            // file is loaded; FML reads each dependency's ordering and type and loads every
            // [[mods]] entry.
            Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(toml);
            if (!id.find()) continue;
            String modId = id.group(1);
            List<String> d = new ArrayList<>();
            while (id.find()) if (!id.group(1).equals(modId)) d.add(id.group(1));
            deps.put(modId, d);
            scan(url, modId, found);
        }
        List<String> order = new ArrayList<>();
        for (String m : deps.keySet()) addInOrder(m, deps, order);

        List<IEventBus> modBuses = new ArrayList<>();
        for (String modId : order) {
            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            ModContainer container = new ModContainer(modId, modBus);
            ModList.get().add(container);
            modBuses.add(modBus);
            for (Found f : found) {
                if (!f.modId.equals(modId) || !f.dists.contains(dist.name())) continue;
                Class<?> c = Class.forName(f.className, true, ModLoader.class.getClassLoader());
                // Subscriber classes always go to the game bus here; NeoForge puts those marked
                // with bus MOD on the mod's own bus.
                if (f.isMod) construct(c, modBus, container, dist);
                else NeoForge.EVENT_BUS.register(c);
            }
            System.out.println("[loader] loaded mod " + modId);
        }
        post(modBuses, new RegisterEvent(Registries.BLOCK));
        post(modBuses, new RegisterEvent(Registries.ITEM));
        post(modBuses, new RegisterEvent(Registries.BLOCK_ENTITY_TYPE));
        post(modBuses, new RegisterEvent(Registries.MENU));
        post(modBuses, new RegisterEvent(Registries.SOUND_EVENT));
        post(modBuses, new RegisterPayloadHandlersEvent());
        post(modBuses, new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            post(modBuses, new FMLClientSetupEvent());
            post(modBuses, new RegisterMenuScreensEvent());
            post(modBuses, new EntityRenderersEvent.RegisterRenderers());
        }
        creativeTabs.clear();
        for (var tab : List.of(CreativeModeTabs.BUILDING_BLOCKS, CreativeModeTabs.REDSTONE_BLOCKS, CreativeModeTabs.TOOLS_AND_UTILITIES)) {
            creativeTabs.put(tab.location().getPath(), post(modBuses, new BuildCreativeModeTabContentsEvent(tab)));
        }
    }

    private static void addInOrder(String mod, Map<String, List<String>> deps, List<String> order) {
        if (order.contains(mod) || !deps.containsKey(mod)) return;
        for (String d : deps.get(mod)) addInOrder(d, deps, order);
        order.add(mod);
    }

    private static <E extends Event> E post(List<IEventBus> buses, E event) {
        for (IEventBus bus : buses) bus.post(event);
        return event;
    }

    /** Builds a @Mod class with the parameters its constructor declares: IEventBus, ModContainer, Dist. */
    private static void construct(Class<?> c, IEventBus modBus, ModContainer container, Dist dist) throws Exception {
        // With several public constructors this takes whichever getConstructors lists first, an
        // order Java leaves unspecified; FML requires exactly one.
        Constructor<?> ctor = c.getConstructors()[0];
        Object[] args = new Object[ctor.getParameterCount()];
        Class<?>[] types = ctor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (types[i] == IEventBus.class) args[i] = modBus;
            else if (types[i] == ModContainer.class) args[i] = container;
            else if (types[i] == Dist.class) args[i] = dist;
            else throw new IllegalStateException(c + ": unsupported constructor parameter " + types[i]);
        }
        ctor.newInstance(args);
    }

    /** Reads the class files beside the toml and keeps those with @Mod or @EventBusSubscriber. */
    private static void scan(URL toml, String modId, List<Found> found) throws IOException {
        String s = toml.toString();
        String root = s.substring(0, s.length() - "META-INF/neoforge.mods.toml".length());
        FileSystem jar = null;
        Path base;
        if (root.startsWith("jar:")) {
            jar = FileSystems.newFileSystem(Path.of(java.net.URI.create(root.substring(4, root.length() - 2))));
            base = jar.getPath("/");
        } else base = Path.of(java.net.URI.create(root));
        try (Stream<Path> files = Files.walk(base)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                try (InputStream in = Files.newInputStream(p)) { read(in.readAllBytes(), modId, found); }
            }
        } finally { if (jar != null) jar.close(); }
    }

    private static void read(byte[] bytes, String modId, List<Found> found) {
        ClassReader reader = new ClassReader(bytes);
        String name = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                boolean mod = desc.equals("L" + Mod.class.getName().replace('.', '/') + ";");
                boolean sub = desc.equals("L" + EventBusSubscriber.class.getName().replace('.', '/') + ";");
                if (!mod && !sub) return null;
                List<String> dists = new ArrayList<>();
                String[] owner = {modId};
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override public void visit(String n, Object v) { if (v instanceof String m && !m.isEmpty()) owner[0] = m; }
                    @Override public AnnotationVisitor visitArray(String n) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override public void visitEnum(String a, String d, String v) { if (n.equals(mod ? "dist" : "value")) dists.add(v); }
                        };
                    }
                    @Override public void visitEnd() {
                        if (dists.isEmpty()) { dists.add("CLIENT"); dists.add("DEDICATED_SERVER"); }
                        found.add(new Found(name, owner[0], dists, mod));
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
    }
}
