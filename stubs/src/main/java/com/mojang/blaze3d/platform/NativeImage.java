// Stand-in (Minecraft 1.21.1 (Blaze3D); pixels kept in memory, ABGR as in the game): not the real API; only the members this mod calls, with the real signatures.
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    private final int width, height;
    private final int[] pixels;
    public NativeImage(int width, int height, boolean useCalloc) { this.width = width; this.height = height; this.pixels = new int[width * height]; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setPixelRGBA(int x, int y, int abgr) { pixels[y * width + x] = abgr; }
    public int getPixelRGBA(int x, int y) { return pixels[y * width + x]; }
    @Override public void close() { }
}
