// Stand-in (Minecraft 1.21.1; textures as images, read from assets/ on the class path): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> dynamic = new HashMap<>();
    private final Map<ResourceLocation, BufferedImage> loaded = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    public ResourceLocation register(String name, DynamicTexture texture) {
        int n = counters.merge(name, 1, Integer::sum);
        ResourceLocation id = ResourceLocation.withDefaultNamespace("dynamic/" + name + "_" + n);
        register(id, texture);
        return id;
    }
    /**
     * The game loads a texture through its load step before storing it. This only stores it, and
     * closes a different texture that it replaces.
     */
    public void register(ResourceLocation id, AbstractTexture texture) { AbstractTexture old = dynamic.put(id, texture); if (old != null && old != texture) old.close(); }

    /** The texture as an image; a missing one is the game's magenta and black checkerboard. */
    public BufferedImage image(ResourceLocation id) {
        if (dynamic.get(id) instanceof DynamicTexture dt && dt.getPixels() != null) {
            NativeImage n = dt.getPixels();
            BufferedImage img = new BufferedImage(n.getWidth(), n.getHeight(), BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < n.getHeight(); y++) for (int x = 0; x < n.getWidth(); x++) {
                int abgr = n.getPixelRGBA(x, y);
                img.setRGB(x, y, (abgr & 0xFF00FF00) | (abgr & 0xFF) << 16 | (abgr >> 16 & 0xFF));
            }
            return img;
        }
        return loaded.computeIfAbsent(id, k -> {
            try (InputStream in = TextureManager.class.getClassLoader().getResourceAsStream("assets/" + k.getNamespace() + "/" + k.getPath())) {
                if (in != null) return javax.imageio.ImageIO.read(in);
            } catch (IOException ignored) { }
            System.out.println("[client] missing texture " + k);
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, ((x < 8) ^ (y < 8)) ? 0xFFF800F8 : 0xFF000000);
            return img;
        });
    }
}
