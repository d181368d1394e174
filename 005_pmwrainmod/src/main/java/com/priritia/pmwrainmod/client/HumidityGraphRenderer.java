/*
 * Draws a 24-point humidity line chart with a framed background, five percent-labelled grid lines,
 * a one-pixel line between neighbouring points and a coloured dot on each point. The vertical
 * scale is refitted on each call: the data's minimum and maximum are found, widened by 10% and
 * clamped to 0..100, and every y position comes from that range. Index 23 is labelled as
 * currentHour and index 0 as 23 hours earlier.
 */
package com.priritia.pmwrainmod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class HumidityGraphRenderer {

    /**
     * humidity needs at least 24 values, because the plotting loops read indexes 0 to 23 directly,
     * while the min/max scan covers every element of the array.
     */
    public void render(GuiGraphics guiGraphics, int x, int y, float[] humidity, int currentHour) {

        int graphWidth = 160;
        int graphHeight = 80;
        int graphPoints = 24;
        // Integer division gives 6, so the points sit 6 px apart and span only 138 of the 160 px
        // width.
        int stepX = graphWidth / graphPoints;

        // --- BACKGROUND (slightly different tone) ---
        guiGraphics.m_280509_(x - 1, y - 1, x + graphWidth + 1, y + graphHeight + 1, 0xFFAAAAAA);
        guiGraphics.m_280509_(x, y, x + graphWidth, y + graphHeight, 0xFFEEEEEE);

        // --- COMPUTE MINMAX ---
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;

        for (float h : humidity) {
            if (h < min) min = h;
            if (h > max) max = h;
        }

        // Prevent flat lines
        if (max - min < 0.1f) {
            // Without this, 24 equal readings would give graphRange 0 and divide by zero below;
            // for example, all readings at 60 become min 60, max 60.1.
            max = min + 0.1f;
        }

        // Apply padding (10%)
        float range = max - min;
        float padding = range * 0.10f;

        // RH clamp: 0–100%
        min = Math.max(0, min - padding);
        // Example: readings from 40 to 60 give range 20 and padding 2, so the scale runs from 38
        // to 62.
        max = Math.min(100, max + padding);

        float graphRange = max - min;

        // --- GRID LINES (4 horizontal) ---
        for (int i = 0; i <= 4; i++) {
            // i from 0 to 4 puts lines at the bottom, the quarter, half and three-quarter marks,
            // and the top edge (i=4 gives y).
            int yLine = y + graphHeight - (graphHeight * i / 4);
            guiGraphics.m_280509_(x, yLine, x + graphWidth, yLine + 1, 0xFFCCCCCC);

            // Draw % labels
            float value = min + (max - min) * i / 4f;
            String label = String.format("%.0f%%", value);

            guiGraphics.m_280488_(
                    Minecraft.m_91087_().f_91062_,
                    label,
                    x - 30,
                    yLine - 4,
                    0xFF666666
            );
        }

        // --- DRAW LINE SEGMENTS ---
        for (int i = 0; i < graphPoints - 1; i++) {

            int x0 = x + i * stepX;
            int x1 = x + (i + 1) * stepX;

            float n0 = (humidity[i] - min) / graphRange;
            float n1 = (humidity[i + 1] - min) / graphRange;

            // A normalised 0 lands on the bottom edge and 1 on the top; the int cast truncates
            // toward zero.
            int y0 = y + graphHeight - (int)(n0 * graphHeight);
            int y1 = y + graphHeight - (int)(n1 * graphHeight);

            // simple line drawing
            int dx = x1 - x0;
            int dy = y1 - y0;
            // dx always equals stepX (6), so steps is at least 6 and the divisions below never see
            // zero.
            int steps = Math.max(Math.abs(dx), Math.abs(dy));

            for (int s = 0; s <= steps; s++) {
                int px = x0 + dx * s / steps;
                int py = y0 + dy * s / steps;
                guiGraphics.m_280509_(px, py, px + 1, py + 1, 0xFF00FFFF);
            }
        }

        // --- DOT MARKERS ---
        for (int i = 0; i < graphPoints; i++) {
            float n = (humidity[i] - min) / graphRange;
            int px = x + i * stepX;
            int py = y + graphHeight - (int)(n * graphHeight);

            // outer white circle
            guiGraphics.m_280509_(px - 2, py - 2, px + 3, py + 3, 0xFFFFFFFF);

            // inner color by severity
            int color;
            float h = humidity[i];

            if (h < 30) color = 0xFF0000FF;      // LOW
            else if (h < 50) color = 0xFF00FF00; // NORMAL
            else if (h < 75) color = 0xFFFFA500; // HIGH
            else color = 0xFFFF0000;            // VERY HIGH

            guiGraphics.m_280509_(px - 1, py - 1, px + 2, py + 2, color);

            // X-axis hour labels (every 3rd hour)
            int hourLabel = (currentHour - (23 - i) + 24) % 24;

            // Only indexes 0, 3, ... 21 are labelled, so the current hour at index 23 gets no
            // label.
            if (i % 3 == 0) {
                guiGraphics.m_280488_(
                        Minecraft.m_91087_().f_91062_,
                        String.valueOf(hourLabel),
                        px - 4,
                        y + graphHeight + 4,
                        0xFF555555
                );
            }
        }
    }
}
