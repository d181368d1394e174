/*
 * Draws the rain radar screen: a grid of terrain cells tinted by the precipitation stored for one
 * frame of radar history, plus a border, a time slider, legends, a clock label, world coordinates,
 * a centre marker and compass letters. The scroll, zoom and drag methods only change fields
 * (history offset, zoom factor, cell offsets), and the next render call reads them to pick the
 * history frame and to map each screen cell to a map cell. Each frame, render fetches the
 * RadarHistory for the chosen centre and reads the same ring-buffer index for precipitation type
 * and recorded time. The colour helpers turn an intensity into a Color, which blendFixed mixes
 * over the terrain colour.
 */
package com.priritia.pmwrainmod.client.radar;

import com.priritia.pmwrainmod.Config;
import com.priritia.pmwrainmod.client.ClientTickHandler;
import com.priritia.pmwrainmod.radar.RadarHistory;
import com.priritia.pmwrainmod.radar.RainRadarManager;

import java.awt.Color;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class RainRadarRenderer {

    private BlockPos centerPos;
    /**
     * Number of frames back from the newest radar frame; scroll keeps it between 0 and 23, and
     * render uses it to select the history slot and to place the slider knob.
     */
    private int historyOffset = 0;

    private BlockPos lastCenter = null;

    public BlockPos getLastCenter() {
        return lastCenter;
    }

    public void setLastCenter(BlockPos pos) {
        this.lastCenter = pos;
    }

    /* ================= CONTROL ================= */
    public void scroll(int delta) {
        // Clamped to 0..23, so an offset of 22 scrolled by +5 stops at 23 and one of 1 scrolled by
        // -3 stops at 0.
        historyOffset = Math.max(0, Math.min(23, historyOffset + delta));
    }

    private double zoom = 1.0;
    private boolean zooming = false;

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        // Clamped to 0.1..10; render divides each cell's distance from the map centre by this, so
        // values above 1 magnify the map.
        this.zoom = Math.max(0.1, Math.min(zoom, 10.0));
    }

    public boolean isZooming() {
        return zooming;
    }

    public void setZooming(boolean zooming) {
        this.zooming = zooming;
    }

    private int offsetX = 0;
    private int offsetZ = 0;
    private final float dragScale = 0.5f;
    private double dragRestX = 0, dragRestZ = 0; // movement not yet a whole cell

    /**
     * Movement is halved and whole cells are panned; the part the int cast cuts off is kept for
     * the next call, so a dx of 1.5 moves nothing now and one cell with the next. Offsets stay
     * within ±50 cells.
     */
    public void drag(double dx, double dz) {
        dragRestX += dx * dragScale;
        dragRestZ += dz * dragScale;
        offsetX += (int) dragRestX;
        offsetZ += (int) dragRestZ;
        // Java's % on doubles keeps the sign of the dividend, so a leftward rest stays negative
        // and builds toward -1 the same way. The remainder is kept before clamping, so dragging
        // against the ±50 limit still leaves up to one cell of pending movement.
        dragRestX %= 1;
        dragRestZ %= 1;

        offsetX = clamp(offsetX, -50, 50);
        offsetZ = clamp(offsetZ, -50, 50);
    }

    public int getOffsetX() { return offsetX; }
    public int getOffsetZ() { return offsetZ; }

    public void setCenter(BlockPos pos) { this.centerPos = pos; }
    public BlockPos getCenter() { return centerPos; }

    /* ================= RENDER ================= */

    public void render(GuiGraphics g, int xStart, int yStart) {
        Minecraft mc = Minecraft.getInstance();
        var player = mc.player;
        // The early return guarantees a player, so the player-position fallback for the centre
        // below can't see a null player.
        if (player == null) return;

        BlockPos centerPos = ClientTickHandler.radarCenter != null
                ? ClientTickHandler.radarCenter
                : Minecraft.getInstance().player.blockPosition();

        RadarHistory history =
                RainRadarManager.getHistoryData(mc.level, centerPos);

        int size = RainRadarManager.SIZE;
        int pixel = 2;

        int center = size / 2;
        // The border is drawn around the central 94% of the grid; with a SIZE of 100 this gives
        // mapSize 94 and a 3-cell margin on each side.
        int mapSize = (int)(size * 0.94f);
        int startOffset = (size - mapSize) / 2;

        for(int x = 0; x < size; x++) {
            for(int z = 0; z < size; z++) {

                // Each map cell becomes a pixel-by-pixel square on screen, so the grid is SIZE * 2
                // pixels wide.
                int xPos = xStart + x * pixel;
                int yPos = yStart + z * pixel;

                // apply zoom and drag offsets
                int mapX = clamp(
                        (int)((x - center) / zoom + center + offsetX),
                        0, size - 1
                );

                int mapZ = clamp(
                        (int)((z - center) / zoom + center + offsetZ),
                        0, size - 1
                );

                // Forcing alpha to 0xFF keeps the colour opaque, so the Color built with hasAlpha
                // true below reads an alpha of 255.
                int terrainColor = history.terrain[mapX][mapZ] | 0xFF000000;

                float intensity = RainRadarManager.get(
                        Minecraft.getInstance().level,
                        centerPos,
                        historyOffset,
                        mapX,
                        mapZ
                );

                // get the precip type
                int index = (history.currentIndex - historyOffset + RainRadarManager.HISTORY) % RainRadarManager.HISTORY;
                // Ring-buffer slot for the selected frame; adding HISTORY before % keeps the value
                // non-negative. With HISTORY 24, currentIndex 2 and offset 5 the slot is (2 - 5 +
                // 24) % 24 = 21.
                int type = history.precipType[index][mapX][mapZ];

                Color precipColor = null;

                switch (type) {
                    case 1: // rain
                        precipColor = getColor(intensity);
                        break;

                    case 2: // sleet (ignore intensity)
                        precipColor = new Color(128, 128, 128, 255);
                        break;

                    case 3: // snow
                        precipColor = getSnowColor(intensity);
                        break;

                    default:
                        // NONE → no tint
                        break;
                }

                // Only the default branch leaves this null. Rain below 0.01 still yields a colour,
                // but it is fully transparent, so blendFixed returns the terrain colour unchanged.
                if (precipColor != null) {
                    terrainColor = blendFixed(
                            new Color(terrainColor, true),
                            precipColor
                    ).getRGB();
                }

                g.fill(xPos, yPos, xPos + pixel, yPos + pixel, terrainColor);
            }
        }

        /* ----------- BORDER ----------- */

        int borderColor = 0xFFAAAAAA;

        // The border lines are one pixel thick and lie inside the edges of the central rectangle;
        // cells in the margin outside it are still drawn.
        int borderX1 = xStart + startOffset * pixel;
        int borderY1 = yStart + startOffset * pixel;

        int borderX2 = xStart + (startOffset + mapSize) * pixel;
        int borderY2 = yStart + (startOffset + mapSize) * pixel;

        g.fill(borderX1, borderY1, borderX2, borderY1 + 1, borderColor);
        g.fill(borderX1, borderY2 - 1, borderX2, borderY2, borderColor);

        g.fill(borderX1, borderY1, borderX1 + 1, borderY2, borderColor);
        g.fill(borderX2 - 1, borderY1, borderX2, borderY2, borderColor);

        /* ----------- TIME SLIDER ----------- */

        int barHeight = 100;
        // Offset 0 puts the knob at the top of the 100-pixel bar and 23 at its bottom edge, so the
        // 5-pixel knob then extends past the bar. Offset 11 gives (11 / 23) * 100 = 47.8,
        // truncated to 47.
        int knobY = yStart + (int)((historyOffset / 23f) * barHeight);

        g.fill(
                xStart + size * pixel + 5,
                yStart,
                xStart + size * pixel + 10,
                yStart + barHeight,
                0xFF555555
        );

        g.fill(
                xStart + size * pixel + 5,
                knobY,
                xStart + size * pixel + 10,
                knobY + 5,
                0xFFFFFFFF
        );

        // Legend for rain
        renderLegend(g,xStart,yStart);

        // Legend for Snow
        renderSnowLegend(g, xStart, yStart);

        if (Minecraft.getInstance().level != null) {
            // Get the index for the currently selected history offset
            int index = (history.currentIndex - historyOffset + RainRadarManager.HISTORY) % RainRadarManager.HISTORY;
            long recordedTime = history.historyTime[index];

            // Convert ticks to 12-hour format (including minutes)
            int hour24 = (int)((recordedTime / 1000L + 6L) % 24L);
            // Minecraft day time 0 is 06:00, so whole thousands of ticks become hours shifted by 6
            // and the remainder becomes minutes. 1500 ticks gives hour 7 and minute 500 * 60 /
            // 1000 = 30, shown as 07:30 AM; 18000 gives hour 0, shown as 12:00 AM.
            int minute = (int)((recordedTime % 1000L) * 60L / 1000L);
            String ampm = (hour24 >= 12) ? "PM" : "AM";
            int hour12 = hour24 % 12;
            if (hour12 == 0) hour12 = 12; // Adjust for 12 AM and 12 PM

            String timeLabel = String.format("%02d:%02d %s", hour12, minute, ampm);
            // Draw the text next to the radar
            int timeX = xStart + 5 * 30;
            int timeY = yStart + 5; // top-left of radar
            g.drawString(Minecraft.getInstance().font, Component.literal(timeLabel), timeX, timeY, 0xFFFFFFFF);
        }

        /* ---------------- Coord ---------------- */
        BlockPos base = RainRadarManager.getHistoryCenter(
                Minecraft.getInstance().level,
                centerPos,
                historyOffset
        );

        // A null centre for this history frame means no coordinate label is drawn.
        if (base != null) {
            int step = Config.RADAR_BASE_STEP.get();

            // Offsets are in cells, and each cell spans RADAR_BASE_STEP blocks. With base X 100,
            // offsetX -3 and step 4 this shows X 88. Zoom does not enter this sum.
            int worldX = base.getX() + offsetX * step;
            int worldZ = base.getZ() + offsetZ * step;

            String text = "X: " + worldX + " Z: " + worldZ;

            g.drawString(
                    Minecraft.getInstance().font,
                    Component.literal(text),
                    xStart + 5,
                    yStart - 10,
                    0xFFFF5555
            );
        }

        /* ---------------- Center Dot ---------------- */

        int centerX = xStart + 50 * pixel;
        // The marker sits a fixed 50 cells from the top-left corner, at 100 screen pixels,
        // whatever the drag or zoom.
        int centerY = yStart + 50 * pixel;

        drawCenterDot(g, centerX, centerY);

        /* ---------------- Directions ---------------- */

        renderDirections(g, xStart, yStart);


    }

    /* ================= HELPERS ================= */

    private void drawCenterDot(GuiGraphics g, int cx, int cy) {
        // The white disc of radius 4 is drawn first and the red disc of radius 3 over it, leaving
        // a white ring about one pixel wide; reversing the loops would hide the red.
        int radius = 3;

        // outer border
        for(int dx = -radius - 1; dx <= radius + 1; dx++) {
            for(int dy = -radius - 1; dy <= radius + 1; dy++) {
                if(dx*dx + dy*dy <= (radius+1)*(radius+1)) {
                    g.fill(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, 0xFFFFFFFF);
                }
            }
        }

        // inner dot
        for(int dx = -radius; dx <= radius; dx++) {
            for(int dy = -radius; dy <= radius; dy++) {
                if(dx*dx + dy*dy <= radius*radius) {
                    g.fill(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, 0xFFFF0000);
                }
            }
        }
    }

    /**
     * Each letter sits half the map width plus 8 pixels from the map centre. N falls 8 pixels
     * above the top edge and S starts at the bottom edge; the small x and y shifts roughly centre
     * the glyphs.
     */
    private void renderDirections(GuiGraphics g, int xStart, int yStart) {
        int size = RainRadarManager.SIZE;
        int pixel = 2;

        int mapPixelSize = size * pixel;
        int centerX = xStart + mapPixelSize / 2;
        int centerY = yStart + mapPixelSize / 2;

        int offset = mapPixelSize / 2 + 8;

        Font font = Minecraft.getInstance().font;

        // North (Minecraft -Z)
        g.drawString(font, "N", centerX - 3, centerY - offset, 0xFFFFFFFF, true);

        // South (+Z)
        g.drawString(font, "S", centerX - 3, centerY + offset - 8, 0xFFFFFFFF, true);

        // West (-X)
        g.drawString(font, "W", centerX - offset, centerY - 4, 0xFFFFFFFF, true);

        // East (+X)
        g.drawString(font, "E", centerX + offset - 6, centerY - 4, 0xFFFFFFFF, true);
    }

    private int clamp(int val, int min, int max) {
        return Math.max(min, Math.min(max, val));
    }

    private Color getColor(float rainMM) {
        // Below 0.01 the colour is fully transparent, which blendFixed treats as no tint.
        // Otherwise each band is upper-exclusive: an intensity of 5 gives (0, 140, 255) and
        // exactly 64 or more gives the last colour.
        if (rainMM < 0.01) return new Color(0, 0, 0, 0);

        if (rainMM < 1)     return new Color(200, 202, 205); // light
        if (rainMM < 2)    return new Color(140, 210, 255);  // very light
        if (rainMM < 4)    return new Color(60, 180, 255);   // light
        if (rainMM < 8)    return new Color(0, 140, 255);    // moderate
        if (rainMM < 16)   return new Color(0, 200, 80);     // heavy
        if (rainMM < 32)   return new Color(255, 240, 0);    // very heavy
        if (rainMM < 64)   return new Color(200, 57, 27);    // intense
        return new Color(255, 25, 50);                   // extreme
    }

    private Color getSnowColor(float snowstrength) {
        // The 1.8 power curve is scaled to a 0..150 range. Strength 0.5 gives about 0.287 * 150 =
        // 43, the darkest band; 0.1 gives about 2.4, the (255, 140, 190) band.
        float base = (float) Math.pow(snowstrength, 1.8f);
        float snowMM = 150.0f * base;

        // Any strength above 0.05 is lifted to at least 1.075, so it never gets the two palest
        // shades. Strength 0.06 gives about 0.95, which is lifted to 1.09 and lands in the (255,
        // 170, 200) band.
        if (snowMM < 2.0f && snowstrength > 0.05f) {
            snowMM = 1.0f + (snowstrength * 1.5f);
        }

        // Every snow colour is opaque, so a snow cell is always tinted, even at zero strength,
        // which falls into this palest band.
        if (snowMM < 0.1)  return new Color(255, 228, 230);
        if (snowMM < 1.0f) return new Color(255, 200, 210);
        if (snowMM < 2.0f) return new Color(255, 170, 200);
        if (snowMM < 4.0f) return new Color(255, 140, 190);
        if (snowMM < 6.0f) return new Color(220, 100, 180);
        if (snowMM < 8.0f) return new Color(180, 60, 160);
        if (snowMM < 10.0f) return new Color(140, 20, 140);

        return new Color(100, 0, 120);
    }

    private Color blendFixed(Color terrain, Color precip) {
        // Precipitation alpha scales the weight, so a transparent colour leaves the terrain as it
        // is; the result is always opaque. Terrain red 100 with precip red 200 gives 40 + 120 = 160.
        float alpha = 0.6f * precip.getAlpha() / 255f; // weight of the precipitation colour

        int r = (int)(terrain.getRed() * (1 - alpha) + precip.getRed() * alpha);
        int g = (int)(terrain.getGreen() * (1 - alpha) + precip.getGreen() * alpha);
        int b = (int)(terrain.getBlue() * (1 - alpha) + precip.getBlue() * alpha);

        return new Color(r, g, b, 255);
    }

    private void renderLegend(GuiGraphics g, int xStart, int yStart) {
        // Legend position
        int legendX = xStart - 60; // left of the radar
        int legendY = yStart;

        int boxSize = 10;
        int padding = 2;

        // Define colors and labels
        Object[][] legend = {
                {new Color(255, 25, 50), " 64 ~  " },
                {new Color(200, 57, 27),  "32 ~ 64 "},
                {new Color(255, 240, 0),  "16 ~ 32 "},
                {new Color(0, 200, 80),   "8 ~ 16 "},
                {new Color(0, 140, 255),  "4 ~ 8 "},
                {new Color(60, 180, 255), "2 ~ 4 "},
                {new Color(140, 210, 255),"1 ~ 2 "},
                {new Color(200, 202, 205)," ~ 1 "}
        };

        for (int i = 0; i < legend.length; i++) {
            Color c = (Color) legend[i][0];
            String label = (String) legend[i][1];

            // Draw color box
            g.fill(
                    legendX,
                    legendY + i * (boxSize + padding),
                    legendX + boxSize,
                    legendY + i * (boxSize + padding) + boxSize,
                    c.getRGB()
            );

            // Draw label
            g.drawString(
                    Minecraft.getInstance().font,
                    Component.literal(label),
                    legendX + boxSize + padding,
                    legendY + i * (boxSize + padding),
                    0xFFFFFFFF
            );
        }
    }

    private void renderSnowLegend(GuiGraphics g, int xStart, int yStart) {
        int legendX = xStart + 213;
        int legendY = yStart + 60;

        int boxSize = 8;
        int padding = 2;

        // Rows are 10 pixels apart; the empty labels draw nothing beside their boxes. The last row
        // uses the same grey as the sleet branch in render.
        Object[][] legend = {
                {new Color(150, 0, 150), "Heavy-Snow"},
                {new Color(200, 50, 200), ""},
                {new Color(255, 100, 180), ""},
                {new Color(255, 150, 150), ""},
                {new Color(255, 200, 200), "Light-Snow"},
                {new Color(128, 128, 128, 255), "Sleet"},
        };

        for (int i = 0; i < legend.length; i++) {
            Color c = (Color) legend[i][0];
            String label = (String) legend[i][1];

            g.fill(
                    legendX,
                    legendY + i * (boxSize + padding),
                    legendX + boxSize,
                    legendY + i * (boxSize + padding) + boxSize,
                    c.getRGB()
            );

            g.drawString(
                    Minecraft.getInstance().font,
                    Component.literal(label),
                    legendX + boxSize + padding,
                    legendY + i * (boxSize + padding),
                    0xFFFFFFFF
            );
        }
    }
}
