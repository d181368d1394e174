/*
 * Shows a 360 x 240 container screen for a rain gauge menu, with eight tabs picked by buttons that
 * set tabMode. renderLabels sends each tab to inline drawing code or to a helper renderer, drawing
 * in GUI-local coordinates. render then draws tooltips in screen coordinates on top, plus the
 * warning ticker. The menu supplies per-hour values indexed by clock hour 0 to 23, and the graphs
 * rotate them so the current hour sits at the right edge. The rain radar tab also handles
 * right-drag panning and key zoom, and it pushes its centre and zoom into ClientTickHandler each
 * frame.
 */
package com.priritia.pmwrainmod.client;

import com.priritia.pmwrainmod.Config;
import com.priritia.pmwrainmod.client.graph.HumidityGraphRenderer;
import com.priritia.pmwrainmod.client.graph.SnowBarGraphRenderer;
import com.priritia.pmwrainmod.client.graph.WindGraphRenderer;
import com.priritia.pmwrainmod.client.radar.RainRadarRenderer;
import com.priritia.pmwrainmod.menu.RainGaugeMenu;
import com.priritia.pmwrainmod.radar.RainRadarManager;
import com.priritia.pmwrainmod.text.RainWarningRenderer;
import com.priritia.pmwrainmod.text.WarningTicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.Level;

public class RainGaugeScreen extends AbstractContainerScreen<RainGaugeMenu> {
    /**
     * Selected tab, 0 to 7, set only by the buttons made in init: 0 rain, 1 temperature, 2 current
     * weather, 3 wind, 4 wind radar, 5 humidity, 6 rain radar, 7 snow.
     */
    private int tabMode = 0;
    /**
     * Temperature plot box in GUI-local pixels; 24 points at STEP_X 6 span 23 * 6 = 138 of these
     * 160 pixels.
     */
    private static final int TEMP_GRAPH_WIDTH = 160;
    private static final int TEMP_GRAPH_HEIGHT = 80;
    private static final int graphLeft = 170;
    private static final int TEMP_GRAPH_TOP = 130;
    /**
     * Left edge shared by the temperature, wind, humidity and snow graphs, and passed to their
     * hover passes so hit tests line up with the drawn plots.
     */
    private static final int GRAPH_X = 170;
    private static final int GRAPH_WIDTH = 160;
    private static final int GRAPH_POINTS = 24;
    private static final int STEP_X = 6;
    private final WindRadarRenderer windRadar = new WindRadarRenderer();
    private final HumidityGraphRenderer humidityGraph = new HumidityGraphRenderer();
    private final SnowBarGraphRenderer snowGraph = new SnowBarGraphRenderer();
    private final RainRadarRenderer rainRadar = new RainRadarRenderer();
    /**
     * WIND_ICONS is static, so it is already set when this instance field is initialised even
     * though it is declared further down.
     */
    private final WindGraphRenderer windGraph = new WindGraphRenderer(WIND_ICONS);
    @SuppressWarnings("unused")
    private static final Map<BlockPos, Long> radarTickMap = new HashMap<>();
    private int tempUpdateTimer = 0;
    /**
     * Filled in Celsius by updateMinMaxTemp from init.
     */
    private float cachedMinTemp = 0;
    private float cachedMaxTemp = 0;
    private int cachedMinHour = 0;
    private int cachedMaxHour = 0;
    /**
     * Offsets in Celsius, in the range 0.2 to 1.2, and the minute values are 0 to 59;
     * updateDailyRandom redraws them only when the world day changes.
     */
    private float randomMaxOffset = 0f;
    private float randomMinOffset = 0f;
    private int lastRandomDay = -1;
    private int randomMaxMinute = 0;
    private int randomMinMinute = 0;
    private static final int WIND_GRAPH_HEIGHTS = 60;
    private static final int WIND_GRAPH_WIDTHS = 160;
    private static final int WIND_GRAPH_POINTS = 24;
    private static final int WIND_STEP_XS = 6;
    /**
     * Smoothed value in Celsius shown on the current tab; it starts at 20 and eases toward each
     * new reading.
     */
    private float displayedTemp = 20f;
    private boolean currentTempSynced = false;
    // 设置：风速单位（true=米每秒，false=英里每小时）
    private boolean useMetersPerSecond = true;
    /**
     * Typed copy of the menu passed to the constructor, used for every data read.
     */
    private final RainGaugeMenu menu;
    // 雷达
    private List<BlockPos> stations = new ArrayList<>();
    /**
     * Index into stations; the navigation methods keep it in range with modulo, but only when the
     * list is not empty.
     */
    private int stationIndex = 0;
    /**
     * True from a right click on the rain radar tab until the right button is released, and read
     * by mouseDragged.
     */
    private boolean draggingRadar = false;
    private boolean draggingMap = false;
    private boolean draggingZoom = false;
    private double lastMouseX;
    private double lastMouseY;
    private int zoomCooldown = 0;
    // The rain tab's axis top, kept so the hover hit test uses the drawn bars' scale.
    private float rainGraphMax = 1f;
    /**
     * Returns null when there are no stations; the wind radar branch of renderLabels then falls
     * back to the player's position.
     */
    public BlockPos getSelectedStation() {
        if (stations.isEmpty()) return null;
        return stations.get(stationIndex);
    }
    /**
     * Wraps forward; for example, index 2 of 3 stations becomes 0.
     */
    public void nextStation() {
        if (stations.isEmpty()) return;
        stationIndex = (stationIndex + 1) % stations.size();
    }
    /**
     * Adds the size before the modulo so the result stays non-negative; index 0 of 3 becomes (0 -
     * 1 + 3) % 3 = 2.
     */
    public void prevStation() {
        if (stations.isEmpty()) return;
        stationIndex = (stationIndex - 1 + stations.size()) % stations.size();
    }
    /**
     * Used for absolute readings; 25 °C becomes 25 * 9 / 5 + 32 = 77 °F.
     */
    private float convertTemp(float celsius) {
        return Config.USE_FAHRENHEIT.get() ? celsius * 9f / 5f + 32f : celsius;
    }
    private String getTempUnit() {
        return Config.USE_FAHRENHEIT.get() ? "°F" : "°C";
    }
    /**
     * Scales a temperature difference without the +32 shift, since an offset is not an absolute
     * value; 0.5 °C becomes 0.9 °F.
     */
    private float convertDelta(float deltaC) { return Config.USE_FAHRENHEIT.get() ? deltaC * 9f / 5f : deltaC; }
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "textures/gui/rain_gauge_gui.png");
    private static final ResourceLocation WIND_ICONS =
            ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "textures/gui/wind_arrow_graph.png");

    /**
     * The image size has to be set here, before init runs, because AbstractContainerScreen.init
     * centres leftPos and topPos from imageWidth and imageHeight.
     */
    public RainGaugeScreen(RainGaugeMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.menu = menu;
        this.imageWidth = 360;
        this.imageHeight = 240;
    }

    @Override
    protected void init() {
        super.init();
        updateMinMaxTemp();
        // From here on renderCurrentWeather shows the live temperature instead of the placeholder,
        // as long as the reading is not 0.
        currentTempSynced = true;
        addRenderableWidget(Button.builder(Component.literal("Rain"), b -> tabMode = 0)
                .pos(this.leftPos + 20, this.topPos + 10).size(60, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Temp"), b -> tabMode = 1)
                .pos(this.leftPos + 90, this.topPos + 10).size(50, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Current"), b -> tabMode = 2)
                .pos(this.leftPos + 150, this.topPos + 10).size(50, 20).build());
        addRenderableWidget(Button.builder(Component.literal("wind"), b -> tabMode = 3)
                .pos(this.leftPos + 208, this.topPos + 10).size(40, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Radar"), b -> tabMode = 4)
                .pos(this.leftPos + 260, this.topPos + 10).size(40, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Humidity"), b -> tabMode = 5)
                .pos(this.leftPos + 20, this.topPos + 210).size(80, 20).build());
        addRenderableWidget(Button.builder(Component.literal("RainRadar"), b -> tabMode = 6)
                .pos(this.leftPos + 280, this.topPos + 220).size(75, 15).build());
        addRenderableWidget(Button.builder(Component.literal("Snow"), b -> tabMode = 7)
                .pos(this.leftPos + 310, this.topPos + 10).size(40, 20).build());
    }

    /**
     * Seeds Random with the day number, so every call on the same day yields the same offsets and
     * minutes, and reopening the screen gives the same values. Day 5 runs from day time 120000 to
     * 143999.
     */
    private void updateDailyRandom() {
        if (this.minecraft.level == null) return;
        long day = this.minecraft.level.getDayTime() / 24000L;
        if (day != lastRandomDay) {
            lastRandomDay = (int) day;
            Random rand = new Random(day);
            // nextFloat is in [0, 1), so each offset lands in [0.2, 1.2) °C.
            randomMaxOffset = 0.2f + rand.nextFloat();
            randomMinOffset = 0.2f + rand.nextFloat();

            // 生成随机分钟
            randomMaxMinute = rand.nextInt(60);
            randomMinMinute = rand.nextInt(60);
        }
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // Centres the 360 x 240 texture, which gives the same origin as leftPos and topPos. Its
        // size is passed, so the UVs span the whole texture instead of a 256 x 256 one.
        int guiX = (this.width - this.imageWidth) / 2;
        int guiY = (this.height - this.imageHeight) / 2;
        guiGraphics.blit(TEXTURE, guiX, guiY, 0, 0, this.imageWidth, this.imageHeight, this.imageWidth, this.imageHeight);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Every branch reads the menu's current hour; the history graphs put this hour in the
        // rightmost slot.
        int currentHour = menu.getCurrentHour();
        // AbstractContainerScreen calls renderLabels with the pose already moved to leftPos and
        // topPos, so the coordinates in these branches are relative to the GUI corner.
        switch (tabMode) {
            case 0 -> renderRainTab(guiGraphics, mouseX, mouseY);
            case 1 -> renderTempTab(guiGraphics, mouseX, mouseY);
            case 2 -> renderCurrentWeather(guiGraphics);
            case 3 -> windGraph.render(guiGraphics, font, menu, GRAPH_X, TEMP_GRAPH_TOP);
            case 4 -> {
                if (this.minecraft != null && this.minecraft.player != null) {
                    Level level = this.minecraft.player.level();
                    // The gauge block is used when the config says so; otherwise the selected
                    // station is used, which is null when the list is empty.
                    BlockPos center = Config.RADAR_USE_GAUGE_POSITION.get()
                            ? menu.getBlockPos()
                            : getSelectedStation();
                    // 防止 null（找不到站点时回退到玩家位置）
                    if (center == null) {
                        center = this.minecraft.player.blockPosition();
                    }
                    // The radar is refreshed from the world on every frame this tab is drawn, then
                    // drawn.
                    windRadar.update(level, center);
                    windRadar.render(guiGraphics);
                }
            }
            case 5 -> {
                // Slot i holds the hour 23 - i hours ago, oldest first; with current hour 5, slot
                // 0 reads hour (5 - 23 + 24) % 24 = 6 and slot 23 reads hour 5.
                float[] humidity = new float[24];
                for (int i = 0; i < 24; i++) {
                    int hourLabel = (currentHour - (23 - i) + 24) % 24;
                    humidity[i] = menu.getHumidity(hourLabel);
                }
                humidityGraph.render(guiGraphics, GRAPH_X, 40, humidity, currentHour);
            }
            case 6 -> {
                // The guard covers the whole rain radar branch, so nothing is drawn for this tab
                // until the world, the player and the gauge position are all present.
                if (this.minecraft == null || this.minecraft.player == null || this.minecraft.level == null || menu == null || menu.getBlockPos() == null) return;
                // 获取雨量计坐标
                BlockPos gaugePos = menu.getBlockPos();
                if (gaugePos == null) return;
                // The centre and the zoom are both published to ClientTickHandler, and the manager
                // ticks right away with the same values, so the radar data matches what is drawn
                // this frame.
                BlockPos base = Config.RADAR_USE_GAUGE_POSITION.get()
                        ? menu.getBlockPos()
                        : this.minecraft.player.blockPosition();
                // 同步给ClientTickHandler
                ClientTickHandler.radarCenter = base;
                ClientTickHandler.radarZoom = rainRadar.getZoom();
                // 强制立即更新一次雷达数据
                if (minecraft.level != null) {
                    // Runs every frame the tab is open, not only on client ticks.
                    RainRadarManager.tick(minecraft.level, base, rainRadar.getZoom());
                }
                // 渲染雷达
                rainRadar.render(guiGraphics, 20, 40);
            }
            case 7 -> {
                // Built in the same oldest-first order as the humidity array; render rebuilds the
                // same array for the snow hover pass.
                float[] snow = new float[24];
                for (int i = 0; i < 24; i++) {
                    int hourLabel = (currentHour - (23 - i) + 24) % 24;
                    snow[i] = menu.getSnowDepth(hourLabel);
                }
                snowGraph.render(guiGraphics, GRAPH_X, 40, snow, currentHour, font);
            }
            // Any tabMode outside 0 to 7 falls back to the default title and inventory labels.
            default -> super.renderLabels(guiGraphics, mouseX, mouseY);
        }
    }

    //RainRadar专用方法
    public int getTabMode() { return tabMode; }
    /**
     * Gives outside code access to the same radar instance this screen drags, zooms and draws.
     */
    public RainRadarRenderer getRainRadar() { return rainRadar; }
    /**
     * Handles drags only on the rain radar tab while a right-button drag is active; the pan is the
     * mouse delta times -5, truncated to int, so dx 1.4 pans by -7.
     */
    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dx, double dy) {
        if (getTabMode() == 6) {
            // 右键拖动
            if (draggingRadar) {
                //拖动！
                System.out.println("drag: " + dx + "," + dy);
                rainRadar.drag((int)(-dx * 5), (int)(-dy * 5));
                return true;
            }
        }
        return super.mouseDragged(mouseX, mouseY, button, dx, dy);
    }

    /**
     * Any right click on the rain radar tab starts a drag and is consumed before the buttons see
     * it, wherever the cursor is; other clicks pass through.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (getTabMode() == 6 ) {
            // 只处理右键拖动
            if (button == 1) { draggingRadar = true;
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);}

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The flag is cleared on right release in any tab, so switching tabs in the middle of a
        // drag does not leave it set.
        if (button == 1) draggingRadar = false; // 右键松开
        return super.mouseReleased(mouseX, mouseY, button);}

    /**
     * On the rain radar tab these GLFW key codes zoom by a factor of 1.1 each press; one press of
     * each brings the zoom back to about where it was. Other keys go to the default handling.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (getTabMode() == 6 ) {// F6 放大
            if (keyCode == 295) {rainRadar.setZoom(rainRadar.getZoom() * 1.1);
                zoomCooldown = 15;
                return true;
            }// F7 缩小
            if (keyCode == 296) {rainRadar.setZoom(rainRadar.getZoom() / 1.1);
                zoomCooldown = 15;
                return true;
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void renderRainTab(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Mouse positions are shifted into the same GUI-local space that renderLabels draws in.
        int localMouseX = mouseX - leftPos;
        int localMouseY = mouseY - topPos;
        int xBase = 10, yBase = 15, lineHeight = font.lineHeight, rainX = 10, soilX = 92;
        guiGraphics.drawString(font, "24 Hour Rainfall", rainX, yBase - 10, 0xFF00FFFF);
        guiGraphics.drawString(font, "humidity", soilX, yBase - 10, 0xFF55AAFF);
        int graphLeft = 160, graphTop = 30, graphWidth = 160, graphHeight = 70;
        float maxRain = 0f;
        // Scans all 24 stored hours, not the rotated window, for the highest value.
        for (int i = 0; i < 24; i++) maxRain = Math.max(maxRain, menu.getRain(i));
        // Rounds the axis top up to the next step on a fixed ladder, so 0 gives 1, 3.2 gives 4 and
        // 12.3 gives 15. Any value above 120 caps the axis at 160, and the bars scale against that
        // cap.
        float graphMax = (maxRain <= 1) ? 1 :
                (maxRain <= 2) ? 2 :
                        (maxRain <= 3) ? 3 :
                                (maxRain <= 4) ? 4 :
                                        (maxRain <= 5) ? 5 :
                                                (maxRain <= 6) ? 6 :
                                                        (maxRain <= 7) ? 7 :
                                                                (maxRain <= 8) ? 8 :
                                                                        (maxRain <= 9) ? 9 :
                                                                                (maxRain <= 10) ? 10 :
                                                                                        (maxRain <= 15) ? 15 :
                                                                                                (maxRain <= 20) ? 20 :
                                                                                                        (maxRain <= 25) ? 25 :
                                                                                                                (maxRain <= 30) ? 30 :
                                                                                                                        (maxRain <= 40) ? 40 :
                                                                                                                                (maxRain <= 50) ? 50 :
                                                                                                                                        (maxRain <= 60) ? 60 :
                                                                                                                                                (maxRain <= 70) ? 70 :
                                                                                                                                                        (maxRain <= 80) ? 80 :
                                                                                                                                                                (maxRain <= 100) ? 100 :
                                                                                                                                                                        (maxRain <= 120) ? 120 : 160;
        // Saved so the hover pass in render, which runs after super.render has called this method
        // in the same frame, scales bars the same way.
        rainGraphMax = graphMax;
        guiGraphics.fill(graphLeft - 1, graphTop - 1, graphLeft + graphWidth + 1, graphTop + graphHeight + 1, 0xFFAAAAAA);
        guiGraphics.fill(graphLeft, graphTop, graphLeft + graphWidth, graphTop + graphHeight, 0xFFEEEEEE);
        for (int i = 0; i <= 5; i++) {
            // Five bands of 14 px; with a 15 mm top the grid lines are labelled 0, 3, 6, 9, 12 and
            // 15 mm.
            int yLine = graphTop + graphHeight - i * graphHeight / 5;
            float value = graphMax * i / 5f;
            guiGraphics.fill(graphLeft, yLine, graphLeft + graphWidth, yLine + 1, 0xFFCCCCCC);
            guiGraphics.drawString(font, String.format("%.1f mm", value), graphLeft - 40, yLine - 4, 0xFF666666);
        }
        int currentHour = menu.getCurrentHour();
        float maxHourRain = 0f, totalRain = 0f;
        int maxHourTime = 0;
        for (int hour = 0; hour < 24; hour++) {
            float r = menu.getRain(hour);
            totalRain += r;
            // A strict greater-than keeps the earliest hour when values tie. When every hour is 0,
            // the peak stays at hour 0 and is shown as AM 12.
            if (r > maxHourRain) {
                maxHourRain = r;
                maxHourTime = hour;
            }
        }
        // Converts a 0 to 23 hour to a 12-hour clock: hour 0 shows 12 AM, hour 13 shows 1 PM, hour
        // 12 shows 12 PM.
        int displayHour = maxHourTime % 12;
        if (displayHour == 0) displayHour = 12;
        String amPm = (maxHourTime < 12) ? "AM" : "PM";
        int barWidth = 6;
        for (int i = 0; i < 24; i++) {
            int hoursAgo = 23 - i;
            int historyHour = (currentHour - hoursAgo + 24) % 24;
            float pastRain = menu.getRain(historyHour);
            // Height is proportional to the axis top; 7.5 mm on a 15 mm axis gives (7.5 / 15) * 70
            // = 35 px, and the int cast truncates.
            int barHeight = (int) ((pastRain / graphMax) * graphHeight);
            int xPos = graphLeft + i * barWidth, yPos = graphTop + graphHeight - barHeight;
            // Only the filled part of a bar counts as a hit, so hovering above a short bar does
            // not highlight it.
            boolean hovered = localMouseX >= xPos && localMouseX < xPos + barWidth && localMouseY >= yPos && localMouseY <= yPos + barHeight;
            int color = hovered ? 0xFFFFFF00 : getRainColor(pastRain);
            // Each bar is drawn one pixel narrower than its 6 px slot, which leaves a gap between
            // bars.
            guiGraphics.fill(xPos, yPos, xPos + barWidth - 1, graphTop + graphHeight, color);
            // An hour label is drawn under every third bar.
            if (i % 3 == 0) guiGraphics.drawString(font, String.valueOf(historyHour), xPos, graphTop + graphHeight + 5, 0xFF444444);
        }
        // This list runs newest first, the reverse of the bars: row 0 is the current hour and row
        // 23 is 23 hours ago.
        for (int i = 0; i < 24; i++) {
            int hourIndex = (currentHour - i + 24) % 24;
            float rain = menu.getRain(hourIndex);
            String rainText = String.format("%02d: %.1f mm/h", hourIndex, rain);
            guiGraphics.drawString(font, rainText, xBase, yBase + 10 + i * lineHeight, 0xFFFFFFFF, false);
        }
        String maxText = String.format("Peak (24h): %.1f mm/h at %s %d", maxHourRain, amPm, displayHour);
        guiGraphics.drawString(font, maxText, graphLeft, graphTop + graphHeight + 18, getRainColor(maxHourRain), false);
        guiGraphics.drawString(font, String.format("Total (24h): %.1f mm", totalRain), graphLeft, graphTop + graphHeight + 18 + font.lineHeight + 2, 0xFFFFFFFF, false);
        for (int i = 0; i < 24; i++) {
            int hourIndex = (currentHour - i + 24) % 24;
            float hourlyHumidity = menu.getHumidity(hourIndex);
            String soilText = String.format("%.0f %%", hourlyHumidity);
            // The colour has no alpha byte set, unlike the other text colours in this method.
            guiGraphics.drawString(font, soilText, 80, yBase + 10 + i * lineHeight, 0x55AAFF, false);
        }
        // Draws the warning text for this gauge position and hour on top of the rain tab.
        RainWarningRenderer.render(guiGraphics, font, width, height, menu.getBlockPos(), menu.getCurrentHour());
    }

    private void renderTempTab(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Refreshes the daily offsets before they are used in the Min and Max labels below.
        updateDailyRandom();
        int localMouseX = mouseX - leftPos;
        int localMouseY = mouseY - topPos;
        int currentHour = menu.getCurrentHour();
        int tempGraphLeft = GRAPH_X;
        int tempGraphTop = TEMP_GRAPH_TOP;
        int stepX = STEP_X;
        // Each value is converted to the display unit once, and the min, max, axis and points all
        // use these converted values.
        float[] temps = menu.getTempsArray();
        float[] tempsDisplay = new float[24];
        for (int i = 0; i < 24; i++) {
            tempsDisplay[i] = convertTemp(temps[i]);
        }
        float minTemp = Float.MAX_VALUE, maxTemp = -Float.MAX_VALUE;
        int minHour = 0, maxHour = 0;
        // minHour and maxHour are indexes into the array, which is the clock hour, not a position
        // on the rotated graph.
        for (int i = 0; i < GRAPH_POINTS; i++) {
            float t = tempsDisplay[i];
            if (t < minTemp) { minTemp = t; minHour = i; }
            if (t > maxTemp) { maxTemp = t; maxHour = i; }
        }
        float range = maxTemp - minTemp;
        // Widens a nearly flat day so the division below never uses a tiny or zero range; if every
        // hour reads 20, the axis becomes 19.5 to 20.5.
        if (range < 0.5f) { maxTemp += 0.5f; minTemp -= 0.5f; range = maxTemp - minTemp; }
        String unit = getTempUnit();
        guiGraphics.fill(tempGraphLeft - 1, tempGraphTop - 1, tempGraphLeft + TEMP_GRAPH_WIDTH + 1, tempGraphTop + TEMP_GRAPH_HEIGHT + 1, 0xFFAAAAAA);
        guiGraphics.fill(tempGraphLeft, tempGraphTop, tempGraphLeft + TEMP_GRAPH_WIDTH, tempGraphTop + TEMP_GRAPH_HEIGHT, 0xFFEEEEEE);
        for (int i = 0; i <= 4; i++) {
            int yLine = tempGraphTop + TEMP_GRAPH_HEIGHT - i * TEMP_GRAPH_HEIGHT / 4;
            float value = minTemp + range * i / 4f;
            guiGraphics.fill(tempGraphLeft, yLine, tempGraphLeft + TEMP_GRAPH_WIDTH, yLine + 1, 0xFFCCCCCC);
            guiGraphics.drawString(font, String.format("%.1f%s", value, unit), tempGraphLeft - 35, yLine - 4, 0xFF666666);
        }
        guiGraphics.drawString(font, "24 Hour Temperature", tempGraphLeft, tempGraphTop - 12, 0xFFFFAAAA);
        for (int i = 0; i < GRAPH_POINTS - 1; i++) {
            // h1 and h2 are the clock hours of two neighbouring slots, oldest on the left, so each
            // pass draws one segment from hour h1 to hour h2.
            int h1 = (currentHour - (GRAPH_POINTS - 1 - i) + 24) % 24;
            int h2 = (currentHour - (GRAPH_POINTS - 1 - (i + 1)) + 24) % 24;
            float t1 = tempsDisplay[h1];
            float t2 = tempsDisplay[h2];
            int x1 = tempGraphLeft + i * stepX;
            int x2 = tempGraphLeft + (i + 1) * stepX;
            // The normalised height is clamped to 0..1 so no point is drawn outside the box.
            float n1 = Math.max(0f, Math.min(1f, (t1 - minTemp) / range));
            float n2 = Math.max(0f, Math.min(1f, (t2 - minTemp) / range));
            int y1 = tempGraphTop + TEMP_GRAPH_HEIGHT - (int)(n1 * TEMP_GRAPH_HEIGHT);
            int y2 = tempGraphTop + TEMP_GRAPH_HEIGHT - (int)(n2 * TEMP_GRAPH_HEIGHT);
            int dx = x2 - x1, dy = y2 - y1;
            // Plots the segment pixel by pixel, taking as many steps as the longer axis. dx is
            // always 6, so steps is at least 6 and never zero.
            int steps = Math.max(Math.abs(dx), Math.abs(dy));
            for (int s = 0; s <= steps; s++) {
                int px = x1 + dx * s / steps;
                int py = y1 + dy * s / steps;
                guiGraphics.fill(px, py, px + 1, py + 1, 0xFF3399FF);
            }
        }
        float minOffset = convertDelta(randomMinOffset);
        float maxOffset = convertDelta(randomMaxOffset);
        // The Min and Max labels add a daily offset to the sampled extremes: the min is lowered
        // and the max is raised, using the delta conversion so the Fahrenheit shift is not applied
        // twice.
        float displayMin = tempsDisplay[minHour] - minOffset;
        float displayMax = tempsDisplay[maxHour] + maxOffset;
        // A 12-hour clock with 0 shown as 12, as in the rain tab; the minutes come from the daily
        // random values.
        int minDisplay = minHour % 12; if (minDisplay == 0) minDisplay = 12;
        int maxDisplay = maxHour % 12; if (maxDisplay == 0) maxDisplay = 12;
        String minAmPm = minHour < 12 ? "AM" : "PM";
        String maxAmPm = maxHour < 12 ? "AM" : "PM";
        guiGraphics.drawString(font, String.format("Min: %.1f%s at %s %d:%02d", displayMin, unit, minAmPm, minDisplay, randomMinMinute), tempGraphLeft, tempGraphTop - 40, 0xFF3399FF);
        guiGraphics.drawString(font, String.format("Max: %.1f%s at %s %d:%02d", displayMax, unit, maxAmPm, maxDisplay, randomMaxMinute), tempGraphLeft, tempGraphTop - 28, 0xFFFF5555);
        for (int j = 0; j < GRAPH_POINTS; j++) {
            int hourIndex = (currentHour - (GRAPH_POINTS - 1 - j) + 24) % 24;
            float temp = tempsDisplay[hourIndex];
            int x = tempGraphLeft + j * stepX;
            float normalized = Math.max(0f, Math.min(1f, (temp - minTemp) / range));
            int y = tempGraphTop + TEMP_GRAPH_HEIGHT - (int)(normalized * TEMP_GRAPH_HEIGHT);
            // A 5 x 5 white square with a 3 x 3 coloured square inside forms the point marker.
            guiGraphics.fill(x - 2, y - 2, x + 3, y + 3, 0xFFFFFFFF);
            // Converts back to Celsius because getTempColor's bands are in Celsius.
            float celsius = Config.USE_FAHRENHEIT.get() ? (temp - 32f) * 5f / 9f : temp;
            guiGraphics.fill(x - 1, y - 1, x + 2, y + 2, getTempColor(celsius));
        }
        for (int k = 0; k < GRAPH_POINTS; k++) {
            if (k % 3 == 0) {
                int hourIndex = (currentHour - (GRAPH_POINTS - 1 - k) + 24) % 24;
                int xPos = tempGraphLeft + k * stepX;
                guiGraphics.drawString(font, String.valueOf(hourIndex), xPos, tempGraphTop + TEMP_GRAPH_HEIGHT + 4, 0xFF555555);
            }
        }
        // The highlight uses the same box as renderTempHover; the index is clamped because the box
        // is 160 px wide but holds only 24 slots of 6 px.
        boolean inside = localMouseX >= tempGraphLeft && localMouseX <= tempGraphLeft + TEMP_GRAPH_WIDTH &&
                localMouseY >= tempGraphTop && localMouseY <= tempGraphTop + TEMP_GRAPH_HEIGHT;
        if (inside) {
            // For example, a local x of 270 gives (270 - 170) / 6 = 16, which is the 17th slot.
            int hoverIndex = (localMouseX - tempGraphLeft) / stepX;
            hoverIndex = Math.max(0, Math.min(hoverIndex, GRAPH_POINTS - 1));
            int highlightX = tempGraphLeft + hoverIndex * stepX;
            guiGraphics.fill(highlightX - 2, tempGraphTop, highlightX + 3, tempGraphTop + TEMP_GRAPH_HEIGHT, 0x55FFFF00);
        }
    }

    /**
     * Finds the 24-hour extremes in raw Celsius and their clock hours, and stores them in the
     * cached fields.
     */
    private void updateMinMaxTemp() {
        float[] temps = menu.getTempsArray();
        float minTemp = Float.MAX_VALUE, maxTemp = -Float.MAX_VALUE;
        int minHour = 0, maxHour = 0;
        for (int i = 0; i < 24; i++) {
            float t = temps[i];
            // A strict comparison keeps the first hour among ties, as in renderTempTab.
            if (t < minTemp) { minTemp = t; minHour = i; }
            if (t > maxTemp) { maxTemp = t; maxHour = i; }
        }
        cachedMinTemp = minTemp;
        cachedMaxTemp = maxTemp;
        cachedMinHour = minHour;
        cachedMaxHour = maxHour;
    }

    private void renderCurrentWeather(GuiGraphics guiGraphics) {
        int x = 120, y = 80;
        float currentTemp = menu.getCurrentTemp();
        // A reading of exactly 0 is shown as the placeholder dashes.
        if (currentTempSynced && currentTemp != 0f) {
            // The reading is clamped to -50..50 and then eased 10% of the gap per frame; going
            // from 20 toward 30 shows 21, then 21.9, and so on.
            currentTemp = Math.max(-50f, Math.min(currentTemp, 50f));
            displayedTemp += (currentTemp - displayedTemp) * 0.1f;
            // This value stays in Celsius whatever the Fahrenheit setting is.
            guiGraphics.drawString(font, String.format("Temperature: %.1f ℃", displayedTemp), x, y, getTempColor(displayedTemp));
        } else {
            guiGraphics.drawString(font, "Temperature: -- ℃", x, y, 0xFFAAAAAA);
        }
        // The rain value is the current clock hour's stored amount.
        float rain = menu.getRain(menu.getCurrentHour());
        float windSpeed = menu.getWindSpeed();
        int windAngle = menu.getWindAngle();
        guiGraphics.drawString(font, String.format("Rainfall: %.1f mm/h", rain), x, y + 15, getRainColor(rain));
        // The speed is printed as given by the menu, with no unit conversion.
        guiGraphics.drawString(font, String.format("Wind: %.1f mph %d°", windSpeed, windAngle), x, y + 30, 0xFFFFFFFF);
        float moisture = menu.getSoilMoisture();
        // The colour has no alpha byte set, like the humidity column in the rain tab.
        guiGraphics.drawString(font, String.format("Soil Moisture: %.0f %%", moisture), x, y + 45, 0x55AAFF);
    }

    /**
     * Draws the screen first, then ticks the warning controller each frame with the gauge position
     * and hour, then draws the ticker and the active tab's hover layer on top in screen
     * coordinates.
     */
    @Override
    public void render(GuiGraphics gg, int mouseX, int mouseY, float partialTick) {
        super.render(gg, mouseX, mouseY, partialTick);
        WeatherWarningController.tick(
                menu.getBlockPos(),
                menu.getCurrentHour()
        );
        WarningTicker.render(gg, width);
        // The rain hover relies on rainGraphMax, which renderRainTab set during super.render in
        // this same frame.
        if (tabMode == 0) renderRainHover(gg, mouseX, mouseY);
        if (tabMode == 1) renderTempHover(gg, mouseX, mouseY);
        // 风速面板 Hover
        if (tabMode == 3 ) {
            // The wind hover gets the same origin as the wind graph drawn in renderLabels, plus
            // leftPos and topPos to turn screen coordinates into local ones.
            windGraph.renderHover(gg, mouseX, mouseY, leftPos, topPos, menu, GRAPH_X, TEMP_GRAPH_TOP, font);
        }
        if (tabMode == 7) {
            // The snow array is rebuilt the same way as in renderLabels so the hover pass sees the
            // same slot order as the bars.
            float[] snow = new float[24];
            int currentHour = menu.getCurrentHour();
            for (int i = 0; i < 24; i++) {
                int hourLabel = (currentHour - (23 - i) + 24) % 24;
                snow[i] = menu.getSnowDepth(hourLabel);
            }
            snowGraph.renderHover(gg, mouseX, mouseY, leftPos, topPos, snow, currentHour, font, GRAPH_X, 40);
        }
    }

    /**
     * Repeats the rain bar layout and hit test from renderRainTab and draws a tooltip for the
     * first hovered bar.
     */
    private void renderRainHover(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int localMouseX = mouseX - leftPos;
        int localMouseY = mouseY - topPos;
        int xBase = 10, yBase = 15, graphLeft = 160, graphTop = 30, graphWidth = 160, graphHeight = 70;
        int currentHour = menu.getCurrentHour();
        // Heights for the hit test are scaled against the drawn bars' axis top.
        float maxRain = rainGraphMax;
        // The bar width, graph height and slot-to-hour mapping have to match renderRainTab, or the
        // tooltip would point at the wrong bar.
        int barWidth = 6;
        for (int i = 0; i < 24; i++) {
            int hoursAgo = 23 - i;
            int historyHour = (currentHour - hoursAgo + 24) % 24;
            float pastRain = menu.getRain(historyHour);
            // With rainGraphMax starting at 1, this scale never divides by zero, even before the
            // rain tab has been drawn.
            int barHeight = (int)((pastRain / maxRain) * graphHeight);
            int xPos = graphLeft + i * barWidth, yPos = graphTop + graphHeight - barHeight;
            boolean hovered = localMouseX >= xPos && localMouseX < xPos + barWidth && localMouseY >= yPos && localMouseY <= yPos + barHeight;
            if (hovered) {
                int displayHour = historyHour % 12;
                if (displayHour == 0) displayHour = 12;
                String ampm = historyHour < 12 ? "AM" : "PM";
                String tooltip = String.format("%s %d: %.1f mm/h", ampm, displayHour, pastRain);
                // The box is placed at the screen mouse position plus (12, 2), sized to the text
                // plus 4 px of padding.
                int pad = 4, x1 = mouseX + 12, y1 = mouseY + 2, x2 = x1 + font.width(tooltip) + pad * 2, y2 = y1 + font.lineHeight + pad;
                guiGraphics.fill(x1, y1, x2, y2, 0xAA000000);
                guiGraphics.drawString(font, tooltip, x1 + pad, y1 + 2, 0xFFFFFFFF);
                // Stops after the first hit so only one tooltip is drawn.
                break;
            }
        }
    }

    private void renderTempHover(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int localMouseX = mouseX - leftPos;
        int localMouseY = mouseY - topPos;
        int tempGraphWidth = TEMP_GRAPH_WIDTH;
        int tempGraphHeight = TEMP_GRAPH_HEIGHT;
        int tempGraphTop = TEMP_GRAPH_TOP;
        int tempGraphLeft = GRAPH_X;
        // The box test matches renderTempTab's highlight test, with inclusive edges on all four
        // sides.
        boolean inside = localMouseX >= tempGraphLeft && localMouseX <= tempGraphLeft + tempGraphWidth &&localMouseY >= tempGraphTop && localMouseY <= tempGraphTop + tempGraphHeight;
        if (!inside) return;
        // (160 - 1) / 23 truncates to 6, the same as STEP_X, so the tooltip slot matches the
        // highlighted column.
        int stepX = (tempGraphWidth - 1) / 23;
        int hoverIndex = (localMouseX - tempGraphLeft) / stepX;
        if (hoverIndex < 0) hoverIndex = 0;
        if (hoverIndex > 23) hoverIndex = 23;
        int currentHour = menu.getCurrentHour();
        // Maps the slot back to a clock hour, oldest on the left; slot 16 with current hour 5
        // reads hour (5 - 7 + 24) % 24 = 22.
        int hourIndex = (currentHour - (23 - hoverIndex) + 24) % 24;
        int displayHour = hourIndex % 12; if (displayHour == 0) displayHour = 12;
        String ampm = hourIndex < 12 ? "AM" : "PM";
        // The value is read from the menu in Celsius, then converted for display.
        float tempValue = convertTemp(menu.getTemp(hourIndex));  // ← 转换
        String tooltip = String.format("%s %d: %.1f%s", ampm, displayHour, tempValue, getTempUnit());
        int pad = 4, x1 = mouseX + 12, y1 = mouseY + 2, x2 = x1 + font.width(tooltip) + pad * 2, y2 = y1 + font.lineHeight + pad;
        guiGraphics.fill(x1, y1, x2, y2, 0xAA000000);
        guiGraphics.drawString(font, tooltip, x1 + pad, y1 + 2, 0xFFFFFFFF);
    }

    /**
     * Bands in mm/h, lower bound inclusive; for example 10 falls in the 8 to 12 band, and 80 and
     * above take the darkest red.
     */
    private int getRainColor(float rain) {
        if (rain < 1) return 0xFFE0FFFF;
        if (rain < 2) return 0xFFB2F0FF;
        if (rain < 4) return 0xFF66D9FF;
        if (rain < 8) return 0xFF3399FF;
        if (rain < 12) return 0xFF3366FF;
        if (rain < 16) return 0xFF33CC33;
        if (rain < 24) return 0xFF009900;
        if (rain < 32) return 0xFFFFFF00;
        if (rain < 40) return 0xFFFFCC00;
        if (rain < 48) return 0xFFFF9900;
        if (rain < 56) return 0xFFFF6600;
        if (rain < 64) return 0xFFFF0000;
        if (rain < 80) return 0xFFCC0000;
        return 0xFF880000;
    }

    /**
     * Bands are in Celsius, so callers with Fahrenheit values convert back first; 22 falls in the
     * 20 to 25 green band.
     */
    private int getTempColor(float temp) {
        if (temp < 0) return 0xFFC0C0C0;
        if (temp < 10) return 0xFF000080;
        if (temp < 20) return 0xFF00FFFF;
        if (temp < 25) return 0xFF33CC33;
        if (temp < 30) return 0xFFFFFF00;
        if (temp < 35) return 0xFFFF8800;
        return 0xFFFF0000;
    }

    /**
     * Five bands, each with an inclusive lower bound; any speed of 15 or more maps to red.
     */
    private int getWindColor(float speed) {
        if (speed < 2) return 0xFF66CCFF;
        if (speed < 5) return 0xFF00AAFF;
        if (speed < 10) return 0xFFFFFF00;
        if (speed < 15) return 0xFFFF8800;
        return 0xFFFF0000;
    }
}
