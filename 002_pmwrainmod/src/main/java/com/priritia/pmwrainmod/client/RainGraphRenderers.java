/*
 * Draws a 24-hour rainfall bar chart for the rain gauge menu, with the oldest hour at the left and
 * the current hour in the right-most column. render scales every bar to the largest of the 24
 * readings, with a floor of 1 mm. It then lays down the background, the drawScale grid and labels,
 * the drawHours labels, and one bar per hour coloured by getColor. renderHovers is called on its
 * own with a graph origin from the caller and draws a single tooltip for the first column under
 * the mouse. All of these use the same column-to-hour mapping, so changing it in one place means
 * changing it in all of them.
 */
package com.priritia.pmwrainmod.client;

import com.priritia.pmwrainmod.menu.RainGaugeMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class RainGraphRenderers
{
    /**
     * Offsets of the graph from the GUI origin. The 160 px width is wider than the 24 bars of 6
     * px, which need only 144 px.
     */
    private static final int GRAPH_LEFT = 160;
    private static final int GRAPH_TOP = 30;
    private static final int GRAPH_WIDTH = 160;
    private static final int GRAPH_HEIGHT = 70;

    public void render(GuiGraphics gg, RainGaugeMenu menu, int guiLeft, int guiTop)
    {
        int x0 = guiLeft + GRAPH_LEFT;
        int y0 = guiTop + GRAPH_TOP;

        int currentHour = menu.getCurrentHour();

        // Auto-scale to the largest reading, at least 1 mm
        float maxRain = 1f;
        // Starting from 1f means a day with no rain still gets a 1 mm scale, so the division in
        // the bar height never divides by zero.
        for (int i = 0; i < 24; i++)
        {
            maxRain = Math.max(maxRain, menu.getRain(i));
        }
        maxRain = Math.max(maxRain, 1.0f);

        int barWidth = 6;

        /* ======================
           Background
           ====================== */
        gg.m_280509_(x0, y0, x0 + GRAPH_WIDTH, y0 + GRAPH_HEIGHT, 0xFF222222);

        drawScale(gg, maxRain, x0, y0);
        drawHours(gg, menu, x0, y0);

        /* ======================
           Bars
           ====================== */
        for (int i = 0; i < 24; i++)
        {
            // Column i shows the hour (currentHour - 23 + i) mod 24, so i = 23 is the current
            // hour. Adding 24 keeps the left operand of % non-negative. Example with currentHour
            // 5: i = 0 gives (5 - 23 + 24) % 24 = 6, and i = 23 gives 5.
            int hour = (currentHour - 23 + i + 24) % 24;
            float rain = menu.getRain(hour);

            // The height is truncated to whole pixels. Example with maxRain 4 and rain 1: 0.25 *
            // 70 = 17.5, which becomes 17 px.
            int barHeight = (int)((rain / maxRain) * GRAPH_HEIGHT);

            int x = x0 + i * barWidth;
            int y = y0 + GRAPH_HEIGHT - barHeight;

            int color = getColor(rain);

            // Each bar covers 5 of its 6 px column, which leaves a 1 px gap, and its bottom edge
            // is always the graph base.
            gg.m_280509_(x, y, x + barWidth - 1, y0 + GRAPH_HEIGHT, color);
        }
    }

    /* ======================
       Scale (mm)
       ====================== */
    private void drawScale(GuiGraphics gg, float maxRain, int x0, int y0)
    {
        int lines = 5;

        for (int i = 1; i <= lines; i++)
        {
            // Five lines at 1/5 through 5/5 of maxRain. Example with maxRain 10: values 2, 4, 6, 8
            // and 10 mm, 14 px apart. With maxRain 1 the %.0f labels round to 0, 0, 1, 1, 1.
            float value = maxRain / lines * i;
            int y = y0 + GRAPH_HEIGHT - (int)((value / maxRain) * GRAPH_HEIGHT);

            gg.m_280509_(x0, y, x0 + GRAPH_WIDTH, y + 1, 0x55FFFFFF);

            String text = String.format("%.0f mm", value);
            // The label sits 28 px left of the graph and 4 px above its line.
            gg.m_280488_(
                    Minecraft.m_91087_().f_91062_,
                    text,
                    x0 - 28,
                    y - 4,
                    0xFFFFFF
            );
        }
    }

    /* ======================
       Hours
       ====================== */
    private void drawHours(GuiGraphics gg, RainGaugeMenu menu, int x0, int y0)
    {
        int barWidth = 6;
        int currentHour = menu.getCurrentHour();

        for (int i = 0; i < 24; i++)
        {
            int hour = (currentHour - 23 + i + 24) % 24;

            int x = x0 + i * barWidth;

            // Labels are chosen by clock hour, not by column, so only hours 0, 3, …, 21 are
            // labelled, at whatever column they fall in.
            if (hour % 3 == 0)
            {
                String text = String.valueOf(hour);
                gg.m_280488_(
                        Minecraft.m_91087_().f_91062_,
                        text,
                        x,
                        y0 + GRAPH_HEIGHT + 4,
                        0xFFFFFF
                );
            }
        }
    }

    /* ======================
       Hover Tooltip
       ====================== */
    public void renderHovers(
            GuiGraphics gg,
            RainGaugeMenu menu,
            int mouseX,
            int mouseY,
            int guiLeft,
            int guiTop,
            int x0,
            int y0,
            net.minecraft.client.gui.Font font
    )
    {
        // The mouse is converted to GUI-local coordinates, so the x0 and y0 passed here must also
        // be relative to guiLeft and guiTop. render's x0 instead includes guiLeft.
        int localX = mouseX - guiLeft;
        int localY = mouseY - guiTop;

        int barWidth = 6;

        int currentHour = menu.getCurrentHour();

        for (int i = 0; i < 24; i++)
        {
            int hour = (currentHour - 23 + i + 24) % 24;
            float rain = menu.getRain(hour);

            int x = x0 + i * barWidth;
            int y = y0;
            int h = GRAPH_HEIGHT;

            // The bounds are inclusive, so neighbouring columns share the edge at x + 6, and the
            // earlier column wins because of the return. The hit area is the full graph height,
            // not just the bar.
            if (localX >= x && localX <= x + barWidth &&
                    localY >= y && localY <= y + h)
            {
                // Example output: "07: 2.5 mm/h".
                String text = String.format("%02d: %.1f mm/h", hour, rain);

                // The box is the text width plus 4 px on each side, and one line plus 4 px above
                // and below.
                int pad = 4;
                int tx = mouseX + 10;
                int ty = mouseY;

                // 9 = font line height
                gg.m_280509_(tx, ty, tx + font.m_92895_(text) + pad * 2,
                        ty + 9 + pad * 2, 0xAA000000);

                gg.m_280488_(font, text, tx + pad, ty + pad, 0xFFFFFF);
                return;
            }
        }
    }

    /**
     * Each band excludes its upper bound. For example, exactly 1.0 mm takes the second colour and
     * anything from 20 mm up takes the last.
     */
    private int getColor(float rain)
    {
        if (rain < 1.0f)
        {
            return 0xFFB3E5FC;
        }
        else if (rain < 2.0f)
        {
            return 0xFF4FC3F7;
        }
        else if (rain < 5.0f)
        {
            return 0xFF2196F3;
        }
        else if (rain < 10.0f)
        {
            return 0xFF1976D2;
        }
        else if (rain < 20.0f)
        {
            return 0xFF0D47A1;
        }
        else
        {
            return 0xFF002171;
        }
    }
}
