/*
 * Draws the rain tab: the last 24 hourly amounts as a list (newest first) and as bars (oldest on
 * the left), plus peak and total lines. The axis top snaps to a fixed step. render stores that
 * axis top in graphMax, and renderHover rebuilds the same bar geometry from it to place a tooltip,
 * so both must keep identical layout numbers.
 */
package com.priritia.pmwrainmod.client;

import com.priritia.pmwrainmod.menu.RainGaugeMenu;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class RainGraph {

    // The axis top of the last drawn graph, so the hover hit test uses the drawn bars' scale.
    private float graphMax = 1.0f;


    public void render(GuiGraphics guiGraphics, Font font, RainGaugeMenu menu, int guiLeft, int guiTop, int mouseX, int mouseY, int screenWidth, int screenHeight) {
        int localMouseX = mouseX - guiLeft;
        int localMouseY = mouseY - guiTop;
        int yBase = 15; // 1行だけずらす
        int lineHeight = font.f_92710_;
        int yStart = 25;
        int rainX = 10;
        int soilX = 92;
        // 見出し
        guiGraphics.m_280488_(font, "24 Hour Rainfall", guiLeft + 10, guiTop + yBase - 10, 0xFF00FFFF);
        guiGraphics.m_280488_(font, "humidity", guiLeft + 92, guiTop + yBase - 10, 0xFF55AAFF);


// ===== 右側グラフ =====
        int graphLeft = guiLeft + 10 + 150;
        // graphLeft above is guiLeft + 160, the same origin that renderHover builds as guiLeft +
        // rainX + 150; change both together.
        int graphTop = guiTop + yBase + 15;
        int graphWidth = 160;
        int graphHeight = 70;

        float maxRain = 0;
        for (int i = 0; i < 24; i++) {
            maxRain = Math.max(maxRain, menu.getRain(i));
        }

        // The wettest hour picks the axis top: 7.3 gives 10, 0 gives 1, so bars never divide by
        // zero, and anything over 120 gives 160.
        if (maxRain <= 1.0f) graphMax = 1.0f;
        else if (maxRain <= 2.0f) graphMax = 2.0f;
        else if (maxRain <= 10.0f) graphMax = 10.0f;
        else if (maxRain <= 50.0f) graphMax = 50.0f;
        else if (maxRain <= 120.0f) graphMax = 120.0f;
        else graphMax = 160.0f;

        // 枠
        guiGraphics.m_280509_(graphLeft - 1, graphTop - 1, graphLeft + graphWidth + 1, graphTop + graphHeight + 1, 0xFFAAAAAA);
        guiGraphics.m_280509_(graphLeft, graphTop, graphLeft + graphWidth, graphTop + graphHeight, 0xFFEEEEEE);

        // 目盛り
        for (int i = 0; i <= 5; i++) {
            // Integer division spaces six gridlines 14 pixels apart over the 70-pixel height; with
            // an axis top of 10, the labels read 0.0 to 10.0 mm in steps of 2.
            int yLine = graphTop + graphHeight - (graphHeight * i / 5);
            float value = graphMax * i / 5;

            guiGraphics.m_280509_(graphLeft, yLine, graphLeft + graphWidth, yLine + 1, 0xFFCCCCCC);

            String label = String.format("%.1f mm", value);
            guiGraphics.m_280488_(font, label, graphLeft - 40, yLine - 4, 0xFF666666);
        }

        int currentHour = menu.getCurrentHour();

// =====最大値・最大時刻・合計計算 =====
        float maxRainGraph = 0;
        int peakHour = 0;
        float totalRain = 0;

        for (int i = 0; i < 24; i++) {
            float r = menu.getRain(i);
            totalRain += r;
            // Strict comparison keeps the earliest hour on ties; with no rain at all, peakHour
            // stays 0 and shows as 12 AM.
            if (r > maxRainGraph) {
                maxRainGraph = r;
                peakHour = i;
            }
        }

// 12時間形式に変換
        int displayHour = peakHour % 12;
        // Hour 0 maps to 12 AM, 12 maps to 12 PM and 13 maps to 1 PM.
        if (displayHour == 0) displayHour = 12;
        String ampm = (peakHour < 12) ? "AM" : "PM";

        int barWidth = 6;

        for (int i = 0; i < 24; i++) {

            // Adding 24 keeps the left operand non-negative for hours 0 to 23; with currentHour 5,
            // bar 0 shows hour 6 and bar 23 shows hour 5, so the current hour is rightmost.
            int hourIndex = (currentHour - 23 + i + 24) % 24;
            float rain = menu.getRain(hourIndex);

            // Truncated: 3 mm on a 10 mm axis gives 21 pixels; a dry hour has height 0, so its
            // hover area shrinks to the bottom row.
            int barHeight = (int)((rain / graphMax) * graphHeight);
            int barX = graphLeft + i * barWidth;
            int barY = graphTop + graphHeight - barHeight;
            boolean hovering = localMouseX >= (barX - guiLeft) && localMouseX < (barX - guiLeft) + barWidth && localMouseY >= (barY - guiTop) && localMouseY <= (graphTop - guiTop) + graphHeight;
            int color;
            if (hovering) {
                color = 0xFFFFFF00; // hover黄
            } else {
                color = getRainColor(rain);
            }

            // The right edge stops one pixel short to leave a gap between bars; 24 bars of 6
            // pixels use 144 of the 160-pixel frame.
            guiGraphics.m_280509_(
                    barX,
                    barY,
                    barX + barWidth - 1,
                    graphTop + graphHeight,
                    color
            );

            // X軸ラベル
            if (i % 3 == 0) {
                guiGraphics.m_280488_(font, String.valueOf(hourIndex), barX, graphTop + graphHeight + 5, 0xFF444444);
            }
        }

        // 左側リスト
        for (int i = 0; i < 24; i++) {
            // Counts back from currentHour, so row 0 is the current hour and row 23 is the hour
            // after it.
            int hourLabel = (currentHour - i + 24) % 24;
            float rain = menu.getRain(hourLabel);

            String text = String.format("%02d: %.1f mm/h", hourLabel, rain);
            guiGraphics.m_280056_(font, text, guiLeft + 10, guiTop + yStart + i * lineHeight, 0xFFFFFFFF, false);
        }

// ===== 最大値・合計表示 =====
        int infoY = graphTop + graphHeight + 18;

        guiGraphics.m_280056_(font,
                String.format("Peak: %.1f mm/h (%s %d)", maxRainGraph, ampm, displayHour),
                graphLeft,
                infoY,
                getRainColor(maxRainGraph),
                false);

        guiGraphics.m_280056_(font,
                String.format("Total: %.1f mm", totalRain),
                graphLeft,
                infoY + font.f_92710_ + 2,
                0xFFFFFFFF,
                false);
    }
    /**
     * Repeats render's layout with the graphMax that render last stored; bar x ranges never
     * overlap, so at most one tooltip is drawn.
     */
    public void renderHover(GuiGraphics guiGraphics, Font font, RainGaugeMenu menu,
                            int mouseX, int mouseY, int guiLeft, int guiTop){

        int localMouseX = mouseX - guiLeft;
        int localMouseY = mouseY - guiTop;
        int yBase = 15;

        int rainX = 10;

        int graphLeft = guiLeft + rainX + 150;
        int graphTop = guiTop + yBase + 15;
        int graphWidth = 160;
        int graphHeight = 70;

        int currentHour = menu.getCurrentHour();
        int barWidth = 6;

        for(int i=0;i<24;i++){

            int hourIndex = (currentHour - 23 + i + 24) % 24;
            float rain = menu.getRain(hourIndex);

            int barHeight = (int)((rain / graphMax) * graphHeight);

            int barX = graphLeft + i * barWidth;
            int barY = graphTop + graphHeight - barHeight;

            boolean hovering = localMouseX >= (barX - guiLeft)
                    && localMouseX < (barX - guiLeft) + barWidth
                    && localMouseY >= (barY - guiTop)
                    && localMouseY <= (graphTop - guiTop) + graphHeight;

            if(hovering){

                String text = String.format("%02d: %.1f mm/h", hourIndex, rain);

                // The box sits 12 pixels right of and 2 below the cursor, padded 4 pixels on each
                // side and 2 above and below the text.
                int tooltipX = mouseX + 12;
                int tooltipY = mouseY + 2;

                int width = font.m_92895_(text) + 8;
                int height = font.f_92710_ + 4;

                // 背景
                guiGraphics.m_280509_(
                        tooltipX,
                        tooltipY,
                        tooltipX + width,
                        tooltipY + height,
                        0xAA000000
                );

                guiGraphics.m_280488_(font, text, tooltipX + 4, tooltipY + 2, 0xFFFFFFFF);

            }
        }
    }

    /**
     * Bands are exclusive upper bounds checked in order: 7.9 falls under 8, exactly 8 falls under
     * 12, negatives get the first colour and 80 or more gets the darkest red.
     */
    private int getRainColor(float rain) {

        if (rain < 1)  return 0xFFE0FFFF;  // 霧雨（濃いめ）
        if (rain < 2)  return 0xFFB2F0FF;  // 霧雨（濃いめ）
        if (rain < 4)  return 0xFF66D9FF;  // 小雨（濃いめ）
        if (rain < 8)  return 0xFF3399FF;  // 中雨→強雨：青水色を維持
        if (rain < 12) return 0xFF3366FF;  // 中雨→強雨：青水色を維持
        if (rain < 16) return 0xFF33CC33;  // 土砂降り
        if (rain < 24)  return 0xFF009900;   // 豪雨（濃い緑）
        if (rain < 32)  return 0xFFFFFF00;
        if (rain < 40)  return 0xFFFFCC00;
        if (rain < 48)  return 0xFFFF9900;
        if (rain < 56)  return 0xFFFF6600;
        if (rain < 64)  return 0xFFFF0000;
        if (rain < 80)  return 0xFFCC0000;
        else  return 0xFF880000;

    }

}
