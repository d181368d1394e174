// Stand-in (Minecraft 1.21.1 (Blaze3D); the stand-in keeps the shader colour for GuiGraphics): not the real API; only the members this mod calls, with the real signatures.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    public static void setShader(Supplier<?> shader) { }
    public static void setShaderColor(float r, float g, float b, float a) { shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a; }
    public static float[] getShaderColor() { return shaderColor; }
    public static void setShaderTexture(int unit, ResourceLocation texture) { }
}
