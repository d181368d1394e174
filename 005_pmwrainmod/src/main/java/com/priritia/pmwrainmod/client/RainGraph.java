package com.priritia.pmwrainmod.client;

import com.priritia.pmwrainmod.menu.RainGaugeMenu;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class RainGraph {

    // The axis top of the last drawn graph, so the hover hit test uses the drawn bars' scale.
    private float maxDisplayRain = 1.0f;

    public void render(GuiGraphics guiGraphics, Font font,
                       RainGaugeMenu menu, int guiLeft, int guiTop, int mouseX, int mouseY, int screenWidth, int screenHeight) {

        // --- Layout constants ---
        int hourLabelOffsetY = 5;
        int lineHeight = font.f_92865_;
        int lineSpacing = lineHeight;

        // Rainfall numeric lines (left column)
        int rainLabelOffsetX = 10;   // where hour/value numbers are drawn
        int rainLineOffsetY = 15;    // where the first numeric line is drawn

        // Humidity header column
        int humidityLabelOffsetX = 92;

        // Column headers
        int rainHeaderOffsetY = hourLabelOffsetY - 10; // small space above first hour line
        int rainHeaderOffsetX = rainLabelOffsetX;

        int humidityHeaderOffsetY = hourLabelOffsetY - 10;
        int humidityHeaderOffsetX = humidityLabelOffsetX;

        // Graph placement (right side)
        int graphWidth = 160;
        int graphHeight = 70;
        // The graph starts 160 px right of guiLeft and 20 px below guiTop. Its tick labels are
        // drawn 40 px further left, at 120.
        int graphOffsetX = 10 + 150;
        int graphOffsetY = hourLabelOffsetY + 15; // below headers

        // Mouse local coords
        int mouseLocalX = mouseX - guiLeft;
        int mouseLocalY = mouseY - guiTop;

        // --- Headers ---
        guiGraphics.m_280488_(font, "24 Hour Rainfall", guiLeft + rainHeaderOffsetX, guiTop + rainHeaderOffsetY, 0xFF00FFFF);
        guiGraphics.m_280488_(font, "humidity", guiLeft + humidityHeaderOffsetX, guiTop + humidityHeaderOffsetY, 0xFF55AAFF);

        // --- Rainfall graph ---
        int rainGraphColumn = guiLeft + graphOffsetX;
        int rainGraphRight = rainGraphColumn + graphWidth;

        int rainGraphTop = guiTop + graphOffsetY;
        int rainGraphBottom = rainGraphTop + graphHeight;

        // Determine scaling for rain graph
        float maxRainValue = 0f;
        // Starting from 0 means an all-zero or all-negative day still gets the smallest scale of
        // 1.0 mm.
        for (int h = 0; h < 24; h++) {
            maxRainValue = Math.max(maxRainValue, menu.getRain(h));
        }

        // Rounds the day's maximum up to the next axis step, e.g. 12.3 becomes 15 and 85 becomes
        // 100. Anything above 120 uses 160.
        maxDisplayRain = (maxRainValue <= 1.0f) ? 1.0f : (maxRainValue <= 2.0f) ? 2.0f : (maxRainValue <= 3.0f) ? 3.0f : (maxRainValue <= 4.0f) ? 4.0f : (maxRainValue <= 5.0f) ? 5.0f : (maxRainValue <= 6.0f) ? 6.0f : (maxRainValue <= 7.0f) ? 7.0f : (maxRainValue <= 8.0f) ? 8.0f : (maxRainValue <= 9.0f) ? 9.0f : (maxRainValue <= 10.0f) ? 10.0f : (maxRainValue <= 15.0f) ? 15.0f : (maxRainValue <= 20.0f) ? 20.0f : (maxRainValue <= 25.0f) ? 25.0f : (maxRainValue <= 30.0f) ? 30.0f : (maxRainValue <= 40.0f) ? 40.0f : (maxRainValue <= 50.0f) ? 50.0f : (maxRainValue <= 60.0f) ? 60.0f : (maxRainValue <= 70.0f) ? 70.0f : (maxRainValue <= 80.0f) ? 80.0f : (maxRainValue <= 100.0f) ? 100.0f : (maxRainValue <= 120.0f) ? 120.0f : 160.0f;

        // Draw backgrounds
        guiGraphics.m_280509_(rainGraphColumn - 1, rainGraphTop - 1, rainGraphRight + 1, rainGraphBottom + 1, 0xFFAAAAAA);
        guiGraphics.m_280509_(rainGraphColumn, rainGraphTop, rainGraphRight, rainGraphBottom, 0xFFEEEEEE);

        // --- Vertical Y-axis ticks ---
        int yAxisSteps = 5;
        for (int i = 0; i <= yAxisSteps; i++) {
            // 70 * i / 5 divides exactly, so the six gridlines fall 14 px apart. With a 15 mm
            // scale they read 0.0, 3.0 ... 15.0 mm.
            int tickY = rainGraphBottom - (graphHeight * i / yAxisSteps);
            float tickValue = maxDisplayRain * i / yAxisSteps;
            guiGraphics.m_280509_(rainGraphColumn, tickY, rainGraphRight, tickY + 1, 0xFFCCCCCC);
            guiGraphics.m_280488_(font,
                    String.format("%.1f mm", tickValue),
                    rainGraphColumn - 40,
                    tickY - 4,
                    0xFF666666);
        }

        // --- Compute current hour and peak ---
        int currentHour = menu.getCurrentHour(); // 0-23

        float peakRain = 0f;
        int peakHour = 0;
        float totalRain = 0f;

        // Strict > keeps the lowest hour index on ties. When nothing fell, the peak stays at hour
        // 0 with 0.0, shown as 12 AM.
        for (int h = 0; h < 24; h++) {
            float rv = menu.getRain(h);
            totalRain += rv;
            if (rv > peakRain) {
                peakRain = rv;
                peakHour = h;
            }
        }

        // --- Draw rain bars and hour labels ---
        int barWidth = 6;
        for (int x = 0; x < 24; x++) {
            // Column 23 is the current hour and column 0 the hour after it, i.e. 23 hours ago.
            // With currentHour 5, columns run 6, 7 ... 23, 0 ... 5. The +24 keeps the modulus
            // non-negative for currentHour 0 to 23.
            int logicalHour = (currentHour - (23 - x) + 24) % 24;
            float rainValue = menu.getRain(logicalHour);
            // Truncates toward zero, so values below maxDisplayRain / 70 give a bar of height 0.
            int barHeight = (int) ((rainValue / maxDisplayRain) * graphHeight);
            // 24 bars of 6 px use 144 of the 160 px width, leaving 16 px empty on the right.
            int barX = rainGraphColumn + x * barWidth;
            int barY = rainGraphBottom - barHeight;

            // Determine if hovered
            boolean hovered = (mouseLocalX >= barX - guiLeft && mouseLocalX < barX - guiLeft + barWidth
                    && mouseLocalY >= barY - guiTop && mouseLocalY <= rainGraphBottom - guiTop);

            int barColor = hovered ? 0xFFFFFF00 : getRainColor(rainValue); // yellow on hover
            // Ending at barX + barWidth - 1 leaves a 1 px gap between bars.
            guiGraphics.m_280509_(barX, barY, barX + barWidth - 1, rainGraphBottom, barColor);

            // Draw hour label below bar
            if (x % 3 == 0) { // every 3 hours
                guiGraphics.m_280488_(font,
                        String.valueOf(logicalHour),
                        barX,
                        rainGraphBottom + 5,
                        0xFF444444);
            }
        }

        // --- Peak hour in 12-hour form ---
        int displayPeakHour = peakHour % 12;
        if (displayPeakHour == 0) displayPeakHour = 12;
        String peakAmPm = (peakHour < 12) ? "AM" : "PM";


        // --- Draw numeric rainfall lines (left column), newest hour first ---
        for (int x = 0; x < 24; x++) {
            // Unlike the bars, row 0 here is the current hour, and each lower row is one hour
            // older.
            int logicalHour = (currentHour - x + 24) % 24;
            float rainValue = menu.getRain(logicalHour);
            String lineText = String.format("%02d: %.1f mm/h", logicalHour, rainValue);
            guiGraphics.m_280056_(font, lineText,
                    guiLeft + rainLabelOffsetX,
                    guiTop + rainLineOffsetY + x * lineSpacing,
                    0xFFFFFFFF,
                    false);
        }

        // --- Draw peak and total below graph ---
        int peakTotalY = rainGraphBottom + 18; // space for hour labels
        // The peak text uses the same colour scale as the bars.
        guiGraphics.m_280056_(font,
                String.format("Peak: %.1f mm/h (%s %d)", peakRain, peakAmPm, displayPeakHour),
                rainGraphColumn,
                peakTotalY,
                getRainColor(peakRain),
                false);
        guiGraphics.m_280056_(font,
                String.format("Total: %.1f mm", totalRain),
                rainGraphColumn,
                peakTotalY + lineHeight + 2,
                0xFFFFFFFF,
                false);

    }

    /**
     * Shows a tooltip with the rainfall value of the hovered bar.
     */
    public void renderHover(GuiGraphics guiGraphics, Font font,
                            RainGaugeMenu menu, int mouseX, int mouseY,
                            int guiLeft, int guiTop) {
        // These layout constants repeat those in render; the hit test only lines up with the drawn
        // bars while they stay equal.
        int hourLabelOffsetY = 5;
        int graphWidth = 160;
        int graphHeight = 70;
        int graphOffsetX = 10 + 150;
        int graphOffsetY = hourLabelOffsetY + 15;

        int mouseLocalX = mouseX - guiLeft;
        int mouseLocalY = mouseY - guiTop;

        int rainGraphColumn = guiLeft + graphOffsetX;
        int rainGraphBottom = guiTop + graphOffsetY + graphHeight;
        int currentHour = menu.getCurrentHour();

        int barWidth = 6;
        for (int x = 0; x < 24; x++) {
            int logicalHour = (currentHour - (23 - x) + 24) % 24;
            float rainValue = menu.getRain(logicalHour);

            int barHeight = (int) ((rainValue / maxDisplayRain) * graphHeight); // scale of the drawn bars
            int barX = rainGraphColumn + x * barWidth;
            int barY = rainGraphBottom - barHeight;

            boolean hovered = (mouseLocalX >= barX - guiLeft && mouseLocalX < barX - guiLeft + barWidth
                    && mouseLocalY >= barY - guiTop && mouseLocalY <= rainGraphBottom - guiTop);

            if (hovered) {
                String text = String.format("%02d: %.1f mm/h", logicalHour, rainValue);

                // Draw tooltip background
                int tooltipX = mouseX + 12; // slightly offset from cursor
                int tooltipY = mouseY + 2;
                // Alpha 0xAA makes the background translucent. It is 8 px wider than the text and
                // 4 px taller than a line, with the text inset 4 and 2.
                guiGraphics.m_280509_(tooltipX, tooltipY,
                        tooltipX + font.m_92895_(text) + 8,
                        tooltipY + font.f_92865_ + 4,
                        0xAA000000);

                // Draw text
                guiGraphics.m_280488_(font, text, tooltipX + 4, tooltipY + 2, 0xFFFFFFFF);
            }
        }
    }

    /**
     * Map rainfall to color for bars
     */
    private int getRainColor(float value) {
        // Each bound is exclusive, so exactly 1.0 gets the second colour, and negative values fall
        // into the first.
        if (value < 1.0f)      return 0xFFE0FFFF; // faint blue-white
        if (value < 2.0f)      return 0xFFB2F0FF; // pale cyan
        if (value < 4.0f)      return 0xFF66D9FF; // light sky blue
        if (value < 8.0f)      return 0xFF3399FF; // sky blue
        if (value < 12.0f)     return 0xFF3366FF; // medium blue
        if (value < 16.0f)     return 0xFF33CC33; // green
        if (value < 24.0f)     return 0xFF009900; // dark green
        if (value < 32.0f)     return 0xFFFFFF00; // yellow
        if (value < 40.0f)     return 0xFFFFCC00; // pale orange-yellow
        if (value < 48.0f)     return 0xFFFF9900; // light orange
        if (value < 56.0f)     return 0xFFFF6600; // steady orange
        if (value < 64.0f)     return 0xFFFF0000; // red
        if (value < 80.0f)     return 0xFFCC0000; // deep red
        return 0xFF880000;                        // dark red for 80mm and above
    }


}
