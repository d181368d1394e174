/*
 * Draws a 24-bar snow depth chart with an auto-scaled, gridded vertical axis and hour labels, plus
 * a tooltip for the bar under the cursor. render and renderHover repeat the same geometry so the
 * bars and their hit areas line up. Each converts a raw value to cm by multiplying by 1/0.08,
 * converts to inches when Config.USE_INCHES is set, and scales heights against getNiceScale of the
 * largest value. Both read snow[0] through snow[23] by bar position and check the unit option on
 * each call. getColor is always given centimetres, whichever unit is shown.
 */
package com.priritia.pmwrainmod.client.graph;

import com.priritia.pmwrainmod.Config;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class SnowBarGraphRenderer {

    private static final int WIDTH = 160;
    private static final int HEIGHT = 70;
    private static final int POINTS = 24;

    public void render(GuiGraphics gg, int x, int y, float[] snow, int currentHour, Font font) {

        gg.fill(x - 1, y - 1, x + WIDTH + 1, y + HEIGHT + 1, 0xFFAAAAAA);
        gg.fill(x, y, x + WIDTH, y + HEIGHT, 0xFFEEEEEE);

        float max = getMax(snow);

        // Integer division gives 6 px per bar, so the 24 bars cover 144 of the 160 px and the
        // right 16 px stay empty.
        int barWidth = WIDTH / POINTS;
        int steps = 4;

        // Example: a raw value of 0.4 becomes 5.0 cm, or about 1.97 in.
        float scale = 1f / 0.08f;
        float maxCm = max * scale;

        float maxDisplay = Config.USE_INCHES.get() ? maxCm / 2.54f : maxCm;
        String unit = Config.USE_INCHES.get() ? "in" : "cm";
        // getNiceScale rounds up (11 becomes 15); taking the max as well keeps the tallest bar
        // inside the box.
        float niceMax = Math.max(maxDisplay, getNiceScale(maxDisplay));
        float stepValue = niceMax / steps;

        // Draws five grid lines, from 0 at the bottom edge up to niceMax at the top, each labelled
        // 30 px left of the box. If every value is 0, niceMax is 1 and the labels run from 0.0 to
        // 1.0.
        for (int j = 0; j <= steps; j++) {
            float value = stepValue * j;
            int yPos = y + HEIGHT - (int)((value / niceMax) * HEIGHT);
            gg.fill(x - 3, yPos, x + WIDTH, yPos + 1, 0x55AAAAAA);
            String label = String.format("%.1f", value);
            gg.drawString(font, label + unit, x - 30, yPos - 4, 0xFFCCCCCC);
        }

        for (int i = 0; i < POINTS; i++) {

            float cm = snow[i] * scale;

            float valueDisplay = Config.USE_INCHES.get() ? cm / 2.54f : cm;

            float ratio = valueDisplay / niceMax;
            // The cap keeps a bar from ever being taller than the 70 px box.
            ratio = Math.min(ratio, 1f);

            int barHeight = (int)(ratio * HEIGHT);

            int barX = x + i * barWidth;
            int barY = y + HEIGHT - barHeight;

            // The bar is 1 px narrower than its slot, which leaves a gap between bars. Its colour
            // is picked from the centimetre value even when inches are shown.
            gg.fill(barX, barY, barX + barWidth - 1, y + HEIGHT, getColor(cm));

            // X axis labels
            if (i % 3 == 0) {
                // Bar 23 is labelled with currentHour and bar 0 with the hour after it, mod 24.
                // For example, with currentHour 5, bar 0 reads 6 and bar 21 reads 3; only every
                // third bar gets a label.
                int hourIndex = (currentHour - (23 - i) + 24) % 24;
                gg.drawString(font, String.valueOf(hourIndex), barX, y + HEIGHT + 5, 0xFF444444);
            }
        }

        // Title
        gg.drawString(font, "Snow Depth (" + unit + ")", x, y - 10, 0xFFFFFFFF);
    }

    public void renderHover(GuiGraphics gg, int mouseX, int mouseY, int guiLeft, int guiTop,
                            float[] snow, int currentHour, Font font, int x, int y) {

        // The mouse is made relative to the GUI origin, so x and y must be given in that space.
        // The tooltip itself is drawn at the screen mouse position.
        int localMouseX = mouseX - guiLeft;
        int localMouseY = mouseY - guiTop;

        float max = getMax(snow);

        int barWidth = WIDTH / POINTS;

        for(int i = 0; i < POINTS; i++){

            int hourIndex = (currentHour - (23 - i) + 24) % 24;

            float scale = 1f / 0.08f;
            float cm = snow[i] * scale;
            float maxCm = max * scale;

            float valueDisplay = Config.USE_INCHES.get() ? cm / 2.54f : cm;
            float maxDisplay = Config.USE_INCHES.get() ? maxCm / 2.54f : maxCm;

            float niceMax = Math.max(maxDisplay, getNiceScale(maxDisplay));

            float ratio = valueDisplay / niceMax;
            ratio = Math.min(ratio, 1f);

            int barHeight = (int)(ratio * HEIGHT);

            int barX = x + i * barWidth;
            int barY = y + HEIGHT - barHeight;

            // Bounds are inclusive, so a shared edge belongs to the left bar, because the loop
            // stops at the first hit. A zero-height bar is hit only on its bottom row.
            if(localMouseX >= barX && localMouseX <= barX + barWidth && localMouseY >= barY && localMouseY <= y + HEIGHT) {

                // Converts to 12-hour form, so hour 0 shows as AM 12 and hour 13 as PM 1.
                int displayHour = hourIndex % 12;
                if(displayHour == 0) displayHour = 12;
                String ampm = hourIndex < 12 ? "AM" : "PM";

                float display = Config.USE_INCHES.get() ? cm / 2.54f : cm;

                String unit = Config.USE_INCHES.get() ? "inch" : "cm";

                String text = String.format("%s %d: %.1f %s", ampm, displayHour, display, unit);

                int pad = 4;
                int x1 = mouseX + 12;
                int y1 = mouseY + 2;
                int x2 = x1 + font.width(text) + pad * 2;
                int y2 = y1 + font.lineHeight + pad;

                gg.fill(x1, y1, x2, y2, 0xAA000000); // semi-transparent black
                gg.drawString(font, text, x1 + pad, y1 + 2, getColor(cm));

                break;
            }
        }
    }

    /**
     * Starts from 0, so an empty or all-negative array yields 0, which getNiceScale turns into an
     * axis top of 1.
     */
    private float getMax(float[] snow){
        float max = 0;
        for(float v : snow)
            if(v > max) max = v;
        return max;
    }

    /**
     * Rounds max up to 1, 1.5, 2, 3, 5, 7 or 10 times a power of ten. For example, 4.6 gives 5 and
     * 0.35 gives 0.5.
     */
    private float getNiceScale(float max) {
        if (max <= 0) return 1;

        // Example: 12.5 gives exponent 1 and fraction 1.25, which rounds up to 1.5 and returns 15.
        float exponent = (float) Math.floor(Math.log10(max));
        float fraction = (float) (max / Math.pow(10, exponent));

        float niceFraction;

        if (fraction <= 1) niceFraction = 1;
        else if (fraction <= 1.5f) niceFraction = 1.5f;
        else if (fraction <= 2) niceFraction = 2;
        else if (fraction <= 3) niceFraction = 3;
        else if (fraction <= 5) niceFraction = 5;
        else if (fraction <= 7) niceFraction = 7;
        else niceFraction = 10;

        return (float)(niceFraction * Math.pow(10, exponent));
    }

    /**
     * Thresholds are in centimetres: 0 or less is grey, under 2 is pale cyan, under 5 is light
     * blue, and 5 or more is deep blue.
     */
    private int getColor(float v){
        if(v <= 0) return 0xFFAAAAAA;
        if(v < 2) return 0xFFCCFFFF;
        if(v < 5) return 0xFF88CCFF;
        return 0xFF3366FF;
    }

}
