package com.priritia.pmwrainmod.client.radar;

import com.priritia.pmwrainmod.Config;
import com.priritia.pmwrainmod.radar.RainRadarEngine;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Draws a 100×100 radar cell grid at 2 screen pixels per cell. It also draws the history bar,
 * legends, time and coordinates, and keeps the pan, zoom and history position between frames.
 */
public class RainRadarRenderer {
    /* ================= STATE ================= */

    private int historyOffset = 0;
    private int offsetX = 0;
    private int offsetZ = 0;

    private final float dragScale = 0.5f;
    private double dragRestX = 0, dragRestZ = 0; // movement not yet a whole cell
    private double zoom = 1.0;
    private boolean zooming = false;

    private BlockPos lastCenter = null;

    public BlockPos getLastCenter() {
        return lastCenter;
    }

    public void setLastCenter(BlockPos pos) {
        this.lastCenter = pos;
    }

    /* ================= INPUT ================= */

    public void scroll(int delta) {
        // The limit is 0..23, one value per history slot, where 0 is the newest frame.
        historyOffset = Math.max(0, Math.min(23, historyOffset + delta));
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        // The limit is 0.1..10. Values above 1 magnify and values below 1 show more of the grid
        // per screen cell.
        this.zoom = Math.max(0.1, Math.min(zoom, 10.0));
    }

    public boolean isZooming() {
        return zooming;
    }

    public void setZooming(boolean zooming) {
        this.zooming = zooming;
    }

    public void drag(double dx, double dz) {
        // Whole cells are panned and the part the cast truncates is kept for the next call, so
        // slow drags still pan. The offset is in radar cells, not screen pixels.
        dragRestX += dx * dragScale;
        dragRestZ += dz * dragScale;
        offsetX += (int) dragRestX;
        offsetZ += (int) dragRestZ;
        dragRestX %= 1;
        dragRestZ %= 1;

        // Keep the drag offset within the map
        offsetX = clamp(offsetX, -50, 50);
        offsetZ = clamp(offsetZ, -50, 50);
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetZ() {
        return offsetZ;
    }

    /* ================= RENDER ================= */

    public void render(GuiGraphics g, int xStart, int yStart) {
        int size = RainRadarEngine.SIZE;
        int pixel = 2;

        int center = size / 2;

        // Shrink the bordered map area instead of reducing zoom
        int mapSize = (int) (size * 0.94f);  // 6% padding in total
        // With size 100 this gives a 94-cell border square starting 3 cells in.
        int startOffset = (size - mapSize) / 2;

        for (int x = 0; x < size; x++) {
            for (int z = 0; z < size; z++) {

                int xPos = xStart + x * pixel;
                int yPos = yStart + z * pixel;

                // This maps a screen cell back to a radar cell by scaling its distance from the
                // center by 1/zoom, then panning. At zoom 2, x=0 gives (0-50)/2+50 = 25, so the
                // left edge shows cell 25. The clamp repeats the edge cell when the view runs past
                // the grid.
                int mapX = clamp((int)((x - center) / zoom + center + offsetX), 0, size - 1);
                int mapZ = clamp((int)((z - center) / zoom + center + offsetZ), 0, size - 1);

// 1. Get the base terrain color
                int terrainColor = RainRadarEngine.terrain[mapX][mapZ] | 0xFF000000;

// 2. Get precipitation intensity and type
                float val = RainRadarEngine.get(historyOffset, mapX, mapZ);
                // Adding 24 before the modulo keeps the left side non-negative, because Java's %
                // can return a negative result. With historyOffset at most 23 and currentIndex in
                // 0..23, currentIndex 2 and offset 5 give slot 21.
                int index = (RainRadarEngine.currentIndex - historyOffset + RainRadarEngine.HISTORY) % RainRadarEngine.HISTORY;
                int type = RainRadarEngine.precipType[index][mapX][mapZ];

                // Types other than 1–3 leave this null, so the cell shows bare terrain.
                Color precipColor = null;

// 3. Helper logic to determine which "Overlay" color to use
                switch (type) {
                    case 1: // Rain
                        precipColor = getColor(val);
                        break;
                    case 2: // Sleet
                        precipColor = new Color(128, 128, 128, 255); // Opaque Grey
                        break;
                    case 3: // Snow -> Pink scale
                        precipColor = getSnowColor(val);
                        break;
                }

// 4. Blend the terrain with the precipitation
                if (precipColor != null) {
                    // We take the terrain color and "tint" it with the precip color
                    terrainColor = blendFixed(new Color(terrainColor, true), precipColor).getRGB();
                }
                g.m_280509_(xPos, yPos, xPos + pixel, yPos + pixel, terrainColor);
            }
        }

        // Draw border around the shrunk map area
        int borderColor = 0xFFAAAAAA;

        int borderX1 = xStart + (startOffset * pixel);
        int borderY1 = yStart + (startOffset * pixel);
        int borderX2 = xStart + ((startOffset + mapSize) * pixel);
        int borderY2 = yStart + ((startOffset + mapSize) * pixel);

        g.m_280509_(borderX1, borderY1, borderX2, borderY1 + 1, borderColor); // top
        g.m_280509_(borderX1, borderY2 - 1, borderX2, borderY2, borderColor); // bottom
        g.m_280509_(borderX1, borderY1, borderX1 + 1, borderY2, borderColor); // left
        g.m_280509_(borderX2 - 1, borderY1, borderX2, borderY2, borderColor); // right

        int barHeight = 100;
        // historyOffset 0 puts the knob at the top of the bar and 23 puts it at barHeight.
        int knobY = yStart + (int)((historyOffset / 23f) * barHeight);

        g.m_280509_(xStart + size * pixel + 5, yStart, xStart + size * pixel + 10, yStart + barHeight, 0xFF555555);
        g.m_280509_(xStart + size * pixel + 5, knobY, xStart + size * pixel + 10, knobY + 5, 0xFFFFFFFF);

        // LEFT SIDE → Rain Legend
        renderLegend(g, xStart, yStart);

// RIGHT SIDE → Snow Legend
        renderSnowLegend(g, xStart, yStart);
        // ===== TIME DISPLAY (Minecraft Day Time Conversion) =====
        if (Minecraft.m_91087_().f_91073_ != null) {
            // Find the precise time of the frame currently being viewed
            int index = (RainRadarEngine.currentIndex - historyOffset + RainRadarEngine.HISTORY) % RainRadarEngine.HISTORY;
            // This is the same slot formula as in the cell loop, so the time matches the frame
            // shown.
            long dayTime = RainRadarEngine.historyTime[index];

            // Convert Minecraft ticks to a 12-hour format
            // Tick 0 is 06:00, so the hour is shifted by 6 and wrapped. Tick 18000 gives (18+6)%24
            // = 0, which prints as 12:00 AM. Tick 6500 gives 12 h and 500*60/1000 = 30 min.
            int hour24 = (int)((dayTime / 1000 + 6) % 24);
            int minute = (int)((dayTime % 1000) * 60 / 1000);

            String ampm = hour24 >= 12 ? "PM" : "AM";
            int hour12 = hour24 % 12;
            // Hour 0 and hour 12 both print as 12, as the 12-hour format requires.
            if (hour12 == 0) hour12 = 12;

            String timeLabel = String.format("%02d:%02d %s", hour12, minute, ampm);

            // Render the time near the top-right of the radar map
            int timeX = xStart + 150;
            int timeY = yStart + 5;
            g.m_280430_(Minecraft.m_91087_().f_91062_,
                    Component.m_237113_(timeLabel),
                    timeX, timeY, 0xFFFFFFFF);
        }

        BlockPos base = RainRadarEngine.getHistoryCenter(historyOffset);
        if (base != null) {
            int step = Config.RADAR_BASE_STEP.get();

            // Each offset cell counts as RADAR_BASE_STEP blocks from the recorded center. Zoom
            // does not enter this coordinate.
            int worldX = base.m_123341_() + (offsetX * step);
            int worldZ = base.m_123343_() + (offsetZ * step);

            String text = "X: " + worldX + " Z: " + worldZ;

            g.m_280430_(
                    Minecraft.m_91087_().f_91062_,
                    Component.m_237113_(text),
                    xStart + 5,
                    yStart - 10,
                    0xFFFF5555
            );
        }

// Draw dot at the visual center of the map
        int centerX = xStart + 50 * pixel;
        int centerY = yStart + 50 * pixel;

        drawCenterDot(g, centerX, centerY);
        renderDirections(g, xStart, yStart);
    }

    /**
     * The white disc of radius 4 is drawn first and the red disc of radius 3 over it. This leaves
     * a one-pixel white ring, so swapping the two loops would hide the red.
     */
    private void drawCenterDot(GuiGraphics g, int cx, int cy) {
        int radius = 3; // size of dot

        // 1. Draw the white border
        for (int dx = -radius - 1; dx <= radius + 1; dx++) {
            for (int dy = -radius - 1; dy <= radius + 1; dy++) {
                if (dx * dx + dy * dy <= (radius + 1) * (radius + 1)) {
                    g.m_280509_(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, 0xFFFFFFFF);
                }
            }
        }

        // 2. Draw the red fill
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                if (dx * dx + dy * dy <= radius * radius) {
                    g.m_280509_(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, 0xFFFF0000);
                }
            }
        }
    }

    private void renderDirections(GuiGraphics g, int xStart, int yStart) {
        int size = RainRadarEngine.SIZE;
        int pixel = 2;

// FULL MAP BOUNDS (not shrunk)
        int startX = xStart;
        int startY = yStart;
        int mapPixelSize = size * pixel;

// Map center, not shrink-based
        int centerX = startX + mapPixelSize / 2;
        int centerY = startY + mapPixelSize / 2;

// distance from center
        int offset = (mapPixelSize / 2) + 8;

        Font font = Minecraft.m_91087_().f_91062_;

// N (top)
        g.m_280056_(font, "N", centerX - 3, centerY - offset, 0xFFFFFFFF, true);

// S (bottom)
        g.m_280056_(font, "S", centerX - 3, centerY + offset - 8, 0xFFFFFFFF, true);

// W (left)
        g.m_280056_(font, "W", centerX - offset, centerY - 4, 0xFFFFFFFF, true);

// E (right)
        g.m_280056_(font, "E", centerX + offset - 6, centerY - 4, 0xFFFFFFFF, true);
    }

    /* ================= HELPERS ================= */

    private int clamp(int val, int min, int max) {
        return Math.max(min, Math.min(max, val));
    }

    /* ================= COLOR ================= */

    private Color getColor(float precip) {
        // The 1.8 power curve keeps low values faint and pushes high values up fast. 0.5 maps to
        // about 43 mm (red band) and 1.0 maps to 150 mm.
        float base = (float) Math.pow(precip, 1.8f);
        float rainMM = 150 * base;

        // Boost faint rain so it stays visible
        if (rainMM < 2 && precip > 0.05f)
            rainMM = 1 + (precip * 2);

        if (rainMM < 0.01) return new Color(0,0,0,0);

        // Grey and shades of blue for light rain
        if (rainMM < 1) return new Color(200, 202, 205);
        if (rainMM < 2) return new Color(140, 210, 255);
        if (rainMM < 4) return new Color(60, 180, 255);
        if (rainMM < 8) return new Color(0, 140, 255);

        // Green and yellow for moderate rain
        if (rainMM < 16) return new Color(0, 200, 80);
        if (rainMM < 32) return new Color(255, 240, 0);

        // High intensity shades of red
        if (rainMM < 64) return new Color(200, 57, 27);
        return new Color(255, 25, 50);
    }

    private Color getSnowColor(float snowstrength) {
        float base = (float) Math.pow(snowstrength, 1.8f);
        float snowMM = 150 * base;

        // Boost faint snow so it stays visible
        if (snowMM < 2 && snowstrength > 0.05f)
            snowMM = 1 + (snowstrength * 1.5f);

        // Transition from very light pink to deep purple
        if (snowMM < 0.1) return new Color(255, 228, 230);   // Lightest Pink (Very Light)
        if (snowMM < 1)  return new Color(255, 200, 210);   // Faint Sakura Pink
        if (snowMM < 2)  return new Color(255, 170, 200);   // Mid Pink
        if (snowMM < 4)  return new Color(255, 140, 190);   // Deep Pink bridge starts here

        // Transition through Purple
        if (snowMM < 6)  return new Color(220, 100, 180);   // Crimson Purple-Pink
        if (snowMM < 8)  return new Color(180, 60, 160);    // Medium Purple
        if (snowMM < 10) return new Color(140, 20, 140);    // Deep Purple

        // Peak (Color stays same from 10mm on)
        return new Color(100, 0, 120);                      // Indigo / Extreme
    }

    /**
     * A 60/40 mix scaled by the precipitation alpha, so a transparent colour leaves the terrain as
     * it is. Terrain red 100 with rain red 200 gives 40+120 = 160.
     */
    private Color blendFixed(Color terrain, Color precip) {
        // We give terrain 40% and precipitation 60%
        float alpha = 0.6f * precip.getAlpha() / 255f;

        // Calculate the blend for each channel manually
        int r = (int) (terrain.getRed() * (1.0f - alpha) + precip.getRed() * alpha);
        int g = (int) (terrain.getGreen() * (1.0f - alpha) + precip.getGreen() * alpha);
        int b = (int) (terrain.getBlue() * (1.0f - alpha) + precip.getBlue() * alpha);

        // Keep alpha at 255 so it never disappears
        return new Color(r, g, b, 255);
    }

    private void renderLegend(GuiGraphics g, int xStart, int yStart) {
        // Callers must leave 60 pixels free to the left of xStart for this legend.
        int legendX = xStart - 60; // Place it to the left of the radar map
        int legendY = yStart; // Aligned with the top of the map
        int boxSize = 10;    // Size of the color box
        int padding = 2;     // Space between items

        // Rain bands from heaviest to lightest
        // {Color, Label text}
        Object[][] legend = {
                {new Color(255,  25, 50), " 64 ~  "},
                {new Color(200,  57, 27), "32 ~ 64 "},
                {new Color(255, 240,  0), "16 ~ 32 "},
                {new Color(  0, 200, 80), "8 ~ 16 "},
                {new Color(  0, 140, 255), "4 ~ 8 "},
                {new Color( 60, 180, 255), "2 ~ 4 "},
                {new Color(140, 210, 255), "1 ~ 2 "},
                {new Color(200, 202, 205), " ~ 1 "}
        };

        // Rows are spaced boxSize+padding = 12 pixels apart. Colors here are listed by hand,
        // separate from getColor.
        for (int i = 0; i < legend.length; i++) {
            Color c = (Color) legend[i][0];
            String label = (String) legend[i][1];

            // 1. Draw the color box
            g.m_280509_(legendX, legendY + (i * (boxSize + padding)),
                    legendX + boxSize, legendY + (i * (boxSize + padding)) + boxSize,
                    c.getRGB());

            // 2. Draw the text label next to it
            g.m_280430_(Minecraft.m_91087_().f_91062_,
                    Component.m_237113_(label),
                    legendX + boxSize + padding,
                    legendY + (i * (boxSize + padding)),
                    0xFFFFFFFF);
        }
    }

    private void renderSnowLegend(GuiGraphics g, int xStart, int yStart) {
        // Right of the time bar
        int legendX = xStart + 213;
        int legendY = yStart + 60;
        int boxSize = 8;
        int padding = 2;

        // Snow bands from heaviest to lightest, plus sleet
        Object[][] legend = {
                {new Color(150,  0, 150), "Heavy-Snow"},  // Heaviest
                {new Color(200, 50, 200), ""},  // Transition
                {new Color(255,100,180), ""},  // Core Pink
                {new Color(255,150,150), ""},  // Bridge
                {new Color(255,200,200), "Light-Snow"},  // Start
                {new Color(128,128,128, 255), "Sleet" }
        };


        for (int i = 0; i < legend.length; i++) {
            Color c = (Color) legend[i][0];
            String label = (String) legend[i][1];

            // Draw the color box
            g.m_280509_(legendX, legendY + (i * (boxSize + padding)),
                    legendX + boxSize, legendY + (i * (boxSize + padding)) + boxSize,
                    c.getRGB());

            // Draw the text label
            g.m_280430_(Minecraft.m_91087_().f_91062_,
                    Component.m_237113_(label),
                    legendX + boxSize + padding,
                    legendY + (i * (boxSize + padding)),
                    0xFFFFFFFF);
        }
    }
}
