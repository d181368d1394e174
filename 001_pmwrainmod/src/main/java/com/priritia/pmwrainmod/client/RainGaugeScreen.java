/*
 * Shows a rain gauge's last 24 hours of readings in six tabs picked by buttons: rain bars with
 * hourly lists, a temperature line graph, current readings, a wind graph with rotated arrows, a
 * wind radar and a humidity graph. Every reading comes from the RainGaugeMenu, indexed by hour
 * 0–23. The graphs lay the 24 hours ending at menu.getCurrentHour() out from left to right. Each
 * frame renderLabels picks a tab by tabMode and draws relative to the GUI origin; render then adds
 * the rain or temperature tooltip in screen coordinates. Fields that carry state across frames
 * hold the rain axis top for the hover test, the per-day random offsets and minutes, and the eased
 * current temperature.
 */
package com.priritia.pmwrainmod.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.priritia.pmwrainmod.client.graph.HumidityGraphRenderer;
import com.priritia.pmwrainmod.menu.RainGaugeMenu;

import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.Level;

public class RainGaugeScreen extends AbstractContainerScreen<RainGaugeMenu> {


    /**
     * Selects the tab: 0 rain, 1 temperature, 2 current, 3 wind, 4 radar, 5 humidity. Only the
     * buttons made in init change it; renderLabels and render read it every frame.
     */
    private int tabMode = 0 ;


    // ================= 温度图参数（与渲染完全一致） =================
    private static final int TEMP_GRAPH_WIDTH = 160;
    /**
     * The temperature plot box sits at local (170,130) and is 160x80. renderTempTab and
     * renderTempHover both read these, so changing them moves the drawing and the hover area
     * together.
     */
    private static final int TEMP_GRAPH_HEIGHT = 80;
    private static final int TEMP_GRAPH_LEFT = 170;
    private static final int TEMP_GRAPH_TOP = 130;



    // ================= 图表参数 =================
    private static final int GRAPH_X = 170;
      private static final int GRAPH_WIDTH = 160;
    private static final int GRAPH_POINTS = 24;
    /**
     * Horizontal spacing of the temperature tab's 24 points, so index 23 lands 138 px right of the
     * box's left edge, inside its 160 px width.
     */
    private static final int STEP_X = 6;




    /**
     * Updated and drawn only while tab 4 is shown, using the player's level and block position.
     */
    private final WindRadarRenderer windRadar = new WindRadarRenderer();
    /**
     * Given 24 humidity values, oldest first, each time tab 5 is drawn.
     */
    private final HumidityGraphRenderer humidityGraph = new HumidityGraphRenderer();


    private int tempUpdateTimer = 0;
    /**
     * The cached extremes are filled by updateMinMaxTemp each time init runs.
     */
    private float cachedMinTemp = 0;
    private float cachedMaxTemp = 0;
    private int cachedMinHour = 0;
    private int cachedMaxHour = 0;


    /**
     * Offsets in [0.2, 1.2) pushed onto the shown max and min temperatures. updateDailyRandom
     * regenerates them whenever the world day number changes.
     */
    private float randomMaxOffset = 0f;
    private float randomMinOffset = 0f;
    /**
     * Starts at -1, so the first call differs from any day number from 0 up and fills the offsets
     * and minutes.
     */
    private int lastRandomDay = -1;

    /**
     * Minute parts 0–59 shown after the hour of the max and min labels; they stay fixed for a
     * whole world day.
     */
    private int randomMaxMinute = 0;
    private int randomMinMinute = 0;



    /**
     * The wind graph is 60 px tall with points 6 px apart, so its 24 points span 138 px of the 160
     * px width.
     */
    private static final int WIND_GRAPH_HEIGHT = 60;
    private static final int WIND_GRAPH_WIDTH = 160;
    private static final int WIND_GRAPH_POINTS = 24;
    private static final int WIND_STEP_X = 6;



    /**
     * Eased value shown on the Current tab. Each frame moves it 10% of the way toward the live
     * reading, starting from 20.
     */
    private float displayedTemp = 20f; // 初始显示
    /**
     * Stays false until init runs; while false, the Current tab shows a placeholder instead of a
     * number.
     */
    private boolean currentTempSynced = false;
    // The rain tab's axis top, kept so the hover hit test uses the drawn bars' scale.
    private float rainGraphMax = 1;

    /**
     * Kept with the RainGaugeMenu type so the tab code can call its reading accessors directly.
     */
    private final RainGaugeMenu menu;



    /**
     * Stretched over the whole 360x240 image by renderBg.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "textures/gui/rain_gauge_gui.png");

    /**
     * Drawn whole, as a 512x512 source, at each hour's wind point.
     */
    private static final ResourceLocation WIND_ICONS =
            ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "textures/gui/wind_arrow_graph.png");



    /**
     * The image size is set here, before init, because the superclass computes leftPos and topPos
     * from imageWidth and imageHeight when the screen is laid out.
     */
    public RainGaugeScreen(RainGaugeMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.menu = menu;
        this.imageWidth = 360;
        this.imageHeight = 240;
    }


    /**
     * Runs when the screen opens and again on each resize, so the buttons are rebuilt against the
     * new leftPos and topPos.
     */
    @Override
    protected void init () {
        super.init();

        // Scans the temperatures once, then marks the current reading as usable so the Current tab
        // stops showing the placeholder.
        updateMinMaxTemp();
        currentTempSynced = true;


        // ================= 按钮 =================

        this.addRenderableWidget(Button.builder(Component.literal("Rain"), b -> tabMode = 0)
                .pos(leftPos + 20, topPos + 10)
                .size(60, 20)
                .build());

        // The buttons only set tabMode; nothing is recomputed on click, and the next frame draws
        // the chosen tab.
        this.addRenderableWidget(Button.builder(Component.literal("Temp"), b -> tabMode = 1)
                .pos(leftPos + 90, topPos + 10)
                .size(60, 20)
                .build());



        // Current Weather 按钮
        this.addRenderableWidget(Button.builder(Component.literal("Current"), b -> tabMode = 2)
                .pos(leftPos + 160, topPos + 10)
                .size(70, 20)
                .build());

        // 风按钮
        this.addRenderableWidget(Button.builder(Component.literal("wind"), b -> tabMode = 3)
                        .pos(leftPos + 230, topPos + 10)
                        .size(70, 20)
                        .build());



        // Placed at x 290 and 70 wide, so it reaches the right edge of the 360 px image.
        this.addRenderableWidget(Button.builder(Component.literal("Radar"), b -> tabMode = 4)
                .pos(leftPos + 290, topPos + 10)
                .size(70, 20)
                .build());

        // The only button on the bottom row, at local y 210.
        this.addRenderableWidget(Button.builder(Component.literal("Humidity"), b -> tabMode = 5)
                .pos(leftPos + 20, topPos + 210)
                .size(80, 20)
                .build());




    }


    /**
     * Derives the world day as dayTime / 24000; for example, a day time of 50000 gives day 2. It
     * seeds Random with that day, so reopening the screen on the same day gives the same offsets
     * and minutes. The two nextFloat calls come before the two nextInt calls; reordering them
     * would change which value each field gets for a given seed.
     */
    private void updateDailyRandom() {


        // With no world loaded the previous offsets and minutes are kept.
        if (minecraft.level == null) return;

        long day = minecraft.level.getDayTime() / 24000L;

        if (day != lastRandomDay) {
            lastRandomDay = (int) day;

            // A fresh Random with the day as seed, so the values depend only on the day and not on
            // earlier calls.
            Random rand = new Random(day);

            // 每天固定随机偏移
            randomMaxOffset = 0.2f + rand.nextFloat();
            randomMinOffset = 0.2f + rand.nextFloat();

            // 每天固定分钟随机
            randomMaxMinute = rand.nextInt(60);
            randomMinMinute = rand.nextInt(60);
        }
    }



    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Same centring as the superclass uses for leftPos and topPos, so the texture lines up
        // with the buttons and local coordinates.
        int guiX = (this.width - this.imageWidth) / 2;
        int guiY = (this.height - this.imageHeight) / 2;
        guiGraphics.blit(TEXTURE, guiX, guiY, 0, 0, this.imageWidth, this.imageHeight, this.imageWidth, this.imageHeight);
    }



    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Only the humidity tab uses this value; the other tabs read the current hour themselves.
        int currentHour = menu.getCurrentHour();

        switch (tabMode) {
            case 0:
                // ================= RainGauge Tab（单独封装对应方法） =================
                renderRainTab(guiGraphics, mouseX, mouseY);
                break;
            case 1:
                // ================= Temp Tab（单独封装对应方法） =================
                renderTempTab( guiGraphics, mouseX, mouseY);
                break;
            case 2:
                // ================= Current =================
                renderCurrentWeather(guiGraphics);
                break;


            case 3:
                renderWindTab(guiGraphics);
                break;

            case 4:
                // 确保 windRadar.update 使用有效的世界
                Level level = minecraft.player != null ? minecraft.player.level() : null;
                if (level != null) {
                    windRadar.update(level, minecraft.player.blockPosition());
                    windRadar.render(guiGraphics);
                }
                break;




            case 5:
                // ================= Humidity Tab =================

                float[] humidity = new float[24];
                // Fills the array oldest first. With currentHour 5, i = 0 gives (5 - 23 + 24) % 24
                // = 6 and i = 23 gives 5, so the last entry is the current hour. The +24 keeps the
                // dividend non-negative before %.
                for (int i = 0; i < 24; i++) {
                    int hourLabel = (currentHour - (23 - i) + 24) % 24;
                    humidity[i] = menu.getHumidity(hourLabel);
                }

                // Drawn at local (170,40), with the current hour passed along beside the series.
                humidityGraph.render(guiGraphics, 170, 40, humidity, currentHour);
                break;


        }
    }






    // ================= Rain Tab 封装 =================
    private void renderRainTab(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Drawing here is relative to the GUI origin, so the mouse is shifted by leftPos and
        // topPos before any hit test.
        int localMouseX = mouseX - leftPos; // 转换局部X坐标
        int localMouseY = mouseY - topPos;  // 转换局部Y坐标
        // ================= 布局参数 =================
        int yBase = 15; // ===== 标题 =====
        // The hourly list rows start at y 25, one font line apart; the humidity column further
        // down uses the same rows.
        int lineHeight = this.font.lineHeight,yStart = yBase + 10;// ===== 24小时雨量（左） =====
        int rainX = 10;
        int soilX = 92; // ===== 湿度标题 =====


        // Both titles sit at y 5, above the list columns at x 10 and x 92.
        guiGraphics.drawString(this.font, "24 Hour Rainfall", rainX , yBase - 10, 0xFF00FFFF);
        guiGraphics.drawString(this.font, "humidity", soilX, yBase - 10, 0xFF55AAFF);

        // ================= 坐标轴参数 =================
        int graphLeft = 160, graphTop = 30, graphWidth = 160, graphHeight = 70;

        // 最大雨量计算
        float maxRain = 0;
        // Scans the raw hour slots 0–23. The order does not matter for a maximum.
        for (int i = 0; i < 24; i++) maxRain = Math.max(maxRain, menu.getRain(i));

        float graphMax;
        // Snaps the axis top to the first step at or above the peak: 1 to 10 by ones, then 15, 20,
        // 25, 30, then 40 to 80 by tens, then 100, 120 and 160. For example, 3.4 gives 4 and 11
        // gives 15. A day with no rain gives 1, so the bar heights below never divide by zero.
        if (maxRain <= 1) graphMax = 1;
        else if (maxRain <= 2) graphMax = 2;
        else if (maxRain <= 3) graphMax = 3;
        else if (maxRain <= 4) graphMax = 4;
        else if (maxRain <= 5) graphMax = 5;
        else if (maxRain <= 6) graphMax = 6;
        else if (maxRain <= 7) graphMax = 7;
        else if (maxRain <= 8) graphMax = 8;
        else if (maxRain <= 9) graphMax = 9;
        else if (maxRain <= 10) graphMax = 10;
        else if (maxRain <= 15) graphMax = 15;
        else if (maxRain <= 20) graphMax = 20;
        else if (maxRain <= 25) graphMax = 25;
        else if (maxRain <= 30) graphMax = 30;
        else if (maxRain <= 40) graphMax = 40;
        else if (maxRain <= 50) graphMax = 50;
        else if (maxRain <= 60) graphMax = 60;
        else if (maxRain <= 70) graphMax = 70;
        else if (maxRain <= 80) graphMax = 80;
        else if (maxRain <= 100) graphMax = 100;
        else if (maxRain <= 120) graphMax = 120;
        else graphMax = 160;
        rainGraphMax = graphMax;

        // 绘制背景和边框（局部坐标绘制）
        guiGraphics.fill(graphLeft - 1, graphTop - 1, graphLeft + graphWidth + 1, graphTop + graphHeight + 1, 0xFFAAAAAA);
        guiGraphics.fill(graphLeft, graphTop, graphLeft + graphWidth, graphTop + graphHeight, 0xFFEEEEEE);

        // ================= Y轴刻度 =================
        for (int i = 0; i <= 5; i++) {
            int yLine = graphTop + graphHeight - (graphHeight * i / 5); // 局部Y基准
            float value = graphMax * i / 5f;
            guiGraphics.fill(graphLeft, yLine, graphLeft + graphWidth, yLine + 1, 0xFFCCCCCC); // 格子线
            // 标签绘制在Y轴左侧
            guiGraphics.drawString(this.font, String.format("%.1f mm", value), graphLeft - 40, yLine - 4, 0xFF666666);
        }

        // ================= 24小时雨量柱+标签 =================
        int currentHour = menu.getCurrentHour();
        float peakRain = 0;
        int peakHour = 0;
        float totalRain = 0;

        // Sums all 24 slots and keeps the first strict maximum, so ties report the earliest hour.
        // An all-zero day reports peak 0 at hour 0.
        for (int i = 0; i < 24; i++) {
            float value = menu.getRain(i);
            totalRain += value;          // 不影响 peakHour
            if (value > peakRain) {
                peakRain = value;
                peakHour = i;
            }
        }

        // Converts 0–23 to a 12-hour clock: 0 gives 12 AM, 12 gives 12 PM and 13 gives 1 PM.
        int displayHour = peakHour % 12; if (displayHour == 0) displayHour = 12;
        String ampm = peakHour < 12 ? "AM" : "PM";

        int barWidth = 6;
        for (int i = 0; i < 24; i++) {
            // Same oldest-first order as the humidity tab, so the rightmost bar is the current
            // hour.
            int hourIndex = (currentHour - 23 + i + 24) % 24;
            float rain = menu.getRain(hourIndex);
            // Truncated to whole pixels. Rain 3 with graphMax 4 gives (3 / 4) * 70 = 52.5, drawn
            // as 52 px.
            int barHeight = (int) ((rain / graphMax) * graphHeight);
            int barX = graphLeft + i * barWidth;
            int barY = graphTop + graphHeight - barHeight;


            // The hit area runs from the bar top down to the baseline, in local coordinates. A
            // zero-height bar still matches on its baseline row.
            boolean hovered = localMouseX >= barX
                    && localMouseX < barX + barWidth
                    && localMouseY >= barY
                    && localMouseY <= graphTop + graphHeight;
            int color = getRainColor(rain);
            if (hovered) color = 0xFFFFFF00;
            // Ending one pixel short of the next slot leaves a 1 px gap between bars. The 24 slots
            // of 6 px use 144 of the 160 px width.
            guiGraphics.fill(barX, barY, barX + barWidth - 1, graphTop + graphHeight, color); // 柱状条

            // 每3小时一个时间标签
            if (i % 3 == 0) {
                // Labels at i = 0, 3, …, 21 show the real hour index of that bar, 5 px below the
                // plot.
                guiGraphics.drawString(this.font, String.valueOf(hourIndex), barX, graphTop + graphHeight + 5, 0xFF444444);
            }
        }



        // ===== 左侧24小时 =====
        for (int i = 0; i < 24; i++) {
            // The left list runs newest first: row 0 is the current hour, then one hour back per
            // row, wrapping below 0 to 23.
            int hourLabel = (currentHour - i + 24) % 24;
            float rain = menu.getRain(hourLabel);

            // Renders, for example, hour 5 with 1.25 as "05: 1.2 mm/h".
            String text = String.format("%02d: %.1f mm/h", hourLabel, rain);
            guiGraphics.drawString(this.font, text, rainX, yStart + i * lineHeight, 0xFFFFFFFF,false);
        }
        // 30 + 70 + 18 = 118, which puts the peak and total lines below the hour labels drawn at
        // 105.
        int infoY = graphTop + graphHeight + 18;
        String peakText = String.format("Peak (24h): %.1f mm/h at %s %d", peakRain, ampm, displayHour);
        guiGraphics.drawString(this.font, peakText, graphLeft, infoY, getRainColor(peakRain),false);
        guiGraphics.drawString(this.font, String.format("Total (24h): %.1f mm", totalRain), graphLeft, infoY + lineHeight + 2, 0xFFFFFFFF,false);



        // ===== 右侧24小时 =====
        for (int i = 0; i < 24; i++) {
            // Same newest-first order as the rain list, so each humidity value sits on the row of
            // the same hour.
            int hourLabel = (currentHour - i + 24) % 24;
            float humidity = menu.getHumidity(hourLabel);

            // %% prints a literal percent sign after the rounded value.
            String text = String.format("%.0f %%", humidity);
            guiGraphics.drawString(this.font, text, 80 , yStart + i * lineHeight, 0x55AAFF,false);

        }
    }



    /**
     * Draws the temperature graph in layers: the grid, the node squares, the min/max labels, the
     * connecting line, the outlined points, the hour labels, then the hover band. The vertical
     * scale comes from the lowest and highest of the 24 readings. The min/max labels add the day's
     * random offsets and minutes to the data.
     */
    private void renderTempTab(GuiGraphics guiGraphics, int mouseX, int mouseY) {

            // Refreshes the day's offsets before the labels below use them.
            updateDailyRandom();

            int localMouseX = mouseX - leftPos;
            int localMouseY = mouseY - topPos;

            int currentHour = menu.getCurrentHour();

            // ================= 布局参数 =================
            int tempGraphLeft = TEMP_GRAPH_LEFT;
            int tempGraphTop = TEMP_GRAPH_TOP;
            int stepX = STEP_X;

            // ================= 获取温度数据 =================
            float[] temps = menu.getTempsArray();

            float minTemp = Float.MAX_VALUE;
            float maxTemp = -Float.MAX_VALUE;
            int minHour = 0;
            int maxHour = 0;

            // A strict comparison, so ties keep the earliest hour for both the minimum and the
            // maximum.
            for (int i = 0; i < 24; i++) {
                float t = temps[i];

                if (t < minTemp) {
                    minTemp = t;
                    minHour = i;
                }
                if (t > maxTemp) {
                    maxTemp = t;
                    maxHour = i;
                }
            }

            float range = maxTemp - minTemp;
            // A near-flat day is widened to at least 1 degree. If all readings are 18.0, the scale
            // runs 17.5 to 18.5, every point sits at mid-height (0.5 * 80 = 40 px), and the later
            // divisions by range cannot divide by zero.
            if (range < 0.5f) {
                maxTemp += 0.5f;
                minTemp -= 0.5f;
                range = maxTemp - minTemp;
            }

            // ================= 背景与边框 =================
            guiGraphics.fill(
                    tempGraphLeft - 1,
                    tempGraphTop - 1,
                    tempGraphLeft + TEMP_GRAPH_WIDTH + 1,
                    tempGraphTop + TEMP_GRAPH_HEIGHT + 1,
                    0xFFAAAAAA
            );

            guiGraphics.fill(
                    tempGraphLeft,
                    tempGraphTop,
                    tempGraphLeft + TEMP_GRAPH_WIDTH,
                    tempGraphTop + TEMP_GRAPH_HEIGHT,
                    0xFFEEEEEE
            );

            // ================= Y轴刻度 =================
            for (int i = 0; i <= 4; i++) {
                int yLine = tempGraphTop + TEMP_GRAPH_HEIGHT - (TEMP_GRAPH_HEIGHT * i / 4);
                float value = minTemp + (range * i / 4f);

                guiGraphics.fill(
                        tempGraphLeft,
                        yLine,
                        tempGraphLeft + TEMP_GRAPH_WIDTH,
                        yLine + 1,
                        0xFFCCCCCC
                );

                guiGraphics.drawString(
                        this.font,
                        String.format("%.1f°", value),
                        tempGraphLeft - 35,
                        yLine - 4,
                        0xFF666666
                );
            }

            // The title sits 12 px above the plot, below the min and max lines.
            guiGraphics.drawString(
                    this.font,
                    "24 Hour Temperature",
                    tempGraphLeft,
                    tempGraphTop - 12,
                    0xFFFFAAAA
            );

            // ================= 蓝色节点 =================
            for (int i = 0; i < 23; i++) {
                // Each pass takes a neighbouring pair of hours in oldest-first order and stamps
                // 2x2 squares at both ends, so each inner point is stamped twice.
                int hour1 = (currentHour - 23 + i + 24) % 24;
                int hour2 = (currentHour - 23 + i + 1 + 24) % 24;

                float t1 = temps[hour1];
                float t2 = temps[hour2];

                int x1 = tempGraphLeft + i * stepX;
                int x2 = tempGraphLeft + (i + 1) * stepX;

                float n1 = (t1 - minTemp) / range;
                float n2 = (t2 - minTemp) / range;

                int y1 = tempGraphTop + TEMP_GRAPH_HEIGHT - (int) (n1 * TEMP_GRAPH_HEIGHT);
                int y2 = tempGraphTop + TEMP_GRAPH_HEIGHT - (int) (n2 * TEMP_GRAPH_HEIGHT);


                guiGraphics.fill(x1, y1, x1 + 2, y1 + 2, 0xFF3399FF);
                guiGraphics.fill(x2, y2, x2 + 2, y2 + 2, 0xFF3399FF);




            }




            // ================= 最高 / 最低温 =================

            float displayMaxTemp = temps[maxHour] + randomMaxOffset;
            // The shown extremes are pushed outward by the day's offsets. A maximum of 24.0 with
            // offset 0.7 shows 24.7, and the minute is the day's random value rather than a
            // measured one.
            float displayMinTemp = temps[minHour] - randomMinOffset;

            // Same 12-hour conversion as the rain peak; hour 0 shows as 12 AM.
            int minDisplay = minHour % 12; if (minDisplay == 0) minDisplay = 12;
            int maxDisplay   = maxHour % 12;   if (maxDisplay   == 0) maxDisplay   = 12;
            String minAmPm = minHour < 12 ? "AM" : "PM";
            String maxAmPm = maxHour < 12 ? "AM" : "PM";

            guiGraphics.drawString(
                    this.font,
                    String.format("Min: %.1f℃ at %s %d:%02d",
                            displayMinTemp,
                            minAmPm,
                            minDisplay,
                            randomMinMinute),
                    tempGraphLeft,
                    tempGraphTop - 40,
                    0xFF3399FF
            );

            guiGraphics.drawString(
                    this.font,
                    String.format("Max: %.1f℃ at %s %d:%02d",
                            displayMaxTemp,
                            maxAmPm,
                            maxDisplay,
                            randomMaxMinute),
                    tempGraphLeft,
                    tempGraphTop - 28,
                    0xFFFF5555
            );

            // ================= 逐像素连线 =================
            for (int i = 0; i < 23; i++) {
                // The same oldest-first pairs as the node pass, joined pixel by pixel.
                int hour1 = (currentHour - 23 + i + 24) % 24;
                int hour2 = (currentHour - 23 + i + 1 + 24) % 24;

                float t1 = menu.getTemp(hour1);
                float t2 = menu.getTemp(hour2);

                int x1 = tempGraphLeft + i * stepX;
                int x2 = tempGraphLeft + (i + 1) * stepX;

                float n1 = (t1 - minTemp) / range;
                float n2 = (t2 - minTemp) / range;

                // Clamping keeps the line inside the box even if a reading falls outside the
                // scale.
                n1 = Math.max(0, Math.min(1, n1));
                n2 = Math.max(0, Math.min(1, n2));

                int y1 = tempGraphTop + TEMP_GRAPH_HEIGHT - (int) (n1 * TEMP_GRAPH_HEIGHT);
                int y2 = tempGraphTop + TEMP_GRAPH_HEIGHT - (int) (n2 * TEMP_GRAPH_HEIGHT);

                int dx = x2 - x1;
                int dy = y2 - y1;

                // The x distance is always stepX (6), so steps is at least 6 and the divisions
                // below never see zero. With y going from 50 to 40, steps is 10, and each step
                // moves y by 1 and x by 0.6, truncated.
                int steps = Math.max(Math.abs(dx), Math.abs(dy));

                for (int s = 0; s <= steps; s++) {
                    int px = x1 + dx * s / steps;
                    int py = y1 + dy * s / steps;

                    guiGraphics.fill(px, py, px + 1, py + 1, 0xFF3399FF);
                }
            }






            // ================= 数据点 =================
            for (int j = 0; j < 24; j++) {
                // Drawn after the line so the dots cover its ends.
                int hourIndex =  (currentHour - 23 + j + 24) % 24;
                float temp = menu.getTemp(hourIndex);

                int x = tempGraphLeft + j * stepX;

                float normalized = (temp - minTemp) / range; // 0~1

                // 限制范围（防止某些特殊值跑飞）
                normalized = Math.max(0f, Math.min(1f, normalized));

                int y = tempGraphTop + TEMP_GRAPH_HEIGHT - (int) (normalized * TEMP_GRAPH_HEIGHT);

                // 外圈白点（凸起感）
                guiGraphics.fill(x - 2, y - 2, x + 3, y + 3, 0xFFFFFFFF);

                // 内圈彩色点
                int color = getTempColor(temp);
                guiGraphics.fill(x - 1, y - 1, x + 2, y + 2, color);



            }

            // ================= 底部时间 =================
            for (int k = 0; k < 24; k++) {
                // Only every third point gets a label: i = 0, 3, …, 21, showing the real hour.
                if (k % 3 == 0) {
                    int hourIndex = (currentHour - 23 + k + 24) % 24;
                    int xPos = tempGraphLeft + k * stepX;
                    guiGraphics.drawString(
                            this.font,
                            String.valueOf(hourIndex),
                            xPos,
                            tempGraphTop + TEMP_GRAPH_HEIGHT + 4,
                            0xFF555555
                    );
                }
            }

            // ================= Hover高亮 =================
            boolean inside =
                    localMouseX >= tempGraphLeft &&
                            localMouseX <= tempGraphLeft + TEMP_GRAPH_WIDTH &&
                            localMouseY >= tempGraphTop &&
                            localMouseY <= tempGraphTop + TEMP_GRAPH_HEIGHT;

            if (inside) {
                int hoverIndex = (localMouseX - tempGraphLeft) / stepX;
                if (hoverIndex < 0) hoverIndex = 0;
                if (hoverIndex > 23) hoverIndex = 23;

                int highlightX = tempGraphLeft + hoverIndex * stepX;

                // The band's alpha is 0x55, so the point underneath stays visible through the
                // yellow.
                guiGraphics.fill(
                        highlightX - 2,
                        tempGraphTop,
                        highlightX + 3,
                        tempGraphTop + TEMP_GRAPH_HEIGHT,
                        0x55FFFF00
                );
            }




    }




    /**
     * The same first-wins minimum and maximum scan as renderTempTab, without the flat-day
     * widening. It stores the readings and their hour indices in the cached fields.
     */
    private void updateMinMaxTemp() {
        float[] temps = menu.getTempsArray();
        float minTemp = Float.MAX_VALUE;
        float maxTemp = -Float.MAX_VALUE;
        int minHour = 0;
        int maxHour = 0;

        for (int i = 0; i < 24; i++) {
            float t = temps[i];
            if (t < minTemp) {
                minTemp = t;
                minHour = i;
            }
            if (t > maxTemp) {
                maxTemp = t;
                maxHour = i;
            }
        }

        cachedMinTemp = minTemp;
        cachedMaxTemp = maxTemp;
        cachedMinHour = minHour;
        cachedMaxHour = maxHour;
    }



    // ================= Wind Tab 方法 =================
    private void renderWindTab(GuiGraphics guiGraphics) {
        // The graph sits at local (170,130), the same place as the temperature plot. Every speed
        // from the menu is multiplied by 0.44704, the mph to m/s factor, so 10 mph plots as about
        // 4.47 m/s.
        int graphLeft = 170;
        int graphTop = 130;
        int currentHour = menu.getCurrentHour();
        guiGraphics.drawString(this.font, "24 Hour Wind", graphLeft, graphTop - 15, 0xFFAAFFAA);

        float maxWind = 0;
        for (int i = 0; i < 24; i++) {
            float wind = menu.getWindSpeed(i) * 0.44704f; // mph → m/s
            maxWind = Math.max(maxWind, wind);
        }
        // A floor of 1 m/s keeps calm days from dividing by zero; all-zero speeds give an axis
        // from 0 to 1.
        if (maxWind < 1) maxWind = 1;

        guiGraphics.fill(graphLeft, graphTop, graphLeft + WIND_GRAPH_WIDTH, graphTop + WIND_GRAPH_HEIGHT, 0xFFEEEEEE);
        guiGraphics.drawString(this.font, "m/s", graphLeft - 28, graphTop - 18, 0xFF444444);

        // value / maxWind equals i / 5, so the six ticks sit 12 px apart, from the bottom up.
        for (int i = 0; i <= 5; i++) {
            float value = maxWind * i / 5f;
            int y = graphTop + WIND_GRAPH_HEIGHT - (int)((value / maxWind) * WIND_GRAPH_HEIGHT);
            guiGraphics.drawString(this.font, String.format("%.1f", value), graphLeft - 30, y - 4, 0xFF444444);
            guiGraphics.fill(graphLeft - 3, y, graphLeft, y + 1, 0xFF444444);
        }

        // Segments join oldest-first neighbouring hours 6 px apart, 3 px thick.
        for (int i = 0; i < 23; i++) {
            int hour1 = (currentHour - 23 + i + 24) % 24;
            int hour2 = (currentHour - 23 + i + 1 + 24) % 24;
            float s1 = menu.getWindSpeed(hour1) * 0.44704f;
            float s2 = menu.getWindSpeed(hour2) * 0.44704f;
            float n1 = s1 / maxWind, n2 = s2 / maxWind;
            int x1 = graphLeft + i * WIND_STEP_X, x2 = graphLeft + (i + 1) * WIND_STEP_X;
            int y1 = graphTop + WIND_GRAPH_HEIGHT - (int)(n1 * WIND_GRAPH_HEIGHT);
            int y2 = graphTop + WIND_GRAPH_HEIGHT - (int)(n2 * WIND_GRAPH_HEIGHT);
            drawThickLine(guiGraphics, x1, y1, x2, y2, 0xFF00AAFF, 3);
        }

        // Arrows are drawn after the line so they sit on top, each 6 px square. They are rotated
        // by that hour's angle and tinted by the m/s speed.
        for (int i = 0; i < 24; i++) {
            int hourIndex = (currentHour - 23 + i + 24) % 24;
            float speed = menu.getWindSpeed(hourIndex) * 0.44704f;
            int angle = menu.getWindAngle(hourIndex);
            float normalized = speed / maxWind;
            int x = graphLeft + i * WIND_STEP_X;
            int y = graphTop + WIND_GRAPH_HEIGHT - (int)(normalized * WIND_GRAPH_HEIGHT);
            int iconSize = WIND_STEP_X;
            int color = getWindColor(speed);
            drawWindIcon(guiGraphics, x, y, iconSize, angle, color);
        }

        for (int i = 0; i < 24; i += 3) {
            int hour = (currentHour - 23 + i + 24) % 24;
            // Shifted 6 px left of each point, every third hour from i = 0.
            int x = graphLeft + i * WIND_STEP_X - 6;
            int y = graphTop + WIND_GRAPH_HEIGHT + 5;
            guiGraphics.drawString(this.font, String.valueOf(hour), x, y, 0xFF444444);
        }
    }

    /**
     * Draws a line by stepping max(|dx|,|dy|) times and stamping a square at each step. With
     * thickness 3 the offsets run -1..1, a 3x3 block; an even value such as 4 runs -2..2 and
     * gives 5x5. The two end points must differ: equal points give steps 0, and the integer
     * division throws ArithmeticException. The only caller passes points WIND_STEP_X apart in x.
     */
    private void drawThickLine(GuiGraphics guiGraphics, int x1, int y1, int x2, int y2, int color, int thickness) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        for (int i = 0; i <= steps; i++) {
            int px = x1 + dx * i / steps;
            int py = y1 + dy * i / steps;
            // thickness / 2 is integer division, so thickness 1 gives a single pixel and each step
            // costs (2 * (thickness / 2) + 1)² fills.
            for (int tx = -thickness / 2; tx <= thickness / 2; tx++)
                for (int ty = -thickness / 2; ty <= thickness / 2; ty++)
                    guiGraphics.fill(px + tx, py + ty, px + tx + 1, py + ty + 1, color);
        }
    }

    /**
     * Draws the whole 512x512 arrow texture scaled into a size-square centred on (x, y) and
     * rotated by angle degrees. The shader colour tints it with the RGB of color, with alpha
     * forced to 1. The colour is reset to white afterwards so later draws are not tinted. pushPose
     * and popPose keep the translate and rotate from leaking.
     */
    private void drawWindIcon(GuiGraphics guiGraphics, int x, int y, int size, float angle, int color) {
        PoseStack pose = guiGraphics.pose();
        pose.pushPose();
        pose.translate(x, y, 0);
        // Rotating after the translate turns the arrow about (x, y) rather than the GUI origin.
        pose.mulPose(Axis.ZP.rotationDegrees(angle));
        RenderSystem.setShaderTexture(0, WIND_ICONS);
        RenderSystem.setShaderColor(((color >> 16) & 0xFF) / 255f,
                ((color >> 8) & 0xFF) / 255f,
                (color & 0xFF) / 255f,
                1.0f);
        guiGraphics.blit(WIND_ICONS, -size / 2, -size / 2, size, size, 0f, 0f, 512, 512, 512, 512);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        pose.popPose();
    }


    // ================= Current Weather 方法 =================
    private void renderCurrentWeather(GuiGraphics guiGraphics) {
        // Four text rows 15 px apart, starting at local (120,80).
        int x = 120, y = 80;
        float currentTemp = menu.getCurrentTemp();
        // A reading of exactly 0 is treated like no data, so a true 0.0 also shows the
        // placeholder.
        if (!currentTempSynced || currentTemp == 0) {
            guiGraphics.drawString(this.font, "Temperature: -- ℃", x, y, 0xFFAAAAAA);
        } else {
            // Clamps to ±50, then eases. From 20 toward 30 the display reads 21.0, then 21.9, then
            // 22.7, and so on, one step per frame.
            currentTemp = Math.max(-50f, Math.min(currentTemp, 50f));
            displayedTemp += (currentTemp - displayedTemp) * 0.1f;
            guiGraphics.drawString(this.font, String.format("Temperature: %.1f ℃", displayedTemp), x, y, getTempColor(displayedTemp));
        }

        // Rain is the current hour's slot; wind speed and angle come from the no-argument
        // accessors, and speed stays in mph here.
        float rain = menu.getRain(menu.getCurrentHour());
        float windSpeed = menu.getWindSpeed();
        int windAngle = menu.getWindAngle();
        guiGraphics.drawString(this.font, String.format("Rainfall: %.1f mm/h", rain), x, y + 15, getRainColor(rain));
        guiGraphics.drawString(this.font, String.format("Wind: %.1f mph %d°", windSpeed, windAngle), x, y + 30, 0xFFFFFFFF);
        float moisture = menu.getSoilMoisture();
        guiGraphics.drawString(this.font, String.format("Soil Moisture: %.0f %%", moisture), x, y + 45, 0x55AAFF);


    }




    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Tooltips are drawn after super.render, so they sit over the labels and widgets it draws,
        // and they use screen mouse coordinates.
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        if (tabMode == 0) {
            renderRainHover(guiGraphics, mouseX, mouseY);
        }

        if (tabMode == 1) {
            renderTempHover(guiGraphics, mouseX, mouseY);
        }
    }



    /**
     * Rebuilds the bar geometry from the same constants and from rainGraphMax stored by the last
     * rain-tab draw. The first bar under the mouse gets a tooltip, and the loop stops there.
     */
    private void renderRainHover(GuiGraphics guiGraphics, int mouseX, int mouseY) {

        int localMouseX = mouseX - leftPos;
        int localMouseY = mouseY - topPos;

        int xBase = 10;
        int yBase = 15;

        int graphLeft = 160;
        int graphTop = 30;
        int graphWidth = 160;
        int graphHeight = 70;

        int currentHour = menu.getCurrentHour();

        float graphMax = rainGraphMax;

        int barWidth = 6;

        for (int i = 0; i < 24; i++) {

            int hourIndex = (currentHour - 23 + i + 24) % 24;
            float rain = menu.getRain(hourIndex);

            int barHeight = (int) ((rain / graphMax) * graphHeight);

            int barX = graphLeft + i * barWidth;
            int barY = graphTop + graphHeight - barHeight;

            // The vertical test spans only the bar itself, from its top to barY + barHeight, which
            // is the baseline.
            boolean hovered =
                    localMouseX >= barX
                            && localMouseX < barX + barWidth
                            && localMouseY >= barY
                            && localMouseY <= barY + barHeight;

            if (hovered) {

                int displayHour = hourIndex % 12;
                if (displayHour == 0) displayHour = 12;
                String ampm = hourIndex < 12 ? "AM" : "PM";

                String tooltip =
                        String.format("%s %d: %.1f mm/h",
                                ampm,
                                displayHour,
                                rain);

                int pad = 4;

                // The box starts 12 px right of and 2 px below the cursor.
                int x1 = mouseX + 12;
                int y1 = mouseY + 2;


                // Text width plus 4 px padding on each side; height is one line plus 4 px.
                int x2 = x1 + font.width(tooltip) + pad * 2;
                int y2 = y1 + font.lineHeight + pad;

                guiGraphics.fill(x1, y1, x2, y2, 0xAA000000);
                guiGraphics.drawString(font, tooltip, x1 + pad, y1 + 2, 0xFFFFFFFF);

                break;
            }
        }
    }






    /**
     * Works out which of the 24 temperature columns the mouse is over and draws the time and
     * reading of that hour next to the cursor. Outside the plot box it draws nothing.
     */
    private void renderTempHover(GuiGraphics guiGraphics, int mouseX, int mouseY) {

        int localMouseX = mouseX - leftPos;
        int localMouseY = mouseY - topPos;


        int tempGraphWidth = TEMP_GRAPH_WIDTH;
        int tempGraphHeight = TEMP_GRAPH_HEIGHT;
        int tempGraphTop = TEMP_GRAPH_TOP;
        int tempGraphLeft = TEMP_GRAPH_LEFT;

        // 是否在图表范围内
        boolean inside =
                localMouseX >= tempGraphLeft &&
                        localMouseX <= tempGraphLeft + tempGraphWidth &&
                        localMouseY >= tempGraphTop &&
                        localMouseY <= tempGraphTop + tempGraphHeight;

        if (!inside) return;

        // (160 - 1) / 23 = 6, the same spacing as STEP_X. Local x 200 gives (200 - 170) / 6 = 5.
        int stepX = (tempGraphWidth - 1) / 23;

        int hoverIndex = (localMouseX - tempGraphLeft) / stepX;
        if (hoverIndex < 0) hoverIndex = 0;
        if (hoverIndex > 23) hoverIndex = 23;

        int currentHour = menu.getCurrentHour();
        // Maps the column back to an hour. With currentHour 5 and hoverIndex 5, (5 - 18 + 24) % 24
        // = 11, shown as "AM 11: …".
        int hourIndex = (currentHour - (23 - hoverIndex) + 24) % 24;


        int displayHour = hourIndex % 12;
        if (displayHour == 0) displayHour = 12;
        String ampm = hourIndex < 12 ? "AM" : "PM";

        // Reads the raw temperature, without the display offsets used on the min/max labels.
        float tempValue = menu.getTemp(hourIndex);

        String tooltip =
                String.format("%s %d: %.1f℃",
                        ampm, displayHour, tempValue);


        int pad = 4;
        int x1 = mouseX + 12;
        int y1 = mouseY + 2;


        int x2 = x1 + font.width(tooltip) + pad * 2;
        int y2 = y1 + font.lineHeight + pad;

        guiGraphics.fill(x1, y1, x2, y2, 0xAA000000);

        guiGraphics.drawString(font, tooltip, x1 + pad, y1 + 2, 0xFFFFFFFF);
    }


    /**
     * Buckets are checked in rising order, each lower bound inclusive. For example, 5.0 fails < 4
     * and matches < 8, and anything from 80 up gets the last colour. Used for bars, the peak line
     * and the current rainfall.
     */
    private int getRainColor(float rain) {

        if (rain < 1) return 0xFFE0FFFF; // 无雨（浅白，比纯白更柔和，不刺眼）

        // ===== 小雨区间（浅蓝系） =====
        if (rain < 2) return 0xFFB2F0FF; // 小雨（雾气感）
        if (rain < 4) return 0xFF66D9FF; // 小雨偏中
        if (rain < 8) return 0xFF3399FF; // 中小雨

        // ===== 中雨 =====
        if (rain < 12) return 0xFF3366FF;
        if (rain < 16) return 0xFF33CC33;
        if (rain < 24) return 0xFF009900;
        //warm起步
        if (rain < 32) return 0xFFFFFF00;  // 亮黄
        if (rain < 40) return 0xFFFFCC00;  // 金黄
        if (rain < 48) return 0xFFFF9900;  // 橙
        if (rain < 56) return 0xFFFF6600;  // 深橙
        if (rain < 64) return 0xFFFF0000;  // 红
        if (rain < 80) return 0xFFCC0000;  // 深红
        return 0xFF880000;
    }

    private int getTempColor(float temp) {
        // Boundaries are lower-inclusive, so 10.0 gets the < 20 colour. Used for graph points and
        // the eased current temperature.
        if (temp < 0) return 0xFFC0C0C0;  // 灰
        if (temp < 10) return 0xFF000080;  // 深蓝
        if (temp < 20) return 0xFF00FFFF;  // 天蓝
        if (temp < 25) return 0xFF33CC33;  // 绿
        if (temp < 30) return 0xFFFFFF00;  // 黄
        if (temp < 35) return 0xFFFF8800;  // 橙
        return 0xFFFF0000;                 // 红
    }

    private int getWindColor(float speed) {
        // Called with m/s values in renderWindTab. 10 mph (4.47 m/s) gets the < 5 colour, and 15
        // m/s or more gets the last one.
        if (speed < 2) return 0xFF66CCFF;// 淡蓝
        else if (speed < 5) return 0xFF00AAFF; // 浅蓝
        else if (speed < 10) return 0xFFFFFF00; // 黄色
        else if (speed < 15) return 0xFFFF8800; // 橙色
        else return 0xFFFF0000;               // 红色
    }


}
