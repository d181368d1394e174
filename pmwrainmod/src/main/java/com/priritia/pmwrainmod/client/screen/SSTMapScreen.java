/*
 * Draws a sea-surface temperature heat map from the static state in SSTMapManager, with one
 * CELL_SIZE square per grid cell starting at (MAP_X, MAP_Y), plus a color legend, a hover tooltip
 * and typhoon markers. Until SSTMapManager.mapValid is set, render shows only a loading line.
 * After that it paints the cells, the legend, the tooltip and the typhoons in that order, so each
 * later layer covers the earlier ones. The world center is read from SSTMapManager once, when the
 * screen is built. Typhoon placement and the tooltip's world coordinates both map a 4096-block
 * span around that center onto the grid.
 */
package com.priritia.pmwrainmod.client.screen;

import com.mojang.math.Axis;
import com.priritia.pmwrainmod.sst.SSTColor;
import com.priritia.pmwrainmod.sst.SSTMapData;
import com.priritia.pmwrainmod.sst.SSTMapManager;
import com.priritia.pmwrainmod.sst.TyphoonData;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public class SSTMapScreen extends Screen {

    private static final int MAP_X = 50;
    private static final int MAP_Y = 40;
    /**
     * Pixels per grid cell: a cell's screen edge is MAP_X + cell * CELL_SIZE, and the heat map,
     * the hover test and typhoon placement all use the same rule.
     */
    private static final int CELL_SIZE = 8;

    /**
     * Half the world span in blocks that the grid covers; renderHover doubles it to 4096, the same
     * span renderTyphoon divides by.
     */
    private static final float SIM_SIZE = 2048.0f;

    /**
     * Copied when the screen is constructed, so this instance does not see later changes to
     * SSTMapManager.lastCenterX or lastCenterZ.
     */
    private final double screenCenterX = SSTMapManager.lastCenterX;
    private final double screenCenterZ = SSTMapManager.lastCenterZ;

    public SSTMapScreen() {
        super(Component.literal("Sea Surface Temperature"));
    }

    private static final ResourceLocation TYPHOON_ICON =
            ResourceLocation.fromNamespaceAndPath(
                    "pmweather_score_addon",
                    "textures/gui/typhoon_icon.png");
    private static final ResourceLocation TYPHOON_ARROW_ICON = ResourceLocation.fromNamespaceAndPath(
            "pmweather_score_addon",
            "textures/gui/typhoon_arrow.png"
    );

    @Override
    public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
        super.render(gui, mouseX, mouseY, partialTick);

        // Returning here also skips the legend, tooltip and typhoons, because they all read the
        // map or its center.
        if (!SSTMapManager.mapValid) {
            gui.drawString(font, "Loading SST map...", MAP_X, MAP_Y, 0xFFFFFFFF);
            return;
        }

        gui.drawString(font, "SST Tick = " + SSTMapManager.tickCount, 20, 35, 0xFFFFFF);

        // Heat map
        for (int x = 0; x < SSTMapData.SIZE; x++) {
            for (int z = 0; z < SSTMapData.SIZE; z++) {
                float temp = SSTMapManager.map.get(x, z);
                int color = SSTColor.getColor(temp);

                // Cell (x, z) covers pixels MAP_X + x*CELL_SIZE up to MAP_X + (x+1)*CELL_SIZE
                // across, and z increases down the screen.
                gui.fill(
                        MAP_X + x * CELL_SIZE,
                        MAP_Y + z * CELL_SIZE,
                        MAP_X + (x + 1) * CELL_SIZE,
                        MAP_Y + (z + 1) * CELL_SIZE,
                        color
                );
            }
        }

        drawLegend(gui);
        renderHover(gui, mouseX, mouseY);
        renderTyphoon(gui);
    }

    /**
     * Places one icon, heading arrow and category label per entry in TyphoonData.typhoons. Off-map
     * typhoons are pulled back onto a circle near the map edge along their direction from the
     * center.
     */
    private void renderTyphoon(GuiGraphics gui) {
        final int size = SSTMapData.SIZE;
        // Clamped markers land on a circle two cells inside the map edge, so a distant typhoon
        // still shows at the border in its direction.
        final double limit = size / 2.0 - 2.0;     // clamp inside map
        final double c = size / 2.0;               // screen center

        for (TyphoonData.Entry e : TyphoonData.typhoons) {

            Vec3 pos = e.position;

            // ---- world → float screen coords ----
            double fx = size * ((pos.x - screenCenterX) / 4096.0 + 0.5);
            // Example: a typhoon 1024 blocks east of the center gives fx = size * (1024/4096 +
            // 0.5) = 0.75 * size; more than 2048 blocks off on either axis falls outside [0,
            // size).
            double fz = size * ((pos.z - screenCenterZ) / 4096.0 + 0.5);


            gui.drawString(font,
                    String.format("Typhoon fx=%.1f fz=%.1f (range 0-%d)", fx, fz, size),
                    20, 65, 0xFFFF5555);

            // ---- if outside, clamp onto map boundary ----
            boolean outside = fx < 0 || fx >= size || fz < 0 || fz >= size;

            if (outside) {
                double dx = fx - c;
                double dz = fz - c;

                double len = Math.sqrt(dx * dx + dz * dz);

                // The guard avoids dividing by zero when the point sits exactly on the center.
                if (len > 0) {
                    // Example for a grid size of 64: c = 32 and limit = 30, so fx = 96, fz = 32
                    // gives dx = 64, scale = 30/64, and the marker moves to fx = 62, fz = 32.
                    double scale = limit / len;
                    fx = c + dx * scale;
                    fz = c + dz * scale;
                }
            }

            // ---- convert to final screen coords ----
            int screenX = MAP_X + (int)(fx * CELL_SIZE);
            int screenY = MAP_Y + (int)(fz * CELL_SIZE);

            // ---- draw typhoon ----
            int iconSize = 64; // size in pixels
            // Draws the whole iconSize-square texture at 1:1 scale, shifted by half its size so
            // the icon is centered on the typhoon's cell position.
            gui.blit(
                    TYPHOON_ICON,
                    screenX - iconSize / 2,
                    screenY - iconSize / 2,
                    0.0F,
                    0.0F,
                    iconSize,
                    iconSize,
                    iconSize,
                    iconSize
            );

            gui.drawString(font, "blit called at " + screenX + "," + screenY, 20, 75, 0xFF00FF00);
            gui.drawString(font, String.format("screenCenter=(%.1f, %.1f) typhoonPos=%s", screenCenterX, screenCenterZ, pos), 20, 85, 0xFFFFFF00);
            renderDirectionArrow(
                    gui,
                    screenX,
                    screenY,
                    e.headingDegrees
            );



            // An off-map typhoon gets a " (far)" suffix and a gray label instead of red, placed
            // just right of the icon.
            String label = getCategoryLabel(e.level)
                    + (outside ? " (far)" : "");

            gui.drawString(font, label,
                    screenX + iconSize / 2 + 2,
                    screenY - 4,
                    outside ? 0xFFAAAAAA : 0xFFFF5555);
        }
    }


    /**
     * Rotates about the icon center by headingDegrees, then steps orbitRadius pixels along the
     * rotated up axis. Because GUI Y grows downward, heading 0 puts the arrow above the icon and
     * heading 90 puts it to the right.
     */
    private void renderDirectionArrow(GuiGraphics gui, int centerX, int centerY, float headingDegrees) {
        final int arrowSize = 16;      // pixel size in GUI
        final int orbitRadius = 24;    // distance from typhoon icon center

        // Push and pop keep this arrow's translation and rotation local; without the pop, every
        // later draw would inherit them.
        gui.pose().pushPose();

        gui.pose().translate(centerX, centerY, 0);
        gui.pose().mulPose(Axis.ZP.rotationDegrees(headingDegrees));

        // Move outward from center (north == negative Y)
        gui.pose().translate(0, -orbitRadius, 0);

        // Scales the full 32x32 texture down to a 16-pixel quad centered on the orbit point.
        gui.blit(
                TYPHOON_ARROW_ICON,
                -arrowSize / 2,
                -arrowSize / 2,
                arrowSize, arrowSize,
                0.0F, 0.0F,
                32, 32,
                32, 32
        );

        gui.pose().popPose();
    }

    /**
     * Levels -1 to 5 map to TD, TS and Cat 1 to Cat 5; any other value shows "Unknown".
     */
    private String getCategoryLabel(int level) {
        return switch (level) {
            case -1 -> "TD";
            case 0 -> "TS";
            case 1 -> "Cat 1";
            case 2 -> "Cat 2";
            case 3 -> "Cat 3";
            case 4 -> "Cat 4";
            case 5 -> "Cat 5";
            default -> "Unknown";
        };
    }


    /**
     * Shows the world position and temperature of the cell under the mouse in a box beside the
     * cursor, and outlines that cell in yellow; outside the map it draws nothing.
     */
    private void renderHover(GuiGraphics gui, int mouseX, int mouseY) {
        final int size = SSTMapData.SIZE;
        boolean hovering =
                mouseX >= MAP_X &&
                        mouseX < MAP_X + size * CELL_SIZE &&
                        mouseY >= MAP_Y &&
                        mouseY < MAP_Y + size * CELL_SIZE;

        if (!hovering) {
            return;
        }

        // Integer division picks the cell, and the check below repeats the hover bounds in cell
        // terms.
        int cellX = (mouseX - MAP_X) / CELL_SIZE;
        int cellZ = (mouseY - MAP_Y) / CELL_SIZE;

        if (cellX < 0 || cellX >= size ||
                cellZ < 0 || cellZ >= size) {
            return;
        }

        float temp = SSTMapManager.map.get(cellX, cellZ);

        // ---- convert back to world coordinates ---
        double worldX = screenCenterX + (((double) cellX / size) - 0.5) * SIM_SIZE * 2.0;
        double worldZ = screenCenterZ + (((double) cellZ / size) - 0.5) * SIM_SIZE * 2.0;

        // Temperatures below -900 are shown as "No Data" rather than a number.
        String tempText = temp < -900 ? "No Data" : String.format("%.1f C", temp);

        String tooltip = String.format(
                "X: %.0f  Z: %.0f  |  %s",
                worldX,
                worldZ,
                tempText
        );

        int padding = 4;
        int boxWidth = font.width(tooltip) + padding * 2;
        int boxHeight = font.lineHeight + padding;

        // The box starts 12 pixels right of the cursor and 2 pixels below it.
        int boxX = mouseX + 12;
        int boxY = mouseY + 2;

        // Background
        gui.fill(
                boxX,
                boxY,
                boxX + boxWidth,
                boxY + boxHeight,
                0xAA000000
        );

        // Text
        gui.drawString(
                font,
                tooltip,
                boxX + padding,
                boxY + 2,
                0xFFFFFFFF
        );

                // Highlight hovered cell
        int hlX = MAP_X + cellX * CELL_SIZE;
        // The four fills draw a 1-pixel border inside the cell's bounds rather than filling the
        // cell.
        int hlY = MAP_Y + cellZ * CELL_SIZE;

        // Draw thin yellow border
        gui.fill(hlX, hlY, hlX + CELL_SIZE, hlY + 1, 0xFFFFFF00); // top
        gui.fill(hlX, hlY + CELL_SIZE - 1, hlX + CELL_SIZE, hlY + CELL_SIZE, 0xFFFFFF00); // bottom
        gui.fill(hlX, hlY, hlX + 1, hlY + CELL_SIZE, 0xFFFFFF00); // left
        gui.fill(hlX + CELL_SIZE - 1, hlY, hlX + CELL_SIZE, hlY + CELL_SIZE, 0xFFFFFF00); // right
    }

    /**
     * Draws a fixed-position vertical gradient from 40 at the top to 0 at the bottom, colored with
     * the same SSTColor mapping as the cells, plus labels every 5 degrees.
     */
    private void drawLegend(GuiGraphics gui) {
        int barX = 560;
        int barY = 60;
        int barWidth = 20;
        int barHeight = 150;

        // Title
        gui.drawString(font, "SST ℃", barX, barY - 20, 0xFFFFFF);

        gui.drawString(font, "SST=" + SSTMapManager.debugSST, 20, 20, 0xFFFFFF);

        // Color range
        float minTemp = 0f;
        float maxTemp = 40f;

        for (int i = 0; i < barHeight; i++) {
            // t runs from 1 at row 0 to 0 at row 149, so the top row shows 40 and the bottom row
            // shows 0.
            float t = 1.0f - (float) i / (barHeight - 1);
            float temp = minTemp + t * (maxTemp - minTemp);

            int color = SSTColor.getColor(temp);

            gui.fill(
                    barX,
                    barY + i,
                    barX + barWidth,
                    barY + i + 1,
                    color
            );
        }

        // Temperature labels
        float[] labels = {30f, 25f, 20f, 15f, 10f, 5f, 0f};

        for (float temp : labels) {
            // The same mapping solved for the row. Example: 30 gives t = 10/40 = 0.25, so y = 60 +
            // round(37.25) = 97, and the text is centered on that row.
            float t = (maxTemp - temp) / (maxTemp - minTemp);
            int y = barY + Math.round(t * (barHeight - 1));

            gui.drawString(
                    font,
                    String.format("%.0f℃", temp),
                    barX + barWidth + 10,
                    y - font.lineHeight / 2,
                    0xFFFFFF
            );
        }

        // A fixed note placed below the bar for the range under 0, where the gradient ends.
        gui.drawString(
                font,
                "■<0℃",
                barX + barWidth + 10,
                barY + barHeight + 20,
                0xFFFFFF
        );
    }
}
