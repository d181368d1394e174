/*
 * Keeps one client texture, built from an SSTMapData grid with one pixel per cell, in static
 * fields shared by every caller. update rebuilds the image and registers it with the texture
 * manager, reusing the location from its first call. get returns that location. It is null before
 * the first update and after reset, which closes the texture so the next update registers afresh.
 */
package com.priritia.pmwrainmod.client.sst;

import com.mojang.blaze3d.platform.NativeImage;
import com.priritia.pmwrainmod.sst.SSTColor;
import com.priritia.pmwrainmod.sst.SSTMapData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

public class SSTMapTexture {

    private static DynamicTexture texture;
    private static ResourceLocation location;

    // Reset everything
    public static void reset() {
        if (texture != null) {
            texture.close();
            texture = null;
        }
        location = null;
    }

    public static void update(SSTMapData data) {

        int size = SSTMapData.SIZE;

        NativeImage img = new NativeImage(size, size, false);

        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {

                float temp = data.get(x, z);
                int color = SSTColor.getColor(temp);

                // Pixel (x, z) holds cell (x, z), the same orientation the screen's heat map uses.
                img.setPixelRGBA(x, z, color);
            }
        }

        // Closing the old texture before replacing it releases its native image; the new one is
        // registered under the same location, which drops the old entry from the manager.
        if (texture != null) {
            texture.close();
        }

        texture = new DynamicTexture(img);

        if (location == null) {
            // Registering under a string prefix makes the manager generate a new dynamic location.
            // It is kept so later updates replace the same entry.
            location = Minecraft.getInstance()
                    .getTextureManager()
                    .register("sst_map", texture);
        } else {
            Minecraft.getInstance().getTextureManager().register(location, texture);
        }
    }

    public static ResourceLocation get() {
        return location;
    }
}
