/*
 * Draws a 24-bar snow-depth chart and a hover tooltip for it from a float array of raw values, one
 * per bar. Both render and renderHover repeat the same conversion: raw values become centimetres,
 * or inches when Config.USE_INCHES is set, and the axis top is the largest value rounded up by
 * getNiceScale. Bar heights and hover areas therefore match as long as both methods get the same
 * array, hour and origin. getColor always works in centimetres, so bar colours do not change with
 * the unit setting.
 */
package com.priritia.pmwrainmod.client;

import com.priritia.pmwrainmod.Config;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class SnowBarGraphRenderer {


    /**
     * Plot size in pixels; 24 bars of 6 pixels use 144 of the 160 width.
     */
    private static final int WIDTH = 160;
    private static final int HEIGHT = 70;
    /**
     * Bar count; both render methods read snow[0] to snow[23], so the array needs at least 24
     * entries, while getMax scans the whole array.
     */
    private static final int POINTS = 24;

    public void render(
            GuiGraphics gg,
            int x, int y,
            float[] snow,
            int currentHour,
            Font font
    ) {

        // background
        gg.m_280509_(x - 1, y - 1, x + WIDTH + 1, y + HEIGHT + 1, 0xFFAAAAAA);
        gg.m_280509_(x, y, x + WIDTH, y + HEIGHT, 0xFFEEEEEE);

        // Zero for an all-zero or empty array, which getNiceScale turns into an axis top of 1.
        float max = getMax(snow);

        int barWidth = 6;
        int yAxisSteps = 4;

// --- CONVERT TO DISPLAY UNITS ---
        float maxDisplay = max * 12.5f; // cm
        if (Config.USE_INCHES.get()) {
            maxDisplay = maxDisplay / 2.54f;
        }
        String unit = Config.USE_INCHES.get() ? "in" : "cm";

// --- AXIS ---
        maxDisplay = Math.max(maxDisplay, getNiceScale(maxDisplay));

        float step = maxDisplay / yAxisSteps;

        for (int i = 0; i <= yAxisSteps; i++) {
            float value = i * step;
            // Five lines run from the bottom (0) to the top (maxDisplay), a quarter of HEIGHT
            // apart, with labels 30 pixels left of the plot.
            int yLine = y + HEIGHT - (int) ((value / maxDisplay) * HEIGHT);

            gg.m_280509_(x - 3, yLine, x + WIDTH, yLine + 1, 0x55AAAAAA);

            String label = String.format("%.1f", value);
            gg.m_280488_(font, label + unit, x - 30, yLine - 4, 0xFFCCCCCC);
        }

// --- BARS ---
        for (int i = 0; i < POINTS; i++) {

            float cm = snow[i] * 12.5f;

            float displayValue = cm;
            if (Config.USE_INCHES.get()) {
                displayValue /= 2.54f;
            }

            float norm = displayValue / maxDisplay;
            // The clamp keeps a bar from rising above the top of the plot.
            norm = Math.min(norm, 1f);

            int barHeight = (int) (norm * HEIGHT);

            int barX = x + i * barWidth;
            int barY = y + HEIGHT - barHeight;

            // The right edge stops one pixel short of the next bar, leaving a gap; the colour
            // comes from the centimetre value even in inch mode.
            gg.m_280509_(barX, barY, barX + barWidth - 1, y + HEIGHT, getColor(cm));

            if (i % 3 == 0) {
                // Bar 23 is currentHour and bar 0 is 23 hours earlier; e.g. currentHour 5 labels
                // bar 0 as hour 6. Only every third bar gets a label.
                int hour = (currentHour - (23 - i) + 24) % 24;
                gg.m_280488_(font, String.valueOf(hour), barX, y + HEIGHT + 5, 0xFF444444);
            }
        }

        gg.m_280488_(font, "Snow Depth (" + unit + ")", x, y - 10, 0xFFFFFFFF);

    }

    public void renderHover(GuiGraphics gg, int mouseX, int mouseY, int guiLeft, int guiTop,
                            float[] snow, int currentHour, Font font, int x, int y) {

        // Mouse offsets from guiLeft/guiTop; bars are tested at x + i*barWidth and y, so x and y
        // must be given in the same frame as these offsets.
        int mx = mouseX - guiLeft;
        int my = mouseY - guiTop;

        float max = getMax(snow);
        int barWidth = 6;

        for (int i = 0; i < POINTS; i++) {

            int hour = (currentHour - (23 - i) + 24) % 24;

            // raw values
            float cm = snow[i] * 12.5f;

            // SAME scaling as bar:
            float maxDisplay = max * 12.5f;
            if (Config.USE_INCHES.get()) maxDisplay /= 2.54f;

            // apply nice scale to match bars
            maxDisplay = Math.max(maxDisplay, getNiceScale(maxDisplay));

            // convert
            float displayValue = cm;
            if (Config.USE_INCHES.get()) displayValue /= 2.54f;

            float norm = displayValue / maxDisplay;
            norm = Math.min(norm, 1f);

            int barHeight = (int) (norm * HEIGHT);

            int barX = x + i * barWidth;
            int barY = y + HEIGHT - barHeight;

            // hit test against the bar
            boolean hovered = mx >= barX && mx <= barX + barWidth &&
                    my >= barY && my <= y + HEIGHT;

            // The right edge test is inclusive, so a shared border pixel matches two bars; the
            // break keeps only the first, so one tooltip is drawn.
            if (hovered) {
                int hour12 = hour % 12;
                // 12-hour clock: hour 0 shows as 12 AM, hour 13 as 1 PM.
                if (hour12 == 0) hour12 = 12;
                String ampm = hour < 12 ? "AM" : "PM";

                float display = cm;
                String unit = "cm";

                if (Config.USE_INCHES.get()) {
                    display = cm / 2.54f;
                    // The tooltip spells the unit "inch" while the axis labels use "in".
                    unit = "inch";
                }

                String text = String.format("%s %d: %.1f %s", ampm, hour12, display, unit);

                // same color as the bar
                int tooltipColor = getColor(cm);

                //sizing
                int padding = 4;
                int tooltipX = mouseX + 12;
                int tooltipY = mouseY + 2;

                int tooltipWidth = font.m_92895_(text) + padding * 2;
                int tooltipHeight = font.f_92865_ + padding;

                // BG Rectangle
                gg.m_280509_(tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + tooltipHeight, 0xAA000000);

                // Text in the bar's color
                gg.m_280488_(font, text, tooltipX + padding, tooltipY + 2, tooltipColor);

                break;
            }
        }
    }


    private float getMax(float[] snow) {
        float max = 0;
        for (float v : snow) if (v > max) max = v;
        return max;
    }

    /**
     * Rounds a positive value up to 1, 1.5, 2, 3, 5, 7 or 10 times a power of ten; zero or
     * negative gives 1, so render never divides by a zero axis top.
     */
    private float getNiceScale(float max) {
        if (max <= 0) return 1f;

        float exponent = (float) Math.floor(Math.log10(max));
        // fraction lies in [1, 10), e.g. 37 gives exponent 1 and fraction 3.7, so the scale is 50.
        float fraction = (float) (max / Math.pow(10, exponent)); // normalize 1–10

        float niceFraction;

        if (fraction <= 1f)        niceFraction = 1f;
        else if (fraction <= 1.5f) niceFraction = 1.5f;
        else if (fraction <= 2f)   niceFraction = 2f;
        else if (fraction <= 3f)   niceFraction = 3f;
        else if (fraction <= 5f)   niceFraction = 5f;
        else if (fraction <= 7f)   niceFraction = 7f;
        else                       niceFraction = 10f;

        return (float) (niceFraction * Math.pow(10, exponent));
    }

    private int getColor(float v) {
        // Thresholds are in centimetres; zero or below is grey.
        if (v <= 0) return 0xFFAAAAAA;
        if (v < 2) return 0xFFCCFFFF;
        if (v < 5) return 0xFF88CCFF;
        return 0xFF3366FF;
    }
}
