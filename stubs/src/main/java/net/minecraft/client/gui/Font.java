// Stand-in (Minecraft 1.21.1; draws with a 9-pixel AWT font): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;

public class Font {
    public final int lineHeight = 9;
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
    private final java.awt.FontMetrics metrics;
    public Font() {
        java.awt.Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        metrics = g.getFontMetrics(awt);
        g.dispose();
    }
    public enum DisplayMode { POLYGON_OFFSET }
    /** World text: the stand-in prints it with where the pose puts it. */
    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, org.joml.Matrix4f pose, net.minecraft.client.renderer.MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        org.joml.Vector3f at = pose.transformPosition(x, y, 0, new org.joml.Vector3f());
        System.out.printf("[render] text \"%s\" color %06X at (%.2f, %.2f, %.2f)%n", text, color & 0xFFFFFF, at.x, at.y, at.z);
        return (int) x + width(text);
    }
    public int width(String text) { return metrics.stringWidth(text); }
}
