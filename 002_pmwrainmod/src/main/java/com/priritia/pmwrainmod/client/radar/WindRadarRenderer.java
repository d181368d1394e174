/*
 * Draws a top-down wind radar into a GUI, centred on screen pixel (260, 125), from the speed and
 * angle grids held in WindRadarManager. Every 21st call to update asks WindRadarManager to
 * regenerate those grids for the given center, then traces streamlines through them into a cached
 * list of coloured screen segments. Each update call also steps a pool of 250 particles along the
 * interpolated wind. render draws the cached streamlines, a rotating sweep of dots, compass
 * letters and a heading arrow, so streamlines appear only after update has run 21 times. Grid
 * index 80 sits at the center block, one cell spans 32 blocks and one screen pixel, and the grids
 * must be at least 160 by 160.
 */
package com.priritia.pmwrainmod.client.radar;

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
     * Screen pixel that grid cell (80, 80) maps to; every drawing method offsets from these two
     * values.
     */
    private static final int CENTER_X = 260;
    private static final int CENTER_Y = 125;
    /**
     * Cells per grid side; indices run 0..159, so the radar covers 160 * 32 = 5120 blocks and 160
     * pixels.
     */
    private static final int SIZE = 160;

    /**
     * Degrees in [0, 360); advanced by 2 on each renderRadarSweep call.
     */
    private float radarSweepAngle = 0f;

    /**
     * Counts update calls since the last regeneration; reset to 0 when it passes 20.
     */
    private int radarTimer = 0;
    private BlockPos center;

    /**
     * A moving tracer in world coordinates; px and pz keep the position from before the last step
     * so a trail segment can be drawn to the current one.
     */
    private static class WindParticle {
        double x, z;     // current world position
        double px, pz;   // previous position
        int life;        // lifetime
    }
    /**
     * One streamline endpoint in screen pixels, with an ARGB colour from getWindColor.
     */
    private static class StreamVertex {
        public final float x, y;
        public final int color;
        public StreamVertex(float x, float y, int color) { this.x = x; this.y = y; this.color = color; }
    }
    // Streamline segments, stored as vertex pairs
    private final List<StreamVertex> streamVertices = new ArrayList<>();

    /**
     * Refilled to 250 on every update call; entries are removed once life reaches 0 or they leave
     * the grid.
     */
    private final List<WindParticle> particles = new ArrayList<>();
    private static final ResourceLocation WIND_ICON =
            ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "textures/gui/wind_arrow.png");

    /**
     * Must be called repeatedly, for example once per tick: regeneration and particle motion both
     * depend on the call count, not on elapsed time.
     */
    public void update(Level level, BlockPos center) {
        this.center = center;
        radarTimer++;

        // The timer reaches 21 on the 21st call, so the first streamlines appear then and are
        // rebuilt on every 21st call after that.
        if (radarTimer > 20) { // regenerate the wind field every 21 updates
            radarTimer = 0;
            WindRadarManager.generate(level, center);
            buildStreamlines(level, center);
        }

        // maintain particle count
        while (particles.size() < 250) {
            WindParticle p = new WindParticle();
            // Spawns uniformly within ±2560 blocks of the center on each axis (half of SIZE * 32),
            // which is the whole grid.
            p.x = center.m_123341_() + (Math.random() - 0.5) * SIZE * 32;
            p.z = center.m_123343_() + (Math.random() - 0.5) * SIZE * 32;
            p.px = p.x;
            p.pz = p.z;
            p.life = 120;
            particles.add(p);
        }

        for (WindParticle p : particles) {

            // World offset divided by 32 gives cells, and +80 moves the center to the middle
            // index; a particle 640 blocks east of the center lands at gridX 100.
            double gridX = ((p.x - center.m_123341_()) / 32.0) + 80.0;
            double gridZ = ((p.z - center.m_123343_()) / 32.0) + 80.0;

            int gx = (int) gridX;
            int gz = (int) gridZ;

            // The upper limit is SIZE - 1, not SIZE, because the interpolation below also reads
            // index gx + 1, which must stay at most 159.
            if (gx < 0 || gz < 0 || gx >= SIZE - 1 || gz >= SIZE - 1) {
                p.life = 0;
                continue;
            }

            // fractional position inside grid cell
            double fx = gridX - gx;
            double fz = gridZ - gz;

            // bilinear interpolation indices
            int gx0 = gx;
            int gz0 = gz;
            int gx1 = gx + 1;
            int gz1 = gz + 1;

            // fetch 4 speeds
            float s00 = WindRadarManager.speed[gx0][gz0];
            float s10 = WindRadarManager.speed[gx1][gz0];
            float s01 = WindRadarManager.speed[gx0][gz1];
            float s11 = WindRadarManager.speed[gx1][gz1];

            // fetch 4 angles
            float a00 = WindRadarManager.angle[gx0][gz0];
            float a10 = WindRadarManager.angle[gx1][gz0];
            float a01 = WindRadarManager.angle[gx0][gz1];
            float a11 = WindRadarManager.angle[gx1][gz1];

            // convert each corner angle+speed → direction vector
            double vx00 = Math.cos(Math.toRadians(a00)) * s00;
            double vx10 = Math.cos(Math.toRadians(a10)) * s10;
            double vx01 = Math.cos(Math.toRadians(a01)) * s01;
            double vx11 = Math.cos(Math.toRadians(a11)) * s11;

            double vz00 = Math.sin(Math.toRadians(a00)) * s00;
            double vz10 = Math.sin(Math.toRadians(a10)) * s10;
            double vz01 = Math.sin(Math.toRadians(a01)) * s01;
            double vz11 = Math.sin(Math.toRadians(a11)) * s11;

            // bilinear interpolation
            double vx =
                    vx00 * (1 - fx) * (1 - fz) +
                            vx10 * fx       * (1 - fz) +
                            vx01 * (1 - fx) * fz +
                            vx11 * (fx * fz);

            double vz =
                    vz00 * (1 - fx) * (1 - fz) +
                            vz10 * fx       * (1 - fz) +
                            vz01 * (1 - fx) * fz +
                            vz11 * (fx * fz);

            // normalize
            double len = Math.sqrt(vx * vx + vz * vz);
            // Only the direction is kept, so every particle moves 0.2 blocks per update whatever
            // the wind speed. Near-zero vectors are left as they are and barely move the particle.
            if (len > 0.0001) {
                vx /= len;
                vz /= len;
            }

            // The old position is saved before the step so renderParticles can draw a segment from
            // it.
            p.px = p.x;
            p.pz = p.z;

            p.x += vx * 0.2;
            p.z += vz * 0.2;

            p.life--;
        }
        particles.removeIf(particle -> particle.life <= 0);
    }
    /**
     * Seeds a streamline every 12 cells (0, 12, …, 156, giving 14 by 14 = 196 seeds) and
     * integrates each one for up to 160 steps. Each step appends one vertex pair, so the list
     * always has an even length, which renderStreamlines relies on when it reads pairs.
     */
    private void buildStreamlines(Level level, BlockPos center) {
        streamVertices.clear();

        int seedStep = 12;          // grid spacing for seeds (tweak)
        int maxSteps = 160;         // integration steps (tweak)
        double stepSize = 0.2;      // advection step in world units (tweak)

        for (int x = 0; x < SIZE; x += seedStep) {
            for (int z = 0; z < SIZE; z += seedStep) {
                // seed in world coords
                double wx = center.m_123341_() + (x - 80) * 32;
                double wz = center.m_123343_() + (z - 80) * 32;

                // convert seed to screen coords (start point)
                float prevX = (float)(CENTER_X + (wx - center.m_123341_()) / 32.0);
                float prevY = (float)(CENTER_Y + (wz - center.m_123343_()) / 32.0);

                // integrate streamline
                for (int i = 0; i < maxSteps; i++) {
                    // sample wind at current world coords (bilinear uses indices 0..SIZE-1)
                    double gridX = ((wx - center.m_123341_()) / 32.0) + 80.0;
                    double gridZ = ((wz - center.m_123343_()) / 32.0) + 80.0;

                    int gx = (int) gridX;
                    int gz = (int) gridZ;

                    // Clamped so that a line in the last row or column still has valid +1
                    // neighbours; there the two corners read the same cell.
                    int gx1 = Math.min(gx + 1, SIZE - 1);
                    int gz1 = Math.min(gz + 1, SIZE - 1);
                    // stop once the streamline leaves the grid
                    if (gx < 0 || gz < 0 || gx >= SIZE || gz >= SIZE) break;

                    double fx = gridX - gx;
                    double fz = gridZ - gz;

                    // corner samples
                    float s00 = WindRadarManager.speed[gx][gz];
                    float s10 = WindRadarManager.speed[gx1][gz];
                    float s01 = WindRadarManager.speed[gx][gz1];
                    float s11 = WindRadarManager.speed[gx1][gz1];

                    float a00 = WindRadarManager.angle[gx][gz];
                    float a10 = WindRadarManager.angle[gx1][gz];
                    float a01 = WindRadarManager.angle[gx][gz1];
                    float a11 = WindRadarManager.angle[gx1][gz1];

                    // direction components
                    double vx00 = Math.cos(Math.toRadians(a00)) * s00;
                    double vx10 = Math.cos(Math.toRadians(a10)) * s10;
                    double vx01 = Math.cos(Math.toRadians(a01)) * s01;
                    double vx11 = Math.cos(Math.toRadians(a11)) * s11;

                    double vz00 = Math.sin(Math.toRadians(a00)) * s00;
                    double vz10 = Math.sin(Math.toRadians(a10)) * s10;
                    double vz01 = Math.sin(Math.toRadians(a01)) * s01;
                    double vz11 = Math.sin(Math.toRadians(a11)) * s11;

                    double vx =
                            vx00 * (1 - fx) * (1 - fz) +
                                    vx10 * fx       * (1 - fz) +
                                    vx01 * (1 - fx) * fz +
                                    vx11 * (fx * fz);

                    double vz =
                            vz00 * (1 - fx) * (1 - fz) +
                                    vz10 * fx       * (1 - fz) +
                                    vz01 * (1 - fx) * fz +
                                    vz11 * (fx * fz);

                    // interpolated speed magnitude
                    float speed = (float) Math.sqrt(vx * vx + vz * vz);

                    // stop rendering very low-speed / dead zones
                    if (speed < 0.01f) break;

                    // advect in world coords
                    wx += vx * stepSize;
                    wz += vz * stepSize;

                    // compute new screen coords for drawing
                    float nx = CENTER_X + (float)((wx - center.m_123341_()) / 32.0);
                    float ny = CENTER_Y + (float)((wz - center.m_123343_()) / 32.0);

                    // color by speed
                    int color = getWindColor(speed);

                    // add vertex pair (rendered as lines)
                    streamVertices.add(new StreamVertex(prevX, prevY, color));
                    streamVertices.add(new StreamVertex(nx, ny, color));

                    // update previous for next segment
                    prevX = nx;
                    prevY = ny;
                }
            }
        }
    }
    /**
     * Reads streamVertices two at a time, so it depends on buildStreamlines leaving an even number
     * of entries. Each colour's alpha byte is ignored, and alpha is set to 1.
     */
    private void renderStreamlines(GuiGraphics guiGraphics) {
        if (streamVertices.isEmpty()) return;

        RenderSystem.setShader(GameRenderer::m_172811_);

        PoseStack poseStack = guiGraphics.m_280168_();
        MultiBufferSource.BufferSource bufferSource = guiGraphics.m_280091_();

        // Lines draw each pair as a segment of its own, so one streamline does not join the next.
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110504_());

        int i = 0;
        while (i < streamVertices.size()) {
            StreamVertex v1 = streamVertices.get(i++);
            StreamVertex v2 = streamVertices.get(i++);
            // The lines shader widens a segment across its normal, which is the segment's direction.
            float len = (float) Math.hypot(v2.x - v1.x, v2.y - v1.y);

            // Takes the red, green and blue bytes of the ARGB int and scales each to 0..1;
            // 0xFF3FFF00 gives 0.247, 1.0 and 0.0.
            float r1 = ((v1.color >> 16) & 0xFF) / 255f;
            float g1 = ((v1.color >> 8) & 0xFF) / 255f;
            float b1 = (v1.color & 0xFF) / 255f;

            float r2 = ((v2.color >> 16) & 0xFF) / 255f;
            float g2 = ((v2.color >> 8) & 0xFF) / 255f;
            float b2 = (v2.color & 0xFF) / 255f;

            // emit the segment endpoints
            buffer.m_252986_(poseStack.m_85850_().m_252922_(), v1.x, v1.y, 0.0f).m_85950_(r1, g1, b1, 1.0f)
                    .m_5601_((v2.x - v1.x) / len, (v2.y - v1.y) / len, 0f).m_5752_();

            buffer.m_252986_(poseStack.m_85850_().m_252922_(), v2.x, v2.y, 0.0f).m_85950_(r2, g2, b2, 1.0f)
                    .m_5601_((v2.x - v1.x) / len, (v2.y - v1.y) / len, 0f).m_5752_();
        }

        bufferSource.m_109912_(RenderType.m_110504_());
    }

    //RADAR SWEEP
    private void renderRadarSweep(GuiGraphics guiGraphics) {

        // required for colored geometry
        RenderSystem.setShader(GameRenderer::m_172811_);

        PoseStack poseStack = guiGraphics.m_280168_();
        MultiBufferSource.BufferSource bufferSource = guiGraphics.m_280091_();

        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110504_());

        // Tests a 16 by 16 lattice of points, 10 cells apart, and emits a short segment for each
        // point that lies under the sweep.
        int step = 10;
        for (int x = 0; x < SIZE; x += step) {
            for (int z = 0; z < SIZE; z += step) {

                int drawX = CENTER_X + (x - 80);
                int drawY = CENTER_Y + (z - 80);

                double dx = x - 80;
                double dz = z - 80;
                // atan2 gives -180..180, and the next line maps it to 0..360: the corner (0, 0)
                // gives dx = dz = -80, so -135 becomes 225.
                double angle = Math.toDegrees(Math.atan2(dz, dx));
                angle = (angle + 360) % 360;

                // Sweep values step by 2 from 0 and so stay even. A point at 225° is lit when the
                // sweep is 224 or 226, while a point at an even angle such as 0° is lit only at
                // exactly that value, since a gap of 2 fails the < 2 test.
                if (Math.abs(angle - radarSweepAngle) < 2) {

                    // ONLY emit a dot for points currently under sweep
                    buffer.m_252986_(poseStack.m_85850_().m_252922_(), drawX, drawY, 0.0f)
                            .m_85950_(1f, 1f, 1f, 0.33f)
                            .m_5601_(1f, 1f, 0f)
                            .m_5752_();

                    // The second vertex is one pixel down and right, so each dot is a one-pixel
                    // diagonal segment; the normal is its direction.
                    buffer.m_252986_(poseStack.m_85850_().m_252922_(), drawX + 1, drawY + 1, 0.0f)
                            .m_85950_(1f, 1f, 1f, 0.33f)
                            .m_5601_(1f, 1f, 0f)
                            .m_5752_();
                }
            }
        }

        // rotation speed
        radarSweepAngle += 2.0f;
        // The angle advances once per render call, so a full turn takes 180 calls and depends on
        // frame rate. It stays in [0, 360), so points due east (angle 0) are lit on every turn.
        if (radarSweepAngle >= 360.0f) {
            radarSweepAngle -= 360.0f;
        }

        bufferSource.m_109912_(RenderType.m_110504_());
    }
    /**
     * Places one rotated arrow every 16 cells (a 10 by 10 lattice). Each arrow is wrapped in its
     * own push and pop pair on the pose stack, so one arrow's translation, rotation and scale do
     * not carry into the next.
     */
    private void renderWindIcons(GuiGraphics guiGraphics) {
        PoseStack poseStack = guiGraphics.m_280168_();

        for (int x = 0; x < SIZE; x += 16) {
            for (int z = 0; z < SIZE; z += 16) {

                float speed = WindRadarManager.speed[x][z];
                int angle = WindRadarManager.angle[x][z];

                int drawX = CENTER_X + (x - 80);
                int drawY = CENTER_Y + (z - 80);

                poseStack.m_85836_();

                poseStack.m_252880_(drawX, drawY, 0.0f);
                // The grid angle in degrees becomes the arrow's rotation about its own center,
                // because the translation comes first.
                poseStack.m_252781_(Axis.f_252403_.m_252977_(angle));

                // The arrow gets longer with sqrt(speed), capped at 2.5 times: speed 4 gives 1 +
                // 0.6 = 1.6, and speed 25 or more reaches the 2.5 cap.
                float stretch = 1f + Math.min((float)Math.sqrt(speed) * 0.3f, 1.5f);
                poseStack.m_85841_(1f, stretch, 1f);

                RenderSystem.setShaderTexture(0, WIND_ICON);
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                int iconSize = 64;
                int half = iconSize / 2;
                // Draws the whole 512 by 512 texture shrunk to 64 pixels and offset by half its
                // size, so the rotation and scale act about the arrow's middle.
                guiGraphics.m_280411_(WIND_ICON,
                        -half, -half,             // offset center
                        iconSize, iconSize,         // rendered size
                        0.0f, 0.0f,               // src X,Y
                        512, 512,                 // src width,height
                        512, 512);                 // texture total size
                poseStack.m_85849_();
            }
        }
    }
    //Wind Particles
    private void renderParticles(GuiGraphics guiGraphics, BlockPos center) {

        PoseStack poseStack = guiGraphics.m_280168_();
        MultiBufferSource.BufferSource bufferSource = guiGraphics.m_280091_();
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_269399_(1.0));

        for (WindParticle p : particles) {
            // compute screen coordinates for previous and current positions
            int x1 = CENTER_X + (int)((p.px - center.m_123341_()) / 32);
            int y1 = CENTER_Y + (int)((p.pz - center.m_123343_()) / 32);

            int x2 = CENTER_X + (int)((p.x - center.m_123341_()) / 32);
            int y2 = CENTER_Y + (int)((p.z - center.m_123343_()) / 32);

            // draw a simple line from previous to current position
            buffer.m_252986_(poseStack.m_85850_().m_252922_(), x1, y1, 0.0f).m_85950_(1f, 1f, 1f, 0.35f)
                    .m_5601_(0f, 0f, 1f)
                    .m_5752_();

            buffer.m_252986_(poseStack.m_85850_().m_252922_(), x2, y2, 0.0f).m_85950_(1f, 1f, 1f, 0.35f)
                    .m_5601_(0f, 0f, 1f)
                    .m_5752_();
        }

        bufferSource.m_109912_(RenderType.m_269399_(1.0));
    }
    /**
     * Rasterises a line by stepping along its longer axis; steps equals the larger of |dx| and
     * |dy|. For (0, 0) to (4, 2), i = 1 gives (1, 0), i = 2 gives (2, 1) and i = 4 gives (4, 2),
     * because the integer division truncates.
     */
    private void drawThickLine(GuiGraphics guiGraphics,
                               int x1, int y1, int x2, int y2,
                               int color, int thickness) {

        int dx = x2 - x1;
        int dy = y2 - y1;

        int steps = Math.max(Math.abs(dx), Math.abs(dy));

        for (int i = 0; i <= steps; i++) {

            int px = x1 + (dx * i / steps);
            int py = y1 + (dy * i / steps);

            // Draw a small square around each pixel for thickness
            for (int tx = -thickness / 2; tx <= thickness / 2; tx++) {
                for (int ty = -thickness / 2; ty <= thickness / 2; ty++) {
                    guiGraphics.m_280509_(
                            px + tx,
                            py + ty,
                            px + tx + 1,
                            py + ty + 1,
                            color
                    );
                }
            }
        }
    }

    /**
     * Draws in layers, so later calls paint over earlier ones: streamlines, then the sweep, then
     * the letters, then the heading arrow on top.
     */
    public void render(GuiGraphics guiGraphics) {
        renderStreamlines(guiGraphics);
        renderRadarSweep(guiGraphics);
        renderDirections(guiGraphics);
        renderPlayerDirection(guiGraphics);
    }
    private void renderPlayerDirection(GuiGraphics guiGraphics) {
        Minecraft mc = Minecraft.m_91087_();
        // With no value in this field there is nothing to orient the arrow by, so the method draws
        // nothing.
        if (mc.f_91074_ == null) return;

        float yaw = mc.f_91074_.m_146908_(); // player yaw in degrees
        PoseStack poseStack = guiGraphics.m_280168_();

        poseStack.m_85836_();
        poseStack.m_252880_(CENTER_X, CENTER_Y, 0.0f);

        // Rotate to match player yaw
        poseStack.m_252781_(Axis.f_252403_.m_252977_(yaw));

        // constant scale
        float size = 64;
        poseStack.m_85841_(1f, 1f, 1f);

        RenderSystem.setShaderTexture(0, WIND_ICON);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        int half = (int)(size / 2f);
        guiGraphics.m_280411_(WIND_ICON,
                -half, -half,             // offset center
                (int)size, (int)size,         // rendered size
                0.0f, 0.0f,               // src X,Y
                512, 512,                 // src width,height
                512, 512);                 // texture total size

        poseStack.m_85849_();
    }

    /**
     * The letters sit 90 pixels out, beyond the 80-pixel half-width the grid spans, so they frame
     * the radar rather than cover it. The -3 shifts move each single glyph roughly onto its axis.
     */
    private void renderDirections(GuiGraphics guiGraphics) {
        int offset = 90; // distance in pixels from center

        // North (up, -Z)
        guiGraphics.m_280056_(Minecraft.m_91087_().f_91062_, "N",
                CENTER_X - 3, CENTER_Y - offset, 0xFFFFFFFF, false);

        // South (down, +Z)
        guiGraphics.m_280056_(Minecraft.m_91087_().f_91062_, "S",
                CENTER_X - 3, CENTER_Y + offset, 0xFFFFFFFF, false);

        // West (left, -X)
        guiGraphics.m_280056_(Minecraft.m_91087_().f_91062_, "W",
                CENTER_X - offset, CENTER_Y - 3, 0xFFFFFFFF, false);

        // East (right, +X)
        guiGraphics.m_280056_(Minecraft.m_91087_().f_91062_, "E",
                CENTER_X + offset, CENTER_Y - 3, 0xFFFFFFFF, false);
    }
    /**
     * Maps speed to a hue along a piecewise path and returns an opaque RGB colour. Each band's
     * endpoints meet the next band's start (180, 90, 120, 60, 30, 15, 0, 345), so colours change
     * smoothly, although between t = 0.2 and 0.3 the hue turns back up from 90 to 120. For
     * example, speed 30 gives t = 0.25, third band, t2 = 0.5, hue 105.
     */
    private int getWindColor(float speed) {
        float maxSpeed = 120f; // max wind speed
        // Speeds of 120 and above all give t = 1 and hue 270. Speeds from buildStreamlines come
        // from a square root, so t is never negative.
        float t = Math.min(speed / maxSpeed, 1.0f); // normalize 0→1

        // Map to hue: blue(240°) → green → yellow → red → purple
        float hue;
        if (t < 0.1f) { // Blue
            hue = 240f + (-60f) * (t / 0.1f); // blue (240°) → cyan (180°)
        } else if (t < 0.2f) { // Cyan → Green
            float t2 = (t - 0.1f) / 0.1f;
            hue = 180f + (-90f) * t2; // cyan (180°) → yellow-green (90°)
        } else if (t < 0.3f) { // Green
            float t2 = (t - 0.2f) / 0.1f;
            hue = 90f + (30f) * t2; // yellow-green (90°) → green (120°)
        } else if (t < 0.4f) { // Green → Yellow
            float t2 = (t - 0.3f) / 0.1f;
            hue = 120f + (-60f) * t2; // green (120°) → yellow (60°)
        } else if (t < 0.5f) { // Yellow
            float t2 = (t - 0.4f) / 0.1f;
            hue = 60f + (-30f) * t2; // yellow (60°) → orange (30°)
        } else if (t < 0.6f) { // Orange
            float t2 = (t - 0.5f) / 0.1f;
            hue = 30f + (-15f) * t2; // orange (30°) → orange-red (15°)
        } else if (t < 0.7f) { // Orange-Red
            float t2 = (t - 0.6f) / 0.1f;
            hue = 15f + (-15f) * t2; // orange-red (15°) → red (0°)
        } else if (t < 0.8f) { // Red → Purple
            float t2 = (t - 0.7f) / 0.1f;
            // The hue runs down from 360 (red, wrapped to 0) to 345; t = 0.75 gives 352.5.
            hue = (360f + (-15f) * t2) % 360f; // red (0°) → purple (345°)
        } else { // Deep Purple
            float t2 = (t - 0.8f) / 0.2f;
            hue = 345f + (-75f) * t2; // purple (345°) → deep purple (270°)
        }

        float saturation = 1f;
        float brightness = 1f;

        return HSVtoRGB(hue, saturation, brightness);
    }

    /**
     * Converts HSV to RGB as int (ARGB)
     * h: 0–360, s/v: 0–1
     */
    private int HSVtoRGB(float h, float s, float v) {
        // hi picks which of the six 60° sectors h falls in, and f is how far into that sector it
        // is. For h = 105, hi is 1 and f is 0.75, which gives p = 0, q = 0.25 and t = 0.75 when s
        // and v are 1.
        int hi = (int)(h / 60) % 6;
        float f = (h / 60) - hi;
        float p = v * (1 - s);
        float q = v * (1 - f * s);
        float t = v * (1 - (1 - f) * s);

        float r = 0, g = 0, b = 0;
        // Each case sets one channel to v, one to p and the rising or falling one to q or t. With
        // the example above, case 1 gives r = 0.25, g = 1, b = 0.
        switch (hi) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            case 5 -> { r = v; g = p; b = q; }
        }

        int R = (int)(r * 255);
        int G = (int)(g * 255);
        int B = (int)(b * 255);

        // Truncation gives R = (int)(0.25 * 255) = 63, so the example returns 0xFF3FFF00. The top
        // byte is always 0xFF, so alpha is full.
        return 0xFF000000 | (R << 16) | (G << 8) | B; // ARGB
    }
}
