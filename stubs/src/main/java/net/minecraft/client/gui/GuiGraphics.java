// Stand-in (Minecraft 1.21.1; draws into an image through the pose's 2D part): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

/**
 * Draws screen output into an AWT image. Fills, strings and blits go through the pose's current
 * matrix, while line vertices flushed from the buffer source are drawn in screen space with a
 * one-pixel stroke. Every string drawn is also recorded in drawnText.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;
    private final List<String> drawnText = new java.util.ArrayList<>();

    public GuiGraphics(Minecraft minecraft, BufferedImage image) {
        this.minecraft = minecraft;
        this.image = image;
        this.g = image.createGraphics();
        this.bufferSource = new MultiBufferSource.BufferSource(this::drawLines);
    }
    public PoseStack pose() { return pose; }
    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }
    public void flush() { bufferSource.endBatch(); }
    /** Every string drawn so far, in order (the console prints them). */
    public List<String> drawnText() { return drawnText; }

    private Graphics2D at() {
        Matrix4f m = pose.last().pose();
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        return g;
    }
    private static java.awt.Color color(int argb) { return new java.awt.Color(argb, true); }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Graphics2D gr = at();
        gr.setColor(color(color));
        gr.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }
    /**
     * The to colour is ignored and the area gets a flat fill of from, where the game draws a
     * vertical gradient from one colour to the other.
     */
    public void fillGradient(int x1, int y1, int x2, int y2, int from, int to) { fill(x1, y1, x2, y2, from); }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        drawnText.add(text);
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        Graphics2D gr = at();
        gr.setFont(font.awt);
        if (dropShadow) { gr.setColor(color((color & 0xFCFCFC) >> 2 | color & 0xFF000000)); gr.drawString(text, x + 1, y + 8); }
        gr.setColor(color(color));
        gr.drawString(text, x, y + 7);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }
    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) { return drawString(font, text.getString(), x, y, color, dropShadow); }
    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text.getString(), x, y, color, true); }
    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getString(), x, y, color); }

    /** Draws the region (u, v, uWidth, vHeight) of a texture of textureWidth x textureHeight into (x, y, width, height). */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        BufferedImage tex = minecraft.getTextureManager().image(texture);
        double sx = tex.getWidth() / (double) textureWidth, sy = tex.getHeight() / (double) textureHeight;
        int u0 = (int) Math.round(u * sx), v0 = (int) Math.round(v * sy);
        int u1 = (int) Math.round((u + uWidth) * sx), v1 = (int) Math.round((v + vHeight) * sy);
        if (u1 <= u0 || v1 <= v0) return;
        BufferedImage part = u0 >= 0 && v0 >= 0 && u1 <= tex.getWidth() && v1 <= tex.getHeight()
                ? tex.getSubimage(u0, v0, u1 - u0, v1 - v0) : repeated(tex, u0, v0, u1 - u0, v1 - v0);
        float[] c = RenderSystem.getShaderColor();
        if (c[0] != 1f || c[1] != 1f || c[2] != 1f || c[3] != 1f) {
            BufferedImage copy = new BufferedImage(part.getWidth(), part.getHeight(), BufferedImage.TYPE_INT_ARGB);
            copy.createGraphics().drawImage(part, 0, 0, null);
            part = new RescaleOp(c, new float[4], null).filter(copy, null);
        }
        at().drawImage(part, x, y, width, height, null);
    }
    /** Past its edge a texture repeats (GL_REPEAT, the wrap of a texture without "clamp" in its .mcmeta). */
    private static BufferedImage repeated(BufferedImage tex, int u0, int v0, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, tex.getRGB(Math.floorMod(u0 + x, tex.getWidth()), Math.floorMod(v0 + y, tex.getHeight())));
        return img;
    }
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        blit(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) { blit(texture, x, y, (float) u, (float) v, width, height, 256, 256); }

    /** Line strips from the buffer source, already in screen space; lines() joins each pair apart. */
    private void drawLines(net.minecraft.client.renderer.RenderType type, List<float[]> vs) {
        g.setTransform(new AffineTransform());
        g.setStroke(new BasicStroke(1f));
        g.setComposite(AlphaComposite.SrcOver);
        for (int i = 1; i < vs.size(); i += type.equals(net.minecraft.client.renderer.RenderType.lines()) ? 2 : 1) {
            float[] a = vs.get(i - 1), b = vs.get(i);
            g.setColor(new java.awt.Color(b[3], b[4], b[5], b[6]));
            g.draw(new Line2D.Float(a[0], a[1], b[0], b[1]));
        }
    }
}
