/*
 * Draws a 24-point humidity line chart in a 160×80 box at (x, y): a bordered background, five grid
 * lines with percent labels, a cyan polyline, and markers colored by humidity band. The vertical
 * scale fits the data's min and max with 10% padding, clamped to 0–100. The humidity array needs
 * at least 24 entries, and point i is labeled with the hour 23 − i hours before currentHour.
 */
package com.priritia.pmwrainmod.client.graph;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class HumidityGraphRenderer {
    public void render(GuiGraphics guiGraphics, int x, int y, float[] humidity, int currentHour) {
        int graphWidth = 160;
        int graphHeight = 80;
        int graphPoints = 24;
        // With 23 gaps of 6 px, the line spans 138 px and ends short of the 160 px width.
        int stepX = 6;

        guiGraphics.fill(x - 1, y - 1, x + graphWidth + 1, y + graphHeight + 1, 0xFFAAAAAA);
        guiGraphics.fill(x, y, x + graphWidth, y + graphHeight, 0xFFEEEEEE);

        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float h : humidity) {
            if (h < min) min = h;
            if (h > max) max = h;
        }
        // A flat series would give a zero range and a division by zero. For example, all values at
        // 40 give max 40.1 and a scale of 39.99–40.11.
        if (max - min < 0.1f) max = min + 0.1f;
        float range = max - min;
        float padding = range * 0.1f;
        // Example: data from 20 to 80 has range 60 and padding 6, giving a scale of 14–86.
        float graphMin = Math.max(0f, min - padding);
        float graphMax = Math.min(100f, max + padding);
        float graphRange = graphMax - graphMin;

        int gridLines = 4;
        for (int i = 0; i <= gridLines; i++) {
            // Integer math places line i at i quarters up the box: i = 2 gives y + 40.
            int yLine = y + graphHeight - (graphHeight * i / gridLines);
            guiGraphics.fill(x, yLine, x + graphWidth, yLine + 1, 0xFFCCCCCC);
            float value = graphMin + (graphMax - graphMin) * i / gridLines;
            String label = String.format("%.0f%%", value);
            guiGraphics.drawString(Minecraft.getInstance().font, label, x - 30, yLine - 4, 0xFF666666);
        }

        for (int i = 0; i < graphPoints - 1; i++) {
            int x0 = x + i * stepX;
            int x1 = x + (i + 1) * stepX;
            float n0 = (humidity[i] - graphMin) / graphRange;
            float n1 = (humidity[i + 1] - graphMin) / graphRange;
            int y0 = y + graphHeight - (int)(n0 * graphHeight);
            int y1 = y + graphHeight - (int)(n1 * graphHeight);

            int dx = x1 - x0;
            int dy = y1 - y0;
            // Steps through the larger of |dx| and |dy| one pixel at a time. Because dx is always
            // 6, steps is at least 6 and never zero.
            int steps = Math.max(Math.abs(dx), Math.abs(dy));
            for (int s = 0; s <= steps; s++) {
                int px = x0 + dx * s / steps;
                int py = y0 + dy * s / steps;
                guiGraphics.fill(px, py, px + 1, py + 1, 0xFF00FFFF);
            }
        }

        for (int i = 0; i < graphPoints; i++) {
            float n = (humidity[i] - graphMin) / graphRange;
            int px = x + i * stepX;
            int py = y + graphHeight - (int)(n * graphHeight);

            guiGraphics.fill(px - 2, py - 2, px + 3, py + 3, 0xFFFFFFFF);
            float h = humidity[i];
            int color;
            // Bands: below 30 blue, 30–50 green, 50–75 orange, 75 and above red.
            if (h < 30.0f) {
                color = 0xFF0000FF;
            } else if (h < 50.0f) {
                color = 0xFF00FF00;
            } else if (h < 75.0f) {
                color = 0xFFFFA500;
            } else {
                color = 0xFFFF0000;
            }
            guiGraphics.fill(px - 1, py - 1, px + 2, py + 2, color);

            // Example with currentHour 5: i = 23 is labeled 5 and i = 0 is labeled 6. Only every
            // third point draws its label.
            int hourLabel = (currentHour - (23 - i) + 24) % 24;
            if (i % 3 == 0) {
                guiGraphics.drawString(Minecraft.getInstance().font, String.valueOf(hourLabel), px - 4, y + graphHeight + 4, 0xFF555555);
            }
        }
    }
}
