/*
 * Container screen for the rain gauge menu, with five tabs: rain graph, wind graph, temperature
 * graph, rain radar and wind radar. Each frame, m_88315_ reloads the menu data and draws the
 * selected tab's renderer, while m_7286_ draws the tab strip. Mouse, scroll and key handlers act
 * mostly on tab 3, where they pan, scroll and zoom the rain radar. The radar's zoom cooldown is
 * counted down by rendering.
 */
package com.priritia.pmwrainmod.client;

import com.priritia.pmwrainmod.Config;
import com.priritia.pmwrainmod.WindRadarManager;
import com.priritia.pmwrainmod.client.radar.RainRadarRenderer;
import com.priritia.pmwrainmod.client.radar.WindRadarRenderer;
import com.priritia.pmwrainmod.menu.RainGaugeMenu;
import com.priritia.pmwrainmod.radar.RainRadarEngine;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.Level;

public class RainGaugeScreen extends AbstractContainerScreen<RainGaugeMenu> {

    private final RainGraph rainGraph = new RainGraph();

    private int tab = 0; // 0=雨,1=風,2=気温,3=雨レーダー,4=風レーダー
    private int historyOffset = 0;
    /**
     * Set by a right-button press while tab 3 is open and cleared by any right-button release in
     * any tab; drags pan the radar only while it is set.
     */
    private boolean draggingRadar = false;

    /**
     * Frames left in which the radar counts as zooming; a zoom key sets it to 15, and each
     * rendered tab-3 frame takes one off, so it follows frame rate, not game ticks.
     */
    private int zoomCooldown = 0;

    private static final int UI_OFFSET_X = -120; // ←好きな値に
    private static final int UI_OFFSET_Y = -25;
    /**
     * All tab rectangles, click areas and graph origins are measured from uiX and uiY, so changing
     * the offsets moves drawing and hit testing together.
     */
    private int uiX() { return this.f_97735_ + UI_OFFSET_X; }
    private int uiY() { return this.f_97736_ + UI_OFFSET_Y; }

    private final RainGaugeMenu menu;

    public RainGaugeScreen(RainGaugeMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.menu = menu;
    }

    private final RainRadarRenderer rainRadar = new RainRadarRenderer();

    private final TemperatureGraphRenderer tempGraph = new TemperatureGraphRenderer();

    private final WindRadarRenderer windRadarRenderer = new WindRadarRenderer();

    private static final ResourceLocation WIND_ICONS =
            ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "textures/gui/wind_arrow_graph.png");

    private final WindGraphRenderer windGraph = new WindGraphRenderer(WIND_ICONS);



    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {



        int currentHour = menu.getCurrentHour();
        float rain = menu.getRain(currentHour);

        // These sizes must match the literal bounds in m_6375_: tab n spans x + 55n to x + 55n +
        // 50, so tab 3 covers x + 165 to x + 215, with 5-pixel gaps.
        int w = 50;
        int h = 16;
        int gap = 55;
        int x = uiX(); int y = uiY();
        // 雨タブ
        guiGraphics.m_280509_(x, y, x + w, y + h, tab == 0 ? 0xFF6666FF : 0xFF444444);
        guiGraphics.m_280488_(this.f_96547_, "Rain", x + 8, y + 4, 0xFFFFFF);

        // 風タブ
        guiGraphics.m_280509_(x + gap, y, x + gap + w, y + h, tab == 1 ? 0xFF66FF66 : 0xFF444444);
        guiGraphics.m_280488_(this.f_96547_, "wind", x + gap + 8, y + 4, 0xFFFFFF);

        // 気温タブ
        guiGraphics.m_280509_(x + gap * 2, y, x + gap * 2 + w, y + h, tab == 2 ? 0xFF66FF66 : 0xFF444444);
        guiGraphics.m_280488_(this.f_96547_, "Temp", x + gap * 2 + 8, y + 4, 0xFFFFFF);

        // 雨レーダータブ
        guiGraphics.m_280509_(x + gap * 3, y, x + gap * 3 + w, y + h, tab == 3 ? 0xFF6666FF : 0xFF444444);
        guiGraphics.m_280488_(this.f_96547_, "Radar", x + gap * 3 + 8, y + 4, 0xFFFFFF);

        // 風レーダータブ
        guiGraphics.m_280509_(x + gap * 4, y, x + gap * 4 + w, y + h, tab == 4 ? 0xFF66FF66 : 0xFF444444);
        guiGraphics.m_280488_(this.f_96547_, "WindRadar", x + gap * 4 + 2, y + 4, 0xFFFFFF);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int tabX = uiX();
        int tabY = uiY();
        int gap = 55;
        // This runs before the tab hit tests, so in tab 3 a right click anywhere, even on another
        // tab, starts a drag instead of switching; in other tabs any button switches tabs.
        if (tab == 3 && button == 1) {
            draggingRadar = true;
            return true;
        }
        // 雨タブ
        if (mouseX >= tabX && mouseX <= tabX + 50 && mouseY >= tabY && mouseY <= tabY + 16) {
            tab = 0;
            return true;
        }

        // 風タブ
        if (mouseX >= tabX +55 && mouseX <= tabX + 105 && mouseY >= tabY && mouseY <= tabY + 16) {
            tab = 1;
            return true;
        }

        // 気温タブ
        if (mouseX >= tabX +110 && mouseX <= tabX + 160 && mouseY >= tabY && mouseY <= tabY + 16) {
            tab = 2;
            return true;
        }

        // 雨レーダータブ
        if (mouseX >= tabX + gap * 3 && mouseX <= tabX + gap * 3 + 50 && mouseY >= tabY && mouseY <= tabY + 16) {
            tab = 3;
            return true;
        }

        // 風レーダータブ
        if (mouseX >= tabX + gap * 4 && mouseX <= tabX + gap * 4 + 50 && mouseY >= tabY && mouseY <= tabY + 16) {
            tab = 4;
            return true;
        }



        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollDelta) {

        if (tab == 3) {
            // The cast truncates, so a delta of 0.5 adds nothing; with the clamp, -1 at 0 stays 0
            // and +1 at 23 stays 23.
            historyOffset += (int) scrollDelta;
            historyOffset = Math.max(0, Math.min(23, historyOffset));

            rainRadar.scroll((int) scrollDelta);

            return true;
        }

        return super.m_6050_(mouseX, mouseY, scrollDelta);
    }
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (tab == 3 && draggingRadar) {

            // Movement is scaled by 5 and negated before truncation, so a drag of dx = 2 passes
            // -10 to the radar.
            double scale = 5.0;

            double moveX = -dx * scale;
            double moveY = -dy * scale;

            rainRadar.drag((int) moveX, (int) moveY);

            return true;
        }

        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 1) {
            draggingRadar = false;
        }

        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (tab == 3) {
            if (keyCode == 295) { // F6 → ズームイン
                // Each press scales zoom by 1.1: from 1.0, two presses in give 1.21, and one press
                // out from 1.21 returns to 1.1.
                rainRadar.setZoom(rainRadar.getZoom() * 1.1);
                zoomCooldown = 15;
                return true;
            }
            if (keyCode == 296) { // F7 → ズームアウト
                rainRadar.setZoom(rainRadar.getZoom() / 1.1);
                zoomCooldown = 15;
                return true;
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Reloading before anything is drawn keeps every tab in this frame on the same data.
        menu.loadFromServer(); // ★ 毎フレーム最新データを取得

        this.m_280273_(guiGraphics); // 背景
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        if (tab == 0) {
            rainGraph.render(guiGraphics, this.f_96547_, menu, uiX(), uiY(), mouseX, mouseY, this.f_96543_, this.f_96544_);
            // renderHover must follow render, since it sizes bars with the axis top that render
            // stored this frame.
            rainGraph.renderHover(guiGraphics, this.f_96547_, menu, mouseX, mouseY, uiX(), uiY());
        }
        if (tab == 1) {
            int graphX = uiX() + 20;
            int graphY = uiY() + 40;
            windGraph.render(guiGraphics, this.f_96547_, menu, graphX, graphY);
            windGraph.renderHover(guiGraphics, mouseX, mouseY, uiX(), uiY(), menu, graphX, graphY, this.f_96547_);
        }


        if (tab == 2) tempGraph.render(guiGraphics, this.f_96547_, menu, uiX() + 20, uiY() + 40,
                mouseX, mouseY);


        if (tab == 3) {
            // Returning here also skips the m_280072_ call at the end for this frame.
            if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;

            Level level = this.f_96541_.f_91074_.m_9236_();

            BlockPos base;
            // The centre comes from Config on each frame, either the gauge block or the player's
            // block position, and it reaches the radar before the engine tick.
            if (Config.RADAR_USE_GAUGE_POSITION.get()) {
                base = menu.getBlockPos();
            } else {
                base = this.f_96541_.f_91074_.m_20183_();
            }
            rainRadar.setLastCenter(base);

            boolean zooming = false;

            if (zoomCooldown > 0) {
                zoomCooldown--;
                zooming = true;
            }

            rainRadar.setZooming(zooming);

    // ★ 雨雲マネージャー呼び出し
    RainRadarEngine.tick(level, base, rainRadar.getZoom());

            // ★ズーム変化時だけ粒子も更新
            if (zooming) {
                RainRadarEngine.tickZoom(level, base, rainRadar.getZoom());
            }
            rainRadar.render(guiGraphics, uiX() + 20, uiY() + 40);
        }

        if (tab == 4) {
            if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;

            Level level = this.f_96541_.f_91074_.m_9236_();
            // Unlike tab 3, the wind radar always centres on the player and ignores the
            // gauge-position setting; it regenerates, updates and draws on every frame.
            BlockPos base = this.f_96541_.f_91074_.m_20183_();

            WindRadarManager.generate(level, base);
            windRadarRenderer.update(level, base);
            windRadarRenderer.render(guiGraphics);
        }

        this.m_280072_(guiGraphics, mouseX, mouseY);
    }
}
