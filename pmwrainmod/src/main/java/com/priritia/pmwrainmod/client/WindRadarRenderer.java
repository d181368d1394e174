/*
 * Draws a wind radar panel onto the GUI from the speed and angle grids in WindRadarManager: a 160
 * by 160 field where each cell spans 32 blocks and is drawn around screen point (260, 125). Every
 * 21st update call has WindRadarManager regenerate the grids and then traces streamlines through
 * them into a cached vertex list. Each update call also advects a pool of particles across the
 * same field. render draws the cached streamlines, a rotating sweep, compass letters and the
 * player's heading, so no streamlines appear until update has refreshed at least once.
 */
package com.priritia.pmwrainmod.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.priritia.pmwrainmod.WindRadarManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class WindRadarRenderer {
    /**
     * Screen pixel where grid cell 80, the cell holding center, is drawn; a screen offset equals
     * the cell offset from 80.
     */
    private static final int CENTER_X = 260;
    private static final int CENTER_Y = 125;
    private static final int SIZE = 160; // grid cells per side, one pixel per cell
    /**
     * Sweep bearing in degrees, advanced by 2 per renderRadarSweep call, so one turn takes 180
     * calls.
     */
    private float radarSweepAngle = 0.0f;
    /**
     * Counts update calls; grids and streamlines refresh when it passes 20, that is on the 21st
     * call and every 21 calls after.
     */
    private int radarTimer = 0;

    /**
     * A tracer in world block coordinates; px and pz are its position before the last step, and
     * life counts down by one per update.
     */
    private static class WindParticle {
        double x;
        double z;
        double px, pz; // previous position
        int life;
    }

    private BlockPos center;

    /**
     * Screen-space endpoint with an ARGB color; streamVertices stores these in pairs, one pair per
     * segment.
     */
    private static class StreamVertex {
        public final float x, y;
        public final int color;

        public StreamVertex(float x, float y, int color) {
            this.x = x;
            this.y = y;
            this.color = color;
        }
    }

    /**
     * Always holds an even count, because buildStreamlines adds vertices two at a time and
     * renderStreamlines reads them as (i, i + 1).
     */
    private final List<StreamVertex> streamVertices = new ArrayList<>();
    private final List<WindParticle> particles = new ArrayList<>();

    private static final ResourceLocation WIND_ICON = ResourceLocation.fromNamespaceAndPath(
            "pmweather_score_addon",
            "textures/gui/wind_arrow.png");

    public void update(Level level, BlockPos center) {
        this.center = center;
        radarTimer++;
        if (radarTimer > 20) {
            radarTimer = 0;
            WindRadarManager.generate(level, center);
            buildStreamlines(level, center);
        }

        // spawn particles to keep at least 250
        while (particles.size() < 250) {
            // New particles land uniformly within SIZE * 16 = 2560 blocks of center on each axis,
            // covering the whole grid, with 120 updates to live.
            WindParticle p = new WindParticle();
            p.x = center.getX() + (Math.random() - 0.5) * SIZE * 32;
            p.z = center.getZ() + (Math.random() - 0.5) * SIZE * 32;
            p.px = p.x;
            p.pz = p.z;
            p.life = 120;
            particles.add(p);
        }

        // update particles
        for (WindParticle p : particles) {
            // World to grid: 32 blocks per cell, offset so center is cell 80; a point 100 blocks
            // east gives 83.125, so gx is 83 and fx is 0.125.
            double gridX = (p.x - center.getX()) / 32.0 + 80;
            double gridZ = (p.z - center.getZ()) / 32.0 + 80;

            int gx = (int) gridX;
            int gz = (int) gridZ;
            // The upper limit is SIZE - 1 because the cells at gx + 1 and gz + 1 are read below.
            if (gx < 0 || gz < 0 || gx >= SIZE - 1 || gz >= SIZE - 1) {
                p.life = 0; // remove particle if out of bounds
                continue;
            }

            double fx = gridX - gx;
            double fz = gridZ - gz;

            float s00 = WindRadarManager.speed[gx][gz];
            float s10 = WindRadarManager.speed[gx + 1][gz];
            float s01 = WindRadarManager.speed[gx][gz + 1];
            float s11 = WindRadarManager.speed[gx + 1][gz + 1];

            float a00 = WindRadarManager.angle[gx][gz];
            float a10 = WindRadarManager.angle[gx + 1][gz];
            float a01 = WindRadarManager.angle[gx][gz + 1];
            float a11 = WindRadarManager.angle[gx + 1][gz + 1];

            // Angles are in degrees; cos gives the x part and sin the z part of each corner's
            // velocity, scaled by that corner's speed.
            double vx00 = Math.cos(Math.toRadians(a00)) * s00;
            double vx10 = Math.cos(Math.toRadians(a10)) * s10;
            double vx01 = Math.cos(Math.toRadians(a01)) * s01;
            double vx11 = Math.cos(Math.toRadians(a11)) * s11;

            double vz00 = Math.sin(Math.toRadians(a00)) * s00;
            double vz10 = Math.sin(Math.toRadians(a10)) * s10;
            double vz01 = Math.sin(Math.toRadians(a01)) * s01;
            double vz11 = Math.sin(Math.toRadians(a11)) * s11;

            // Bilinear blend of the four corners with weights that sum to 1; with fx 0.125 and fz
            // 0 this is 0.875 of vx00 plus 0.125 of vx10.
            double vx = vx00 * (1 - fx) * (1 - fz) + vx10 * fx * (1 - fz) + vx01 * (1 - fx) * fz
                    + vx11 * (fx * fz);
            double vz = vz00 * (1 - fx) * (1 - fz) + vz10 * fx * (1 - fz) + vz01 * (1 - fx) * fz
                    + vz11 * (fx * fz);

            // Normalising makes each particle move 0.2 blocks per update whatever the wind speed;
            // a near-zero vector is left unscaled rather than divided by almost nothing.
            double len = Math.sqrt(vx * vx + vz * vz);
            if (len > 0.0001) {
                vx /= len;
                vz /= len;
            }

            p.px = p.x;
            p.pz = p.z;
            p.x += vx * 0.2;
            p.z += vz * 0.2;

            p.life--;
        }

        // Removal happens after the loop, so the list is not changed while it is iterated;
        // particles removed here are replaced on the next update.
        particles.removeIf(particle -> particle.life <= 0);
    }

    /**
     * Seeds a streamline at every 8th cell on both axes, 20 by 20 = 400 seeds, and follows the
     * interpolated wind for up to 200 steps from each, adding one colored segment per step; at
     * most 160000 vertices result.
     */
    private void buildStreamlines(Level level, BlockPos center) {
        streamVertices.clear();
        int seedStep = 8;
        int maxSteps = 200;
        double stepSize = 0.2; // how far to move each step

        for (int x = 0; x < SIZE; x += seedStep) {
            for (int z = 0; z < SIZE; z += seedStep) {

                // Seed position in world blocks; cell 0 lies 80 * 32 = 2560 blocks west or north
                // of center.
                double wx = center.getX() + (x - 80) * 32;
                double wz = center.getZ() + (z - 80) * 32;

                float prevX = (float) (CENTER_X + (wx - center.getX()) / 32.0);
                float prevY = (float) (CENTER_Y + (wz - center.getZ()) / 32.0);

                for (int i = 0; i < maxSteps; i++) {
                    double gridX = (wx - center.getX()) / 32.0 + 80;
                    double gridZ = (wz - center.getZ()) / 32.0 + 80;

                    int gx = (int) gridX;
                    int gz = (int) gridZ;
                    // Neighbour indices are clamped so the last row and column reuse themselves,
                    // which lets this loop accept gx up to SIZE - 1.
                    int gx1 = Math.min(gx + 1, SIZE - 1);
                    int gz1 = Math.min(gz + 1, SIZE - 1);

                    // Checked before any array read, as the interpolation below indexes gx and gz
                    // directly.
                    if (gx < 0 || gz < 0 || gx >= SIZE || gz >= SIZE)
                        break;

                    double fx = gridX - gx;
                    double fz = gridZ - gz;

                    // bilinear interpolation of the wind vector
                    float s00 = WindRadarManager.speed[gx][gz];
                    float s10 = WindRadarManager.speed[gx1][gz];
                    float s01 = WindRadarManager.speed[gx][gz1];
                    float s11 = WindRadarManager.speed[gx1][gz1];

                    float a00 = WindRadarManager.angle[gx][gz];
                    float a10 = WindRadarManager.angle[gx1][gz];
                    float a01 = WindRadarManager.angle[gx][gz1];
                    float a11 = WindRadarManager.angle[gx1][gz1];

                    double vx00 = Math.cos(Math.toRadians(a00)) * s00;
                    double vx10 = Math.cos(Math.toRadians(a10)) * s10;
                    double vx01 = Math.cos(Math.toRadians(a01)) * s01;
                    double vx11 = Math.cos(Math.toRadians(a11)) * s11;

                    double vz00 = Math.sin(Math.toRadians(a00)) * s00;
                    double vz10 = Math.sin(Math.toRadians(a10)) * s10;
                    double vz01 = Math.sin(Math.toRadians(a01)) * s01;
                    double vz11 = Math.sin(Math.toRadians(a11)) * s11;

                    double vx = vx00 * (1 - fx) * (1 - fz) + vx10 * fx * (1 - fz) + vx01 * (1 - fx) * fz
                            + vx11 * (fx * fz);
                    double vz = vz00 * (1 - fx) * (1 - fz) + vz10 * fx * (1 - fz) + vz01 * (1 - fx) * fz
                            + vz11 * (fx * fz);

                    // Unlike the particle velocity, this vector is not normalised: a tracer stops
                    // where the speed falls below 0.01, and its step length grows with speed.
                    float speed = (float) Math.sqrt(vx * vx + vz * vz);
                    if (speed < 0.01f)
                        break;

                    // A step moves speed * 0.2 blocks, so at speed 10 that is 2 blocks, or 1/16 of
                    // a pixel on screen.
                    wx += vx * stepSize;
                    wz += vz * stepSize;

                    float nx = CENTER_X + (float) ((wx - center.getX()) / 32.0);
                    float ny = CENTER_Y + (float) ((wz - center.getZ()) / 32.0);

                    // Both ends of a segment take the color of the speed measured at its start.
                    int color = getWindColor(speed);

                    streamVertices.add(new StreamVertex(prevX, prevY, color));
                    streamVertices.add(new StreamVertex(nx, ny, color));

                    prevX = nx;
                    prevY = ny;
                }
            }
        }
    }

    private void renderStreamlines(GuiGraphics guiGraphics) {
        if (streamVertices.isEmpty())
            return;

        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        PoseStack poseStack = guiGraphics.pose();
        MultiBufferSource.BufferSource bufferSource = guiGraphics.bufferSource();
        // Lines draw each pair as a segment of its own, so one streamline does not join the next.
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.lines());

        for (int i = 0; i < streamVertices.size(); i += 2) {
            StreamVertex v1 = streamVertices.get(i);
            StreamVertex v2 = streamVertices.get(i + 1);
            // The lines shader widens a segment across its normal, which is the segment's direction.
            float len = (float) Math.hypot(v2.x - v1.x, v2.y - v1.y);

            // Unpacks the red, green and blue bytes to the range 0 to 1; the alpha byte is dropped
            // and every segment is drawn opaque.
            float r1 = ((v1.color >> 16) & 0xFF) / 255f;
            float g1 = ((v1.color >> 8) & 0xFF) / 255f;
            float b1 = (v1.color & 0xFF) / 255f;

            float r2 = ((v2.color >> 16) & 0xFF) / 255f;
            float g2 = ((v2.color >> 8) & 0xFF) / 255f;
            float b2 = (v2.color & 0xFF) / 255f;

            buffer.addVertex(poseStack.last().pose(), v1.x, v1.y, 0)
                    .setColor(r1, g1, b1, 1.0f)
                    .setNormal((v2.x - v1.x) / len, (v2.y - v1.y) / len, 0);
            buffer.addVertex(poseStack.last().pose(), v2.x, v2.y, 0)
                    .setColor(r2, g2, b2, 1.0f)
                    .setNormal((v2.x - v1.x) / len, (v2.y - v1.y) / len, 0);
        }

        // Flushing here draws the batch now, before the sweep and text that render issues next.
        bufferSource.endBatch(RenderType.lines());
    }

    private void renderRadarSweep(GuiGraphics guiGraphics) {
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        PoseStack poseStack = guiGraphics.pose();
        MultiBufferSource.BufferSource bufferSource = guiGraphics.bufferSource();
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.lines());

        // Only every 10th cell is tested, 16 by 16 = 256 points, so the sweep shows as a sparse
        // line of marks.
        int step = 10; // sample every step-th cell
        for (int x = 0; x < SIZE; x += step) {
            for (int z = 0; z < SIZE; z += step) {
                int drawX = CENTER_X + (x - 80);
                int drawY = CENTER_Y + (z - 80);

                double dx = x - 80;
                double dz = z - 80;
                // Bearing of the cell from the grid center; the center cell itself gives atan2(0,
                // 0) = 0 and is marked together with due east.
                double angle = Math.toDegrees(Math.atan2(dz, dx));
                // Maps the atan2 range of -180 to 180 onto 0 to 360, so -90 becomes 270.
                angle = (angle + 360) % 360;

                // The sweep moves in steps of 2, so with a window under 2 a bearing of 45 is
                // marked at sweep 44 and 46, while an even bearing such as 90 is marked only at
                // 90.
                if (Math.abs(angle - radarSweepAngle) < 2) {
                    buffer.addVertex(poseStack.last().pose(), drawX, drawY, 0)
                            .setColor(1.0f, 1.0f, 1.0f, 0.33f)
                            .setNormal(1, 1, 0);
                    // Each mark is a one-pixel diagonal stroke; the normal is its direction.
                    buffer.addVertex(poseStack.last().pose(), drawX + 1, drawY + 1, 0)
                            .setColor(1.0f, 1.0f, 1.0f, 0.33f)
                            .setNormal(1, 1, 0);
                }
            }
        }

        radarSweepAngle += 2;
        // The sweep stays in [0, 360), so points due east (angle 0) are marked on every turn.
        if (radarSweepAngle >= 360)
            radarSweepAngle -= 360;

        bufferSource.endBatch(RenderType.lines());
    }

    /**
     * Places one rotated arrow at every 16th cell, 10 by 10 icons, each stretched along its length
     * by the local speed.
     */
    private void renderWindIcons(GuiGraphics guiGraphics) {
        PoseStack poseStack = guiGraphics.pose();
        for (int x = 0; x < SIZE; x += 16) {
            for (int z = 0; z < SIZE; z += 16) {
                float speed = WindRadarManager.speed[x][z];
                int angle = WindRadarManager.angle[x][z];

                int drawX = CENTER_X + (x - 80);
                int drawY = CENTER_Y + (z - 80);

                poseStack.pushPose();
                poseStack.translate(drawX, drawY, 0);
                poseStack.mulPose(Axis.ZP.rotationDegrees(angle));

                // Stretch is 1 + min(sqrt(speed) * 0.3, 1.5): speed 4 gives 1.6, and from speed 25
                // upward it holds at 2.5.
                float stretch = 1.0f + Math.min((float) Math.sqrt(speed) * 0.3f, 1.5f);
                poseStack.scale(1.0f, stretch, 1.0f);

                RenderSystem.setShaderTexture(0, WIND_ICON);
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

                // The whole 512 by 512 texture is scaled into a 64-pixel square centered on the
                // translated origin.
                int iconSize = 64; 
                int half = iconSize / 2;
                guiGraphics.blit(WIND_ICON,
                        -half, -half,
                        iconSize, iconSize,
                        0, 0,
                        512, 512,
                        512, 512
                );

                poseStack.popPose();
            }
        }
    }

    /**
     * Draws each particle from its previous to its current screen point, truncating world offsets
     * to whole pixels.
     */
    private void renderParticles(GuiGraphics guiGraphics, BlockPos center) {
        PoseStack poseStack = guiGraphics.pose();
        MultiBufferSource.BufferSource bufferSource = guiGraphics.bufferSource();
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.debugLineStrip(1.0));

        for (WindParticle p : particles) {
            int x1 = CENTER_X + (int) ((p.px - center.getX()) / 32.0);
            int y1 = CENTER_Y + (int) ((p.pz - center.getZ()) / 32.0);
            int x2 = CENTER_X + (int) ((p.x - center.getX()) / 32.0);
            int y2 = CENTER_Y + (int) ((p.z - center.getZ()) / 32.0);

            buffer.addVertex(poseStack.last().pose(), x1, y1, 0)
                    .setColor(1.0f, 1.0f, 1.0f, 0.35f)
                    .setNormal(0, 0, 1);
            buffer.addVertex(poseStack.last().pose(), x2, y2, 0)
                    .setColor(1.0f, 1.0f, 1.0f, 0.35f)
                    .setNormal(0, 0, 1);
        }

        bufferSource.endBatch(RenderType.debugLineStrip(1.0));
    }

    private void drawThickLine(GuiGraphics guiGraphics, int x1, int y1, int x2, int y2, int color, int thickness) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        int steps = Math.max(Math.abs(dx), Math.abs(dy));

        // Walks steps + 1 evenly spaced points using integer division; from (0, 0) to (4, 2) that
        // gives (0,0), (1,0), (2,1), (3,1) and (4,2).
        for (int i = 0; i <= steps; i++) {
            int px = x1 + dx * i / steps;
            int py = y1 + dy * i / steps;

            // Each point fills a square of pixels from -thickness/2 to thickness/2, so thickness 3
            // gives 3 by 3 and thickness 4 gives 5 by 5.
            for (int tx = -thickness / 2; tx <= thickness / 2; tx++) {
                for (int ty = -thickness / 2; ty <= thickness / 2; ty++) {
                    guiGraphics.fill(px + tx, py + ty, px + tx + 1, py + ty + 1, color);
                }
            }
        }
    }

    /**
     * Later layers draw over earlier ones: streamlines first, then the sweep marks, the compass
     * letters and the heading arrow on top.
     */
    public void render(GuiGraphics guiGraphics) {
        renderStreamlines(guiGraphics);
        renderRadarSweep(guiGraphics);
        renderDirections(guiGraphics);
        renderPlayerDirection(guiGraphics);
    }

/**
 * Rotates the arrow icon about the radar center by the player's yaw in degrees and draws it 64
 * pixels square.
 */
private void renderPlayerDirection(GuiGraphics guiGraphics) {
    Minecraft mc = Minecraft.getInstance();
    if (mc.player == null)
        return;

    float yaw = mc.player.getYRot();

    PoseStack poseStack = guiGraphics.pose();
    poseStack.pushPose();

    poseStack.translate(CENTER_X, CENTER_Y, 0);
    poseStack.mulPose(Axis.ZP.rotationDegrees(yaw));

    float size = 64;
    poseStack.scale(1f, 1f, 1f);

    RenderSystem.setShaderTexture(0, WIND_ICON);
    RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

    int half = (int) (size / 2);
    guiGraphics.blit(
            WIND_ICON,
            -half, -half,
            (int) size, (int) size,
            0, 0,
            512, 512,
            512, 512);

    poseStack.popPose();

}

    /**
     * Letters sit 90 pixels from center, just outside the 80-pixel half-width of the grid; north
     * is up because screen y grows with world z, and east, which is +x, is on the right.
     */
    private void renderDirections(GuiGraphics guiGraphics) {
        int offset = 90;
        guiGraphics.drawString(Minecraft.getInstance().font, "N", CENTER_X - 3, CENTER_Y - offset, 0xFFFFFFFF, false);
        guiGraphics.drawString(Minecraft.getInstance().font, "S", CENTER_X - 3, CENTER_Y + offset, 0xFFFFFFFF, false);
        guiGraphics.drawString(Minecraft.getInstance().font, "W", CENTER_X - offset, CENTER_Y - 3, 0xFFFFFFFF, false);
        guiGraphics.drawString(Minecraft.getInstance().font, "E", CENTER_X + offset, CENTER_Y - 3, 0xFFFFFFFF, false);
    }

    private int getWindColor(float speed) {
        // Speed is scaled against 120 and capped at 1, so every speed of 120 or more gets the
        // final purple hue of 270.
        float maxSpeed = 120.0f;
        float t = Math.min(speed / maxSpeed, 1.0f);

        float hue;
        // Each band of 0.1 in t ramps the hue linearly; speed 30 gives t 0.25, in the third band,
        // so the hue is 90 + 30 * 0.5 = 105.
        if (t < 0.1f) { // blue to cyan
            hue = 240 + -60 * (t / 0.1f);
        } else if (t < 0.2f) { // cyan to yellow-green
            hue = 180 + -90 * ((t - 0.1f) / 0.1f);
        } else if (t < 0.3f) { // yellow-green to green
            hue = 90 + 30 * ((t - 0.2f) / 0.1f);
        } else if (t < 0.4f) { // green to yellow
            hue = 120 + -60 * ((t - 0.3f) / 0.1f);
        } else if (t < 0.5f) { // yellow to orange
            hue = 60 + -30 * ((t - 0.4f) / 0.1f);
        } else if (t < 0.6f) { // orange to red-orange
            hue = 30 + -15 * ((t - 0.5f) / 0.1f);
        } else if (t < 0.7f) { // red-orange to red
            hue = 15 + -15 * ((t - 0.6f) / 0.1f);
        } else if (t < 0.8f) { // red to pink
            // Runs down from 360 (red, wrapped to 0) to 345; at t 0.75 the hue is 352.5.
            hue = (360 + -15 * ((t - 0.7f) / 0.1f)) % 360;
        } else { // pink to purple
            hue = 345 + -75 * ((t - 0.8f) / 0.2f);
        } 
        float saturation = 1; 
        float brightness = 1;
        return HSVtoRGB(hue, saturation, brightness); 
    } 
    private int HSVtoRGB(float h, float s, float v) { 
        // Hue must stay below 360: at 360 the sector wraps to 0 but f becomes 6.
        int hi = (int) (h / 60) % 6; 
        // With full saturation and value, p is 0; hue 105 gives sector 1 and f 0.75, so q is 0.25
        // and the result is red 63, green 255, blue 0.
        float f = h / 60 - hi; 
        float p = v * (1 - s); 
        float q = v * (1 - f * s); 
        float t = v * (1 - (1 - f) * s); 
        float r = 0, g = 0, b = 0; 
        switch (hi) { 
            case 0: r = v; g = t; b = p; break; 
            case 1: r = q; g = v; b = p; break; 
            case 2: r = p; g = v; b = t; break; 
            case 3: r = p; g = q; b = v; break; 
            case 4: r = t; g = p; b = v; break; 
            case 5: r = v; g = p; b = q; break; 
        } 
        int R = (int)(r * 255); 
        int G = (int)(g * 255); 
        int B = (int)(b * 255); 
        return (0xFF << 24) | (R << 16) | (G << 8) | B; // ARGB color 
    } 
        
}
