// Stand-in (the mod loader's mixin service (FML stand-in, not a real API): runs the real Mixin library in a plain JVM): not the real API; only the members this mod calls, with the real signatures.
package net.neoforged.fml.loading.mixin;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/** Adds the mixin configs that the mods' neoforge.mods.toml files list, and returns a loader that weaves them. */
public final class MixinLauncher {
    private static MixinClassLoader loader;

    public static synchronized ClassLoader loader() throws IOException {
        if (loader != null) return loader;
        System.getProperties().putIfAbsent("mixin.service", StandInMixinService.class.getName());
        MixinBootstrap.init();
        for (String config : configs()) Mixins.addConfiguration(config);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        IMixinTransformer transformer = service.startTransformer();
        loader = new MixinClassLoader(MixinLauncher.class.getClassLoader(), transformer);
        service.classLoader = loader;
        return loader;
    }

    /** Every [[mixins]] config = "..." of every META-INF/neoforge.mods.toml on the class path. */
    static List<String> configs() throws IOException {
        List<String> out = new ArrayList<>();
        Enumeration<URL> tomls = MixinLauncher.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
        Pattern p = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");
        while (tomls.hasMoreElements()) {
            try (var in = tomls.nextElement().openStream()) {
                Matcher m = p.matcher(new String(in.readAllBytes()));
                while (m.find()) out.add(m.group(1));
            }
        }
        return out;
    }
}
