// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;
    public DynamicTexture(NativeImage pixels) { this.pixels = pixels; }
    public NativeImage getPixels() { return pixels; }
    @Override public void close() { pixels = null; }
}
