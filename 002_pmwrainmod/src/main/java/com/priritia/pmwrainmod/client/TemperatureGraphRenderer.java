/*
 * Draws the last 24 hours of temperature as a line chart, with point markers, axis and hour
 * labels, max/min/now text and a hover readout, all in one render call. Readings arrive from the
 * menu in Celsius and are converted once by convertTemp to the unit chosen in Config. Colour
 * lookups convert back with toCelsius, so the same Celsius bands apply in either unit. Column i
 * holds hour (currentHour - 23 + i) mod 24, so the right end is the current hour.
 */
package com.priritia.pmwrainmod.client;

import com.priritia.pmwrainmod.Config;
import com.priritia.pmwrainmod.menu.RainGaugeMenu;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class TemperatureGraphRenderer
{
    public void render(GuiGraphics gg, Font font, RainGaugeMenu menu, int x, int y, int mouseX, int mouseY)
    {
        int width = 240, height = 80;
        float[] temps = new float[24];

        int currentHour = menu.getCurrentHour();

        for (int i = 0; i < 24; i++)
        {
            // Example with currentHour 2: i = 0 gives (2 - 23 + 24) % 24 = 3, and i = 23 gives 2.
            int hour = (currentHour - (23 - i) + 24) % 24;

            float t = menu.getTemp(hour);
            temps[i] = convertTemp(t);
        }

        // The strict comparisons keep the first column that reaches an extreme. If two hours tie
        // for the maximum, the earlier one is reported.
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        int minHour = 0, maxHour = 0;

        for (int i = 0; i < 24; i++)
        {
            if (temps[i] < min)
            {
                min = temps[i];
                minHour = i;
            }

            if (temps[i] > max)
            {
                max = temps[i];
                maxHour = i;
            }
        }

        float range = max - min;

        // A near-flat series is widened by 0.5 on each side, so the range is never zero in the
        // divisions below. Example with all readings at 20: min 19.5, max 20.5, and every point
        // sits 40 px up.
        if (range < 0.5f)
        {
            max += 0.5f;
            min -= 0.5f;
            range = max - min;
        }

        gg.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, 0xFFAAAAAA);
        gg.m_280509_(x, y, x + width, y + height, 0xFFEEEEEE);

        // Integer division: (240 - 1) / 23 = 10 px. The 24 points therefore span 230 px and leave
        // the right 10 px of the box empty.
        int stepX = (width - 1) / 23;

        // Y axis
        for (int i = 0; i <= 4; i++)
        {
            // Five grid lines at 0, 20, 40, 60 and 80 px above the base, labelled min plus
            // quarters of the range.
            int yLine = y + height - (i * height) / 4;
            float value = min + (range * i) / 4.0f;

            gg.m_280509_(x, yLine, x + width, yLine + 1, 0xFFCCCCCC);

            String label = String.format("%.1f%s", value, getUnit());

            gg.m_280488_(font, label, x - 40, yLine - 4, 0xFF666666);
        }

        // Interpolated line
        for (int i = 0; i < 23; i++)
        {
            float t1 = temps[i];
            float t2 = temps[i + 1];

            int x1 = x + i * stepX;
            int x2 = x + (i + 1) * stepX;

            float n1 = (t1 - min) / range;
            float n2 = (t2 - min) / range;

            int y1 = y + height - (int)(n1 * height);
            int y2 = y + height - (int)(n2 * height);

            int dx = x2 - x1;
            int dy = y2 - y1;

            // The step count is the larger axis distance. dx is always stepX (10), so steps is at
            // least 10 and never zero. The colour is taken from the temperature interpolated at
            // each pixel, so a segment changes colour where it crosses a band.
            int steps = Math.max(Math.abs(dx), Math.abs(dy));

            for (int s = 0; s <= steps; s++)
            {
                int px = x1 + (dx * s) / steps;
                int py = y1 + (dy * s) / steps;

                float interpTemp = t1 + (t2 - t1) * s / steps;
                int color = getTempColor(toCelsius(interpTemp));

                gg.m_280509_(px, py, px + 1, py + 1, color);
            }
        }

        // Points
        for (int i = 0; i < 24; i++)
        {
            float t = temps[i];
            float n = (t - min) / range;

            int px = x + i * stepX;
            int py = y + height - (int)(n * height);

            int color = getTempColor(toCelsius(t));

            // A 5×5 square is drawn first, then a 3×3 square in the temperature colour, both
            // centred on the point.
            gg.m_280509_(px - 2, py - 2, px + 3, py + 3, 0xFFFFFFFF);
            gg.m_280509_(px - 1, py - 1, px + 2, py + 2, color);
        }

        // Hours
        for (int i = 0; i < 24; i++)
        {
            if (i % 3 == 0)
            {
                int px = x + i * stepX;
                int hour = (currentHour - (23 - i) + 24) % 24;

                gg.m_280488_(
                        font,
                        String.valueOf(hour),
                        px,
                        y + height + 4,
                        0xFF555555
                );
            }
        }

        // Stats
        String unit = getUnit();

        // minHour and maxHour are column indexes. They are mapped back to clock hours with the
        // same formula used for the columns.
        int realMinHour = (currentHour - (23 - minHour) + 24) % 24;
        int realMaxHour = (currentHour - (23 - maxHour) + 24) % 24;

        gg.m_280488_(
                font,
                String.format("Max: %.1f%s (%s)", temps[maxHour], unit, formatHour12(realMaxHour)),
                x,
                y - 20,
                0xFFFF5555
        );

        gg.m_280488_(
                font,
                String.format("Min: %.1f%s (%s)", temps[minHour], unit, formatHour12(realMinHour)),
                x,
                y - 10,
                0xFF3399FF
        );

        // This reads getCurrentTemp rather than the last column and places it at a fixed offset
        // below the graph.
        float current = convertTemp(menu.getCurrentTemp());

        gg.m_280488_(
                font,
                String.format("Now: %.1f%s", current, unit),
                x + 150,
                y + 100,
                getTempColor(toCelsius(current))
        );

        // Hover
        if (mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height)
        {
            // The column is floor((mouseX - x) / 10). It is clamped because the inclusive right
            // edge gives 240 / 10 = 24, which becomes 23.
            int index = (mouseX - x) / stepX;
            index = Math.max(0, Math.min(23, index));

            int px = x + index * stepX;
            gg.m_280509_(px, y, px + 1, y + height, 0xFFFFFFFF);

            int hour = (currentHour - (23 - index) + 24) % 24;

            float temp = convertTemp(menu.getTemp(hour));

            String text = String.format("%s : %.1f%s", formatHour12(hour), temp, getUnit());

            gg.m_280488_(font, text, mouseX + 8, mouseY - 10, 0xFFFFFFFF);
        }
    }

    private String formatHour12(int hour)
    {
        // Examples: 0 gives "12AM", 12 gives "12PM", 13 gives "1PM".
        hour = hour % 24;

        String ampm = hour < 12 ? "AM" : "PM";

        int display = hour % 12;

        if (display == 0)
        display = 12;

        return display + ampm;
    }

    private float convertTemp(float c)
    {
        // Example: 20 °C gives 20 * 9 / 5 + 32 = 68 °F. toCelsius applies the inverse.
        return Config.USE_FAHRENHEIT.get() ? (c * 9.0f / 5.0f) + 32.0f : c;
    }

    private float toCelsius(float t)
    {
        return Config.USE_FAHRENHEIT.get() ? (t - 32.0f) * 5.0f / 9.0f : t;
    }

    private String getUnit()
    {
        return Config.USE_FAHRENHEIT.get() ? "°F" : "°C";
    }

    /**
     * Expects Celsius. Each band excludes its upper bound, so exactly 25 takes the 25–30 colour.
     */
    private int getTempColor(float temp)
    {
        if (temp < 0)
            return 0xFFC0C0C0;

        if (temp < 10)
            return 0xFF000080;

        if (temp < 20)
            return 0xFF00FFFF;

        if (temp < 25)
            return 0xFF33CC33;

        if (temp < 30)
            return 0xFFFFFF00;

        if (temp < 35)
            return 0xFFFF8800;

        return 0xFFFF0000;
    }
}
