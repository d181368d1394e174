/*
 * Shows the gauge's data in a tabbed container screen: a Home box, then either five main tabs
 * (rain, wind, temperature, wind radar, humidity) or, while rain is open, the rain sub-tabs graph,
 * radar and snow depth. mainTab and subTab are the shared state: the click handler changes them,
 * m_7286_ draws the matching tab bar, and m_88315_ refreshes menu data and picks the renderer to
 * draw. Scroll, right-drag and the F6/F7 keys act only while the rain radar is shown, and they
 * drive the same rainRadar instance that m_88315_ ticks and draws, so its zoom and pan carry over
 * between frames.
 */
package com.priritia.pmwrainmod.client;

import com.priritia.pmwrainmod.Config;
import com.priritia.pmwrainmod.WindRadarManager;
import com.priritia.pmwrainmod.client.radar.RainRadarRenderer;
import com.priritia.pmwrainmod.client.radar.WindRadarRenderer;
import com.priritia.pmwrainmod.menu.RainGaugeMenu;
import com.priritia.pmwrainmod.radar.RainRadarEngine;
import com.priritia.pmwrainmod.text.WarningTicker;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.Level;

public class RainGaugeScreen extends AbstractContainerScreen<RainGaugeMenu> {

        private final RainGraph rainGraph = new RainGraph();
    private final RainGaugeMenu menu;
    /**
     * Starts at 0 with subTab 0, so the screen opens on the rain graph.
     */
    private int mainTab = 0;      // -1 = home, 0..4 = main tabs
    /**
     * Read only while mainTab is 0: 0 is the graph, 1 the radar, 2 snow depth.
     */
    private int subTab = 0;

        private int historyOffset = 0;

    /**
     * Set by a right click on the radar view and cleared by any right-button release, whatever tab
     * is open.
     */
    private boolean draggingRadar = false;
    /**
     * Counts render frames, not ticks: each F6/F7 press sets it to 15, and each radar frame drawn
     * lowers it by one while zoom mode stays on.
     */
    private int zoomCooldown = 0;
    // ================= GUI POSITION OFFSET =================
// UI elements positions here
private static final int UI_OFFSET_X = -120;
/**
 * Tabs, graphs and click boxes are placed relative to uiX()/uiY(), so changing these shifts them
 * together; the humidity graph is the exception, drawn at fixed coordinates.
 */
private static final int UI_OFFSET_Y = -25;

    // convert to designer coordinates
    private int uiX() { return this.f_97735_ + UI_OFFSET_X; }
    private int uiY() { return this.f_97736_ + UI_OFFSET_Y; }

    /**
     * Renderers are held per screen instance, so state such as radar zoom and pan set by the input
     * handlers survives between frames.
     */
    private final RainRadarRenderer rainRadar = new RainRadarRenderer();
    private final TemperatureGraphRenderer tempGraph = new TemperatureGraphRenderer();

    private final WindRadarRenderer windRadarRenderer = new WindRadarRenderer();
    private final HumidityGraphRenderer humidityGraph = new HumidityGraphRenderer();

    
    private final SnowBarGraphRenderer snowGraph = new SnowBarGraphRenderer();


    private static final ResourceLocation WIND_ICONS =
    ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "textures/gui/wind_arrow_graph.png");

    private final WindGraphRenderer windGraph = new WindGraphRenderer(WIND_ICONS);

    public RainGaugeScreen(RainGaugeMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.menu = menu;
    }

    /**
     * Draws only the tab bar; tab content is drawn later in m_88315_.
     */
    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {

        int currentHour = menu.getCurrentHour();
        menu.getRain(currentHour);

int x = uiX();
int y = uiY();
int w = 50;
int h = 16;

// Each tab box is w by h (50 by 16) and boxes start gap (55) apart, leaving 5 px between them;
// m_6375_ repeats these numbers for hit testing, so both must change together.
int gap = 55;   // spacing between sub-tabs

// ---------------- Home Tab (main TOP level) ----------------
guiGraphics.m_280509_(x, y, x + w, y + h, 0xFFAAAAAA);
guiGraphics.m_280488_(this.f_96547_, "Home", x + 5, y + 4, 0xFFFFFF);

// Tab slots start one gap to the right of Home; slot n begins at baseX + gap*n.
int baseX = x + gap;

// ═══════════════════════════════════════════════
//  TAB BAR: home view, rain sub-tabs, or main tabs
// =====================================================
if (mainTab == -1) {

    // Main Tab: Rain
    guiGraphics.m_280509_(baseX, y, baseX + w, y + h, 0xFF444444);
    guiGraphics.m_280488_(this.f_96547_, "Rain FCST", baseX + 2, y + 4, 0xFFFFFF);

    // Main Tab: Wind
    guiGraphics.m_280509_(baseX + gap, y, baseX + gap + w, y + h, 0xFF444444);
    guiGraphics.m_280488_(this.f_96547_, "Wind", baseX + gap + 8, y + 4, 0xFFFFFF);

    // Main Tab: Temp 
    guiGraphics.m_280509_(baseX + gap * 2, y, baseX + gap * 2 + w, y + h, 0xFF444444);
    guiGraphics.m_280488_(this.f_96547_, "Temp", baseX + gap * 2 + 8, y + 4, 0xFFFFFF);

    // Main Tab: Wind Radar
    guiGraphics.m_280509_(baseX + gap * 3, y, baseX + gap * 3 + w, y + h, 0xFF444444);
    guiGraphics.m_280488_(this.f_96547_, "WindRadar", baseX + gap * 3 + 2, y + 4, 0xFFFFFF);

    // Main Tab: Humidity
        guiGraphics.m_280509_(baseX + gap * 4, y, baseX + gap * 4 + w, y + h, 0xFF444444);
    guiGraphics.m_280488_(this.f_96547_, "Humidity", baseX + gap * 4 + 2, y + 4, 0xFFFFFF);

    }


else if (mainTab == 0) {

// Rain Tab button 
guiGraphics.m_280509_(baseX, y, baseX + w, y + h, 0xFF6666FF);
guiGraphics.m_280488_(this.f_96547_, "Rain FCST", baseX + 2, y + 4, 0xFFFFFF);

// Graph Tab button 
guiGraphics.m_280509_(baseX + gap, y, baseX + gap + w, y + h, (subTab == 0 ? 0xFF6666FF : 0xFF444444));
guiGraphics.m_280488_(this.f_96547_, "Graph", baseX + gap + 5, y + 4, 0xFFFFFF);

// Radar Tab button 
guiGraphics.m_280509_(baseX + gap * 2, y, baseX + gap * 2 + w, y + h, (subTab == 1 ? 0xFF6666FF : 0xFF444444));
guiGraphics.m_280488_(this.f_96547_, "Radar", baseX + gap * 2 + 5, y + 4, 0xFFFFFF);

// Snow Depth Bar Graph Tab
guiGraphics.m_280509_(baseX + gap * 3, y, baseX + gap * 3 + w, y + h, (subTab == 2 ? 0xFF66FF66 : 0xFF444444));
guiGraphics.m_280488_(this.f_96547_, "Snow-depth", baseX + gap * 3 + 2, y + 4, 0xFFFFFF);

}

else {
    // Top-level tabs Rain / Wind / Temp / WindRadar / Humidity
    guiGraphics.m_280509_(baseX, y, baseX + w, y + h, (mainTab == 0 ? 0xFF6666FF : 0xFF444444));
    guiGraphics.m_280488_(this.f_96547_, "Rain FCST", baseX + 2, y + 4, 0xFFFFFF);
    
    guiGraphics.m_280509_(baseX + gap, y, baseX + gap + w, y + h, (mainTab == 1 ? 0xFF66FF66 : 0xFF444444));
    guiGraphics.m_280488_(this.f_96547_, "Wind", baseX + gap + 8, y + 4, 0xFFFFFF);

    guiGraphics.m_280509_(baseX + gap * 2, y, baseX + gap * 2 + w, y + h, (mainTab == 2 ? 0xFF66FF66 : 0xFF444444));
    guiGraphics.m_280488_(this.f_96547_, "Temp", baseX + gap * 2 + 8, y + 4, 0xFFFFFF);

    guiGraphics.m_280509_(baseX + gap * 3, y, baseX + gap * 3 + w, y + h, (mainTab == 3 ? 0xFF66FF66 : 0xFF444444));
    guiGraphics.m_280488_(this.f_96547_, "WindRadar", baseX + gap * 3 + 2, y + 4, 0xFFFFFF);

    guiGraphics.m_280509_(baseX + gap * 4, y, baseX + gap * 4 + w, y + h, (mainTab == 4 ? 0xFF66AAFF : 0xFF444444));
    guiGraphics.m_280488_(this.f_96547_, "Humidity", baseX + gap * 4 + 2, y + 4, 0xFFFFFF);
}

}


 @Override
public boolean m_6375_(double mouseX, double mouseY, int button) {

    int tabX = uiX();
    int tabY = uiY();
    int gap = 55;
    int baseX = tabX + gap;


    // RIGHT CLICK → start dragging radar
    if(mainTab == 0 && subTab == 1 && button == 1) {
            draggingRadar = true;
            return true; // consume click
        }

    // ---- Tab bar ----
    if(mouseY >= tabY && mouseY <= tabY + 16) {

        if(mouseX >= tabX && mouseX <= tabX + 50) { mainTab = -1; return true; }

        if(mainTab == 0) {
            // Rain tab => 4 sub tabs
            if(mouseX >= baseX && mouseX <= baseX + 50) { subTab = 0; return true; }          // Rain FCST
            // The Rain FCST slot and the Graph slot both select subTab 0.
            if(mouseX >= baseX + gap && mouseX <= baseX + gap + 50) { subTab = 0; return true; } // Graph
            if(mouseX >= baseX + gap*2 && mouseX <= baseX + gap*2 + 50) { subTab = 1; return true; } // Radar
            if(mouseX >= baseX + gap*3 && mouseX <= baseX + gap*3 + 50) { subTab = 2; return true; } // Snow Depth
            // Clicks in the gaps or past the last rain sub-tab return false without reaching the
            // superclass.
            return false;
        } else {
            // Non-rain => 5 main tabs
            if(mouseX >= baseX && mouseX <= baseX + 50) { mainTab = 0; subTab = 0; return true; }  // Rain
            if(mouseX >= baseX + gap && mouseX <= baseX + gap + 50) { mainTab = 1; return true; }  // Wind
            if(mouseX >= (baseX + gap*2) && mouseX <= (baseX + gap*2) + 50) { mainTab = 2; return true; } // Temp
        
                if(mouseX >= (baseX + gap*3) && mouseX <= (baseX + gap*3) + 50) { mainTab = 3; return true; } // W-RADAR
        
               if(mouseX >= (baseX + gap*4) && mouseX <= (baseX + gap*4) + 50) { mainTab = 4; return true; } // HUMIDITY

                }
    }

    // Only clicks outside the bar, or in the gaps between main tabs, reach the superclass.
    return super.m_6375_(mouseX, mouseY, button);
}

@Override
public boolean m_6050_(double mouseX, double mouseY, double scrollDelta) {
    if(mainTab == 0 && subTab == 1) {
        historyOffset += (int)scrollDelta;
        // Keeps historyOffset within 0..23; the int cast turns fractional scroll amounts below 1
        // into 0.
        historyOffset = Math.max(0, Math.min(23, historyOffset));
        rainRadar.scroll((int)scrollDelta);
        return true;
    }
    return super.m_6050_(mouseX, mouseY, scrollDelta);
}

@Override
public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
    if(mainTab == 0 && subTab == 1 && draggingRadar) {
        // Movement is scaled by 5 and negated, so the map pans opposite to the pointer; for
        // example, dx 1.5 becomes -7 after truncation.
        rainRadar.drag(
                (int)(-dx * 5.0),
                (int)(-dy * 5.0)
        );
        return true;
    }
    return super.m_7979_(mouseX, mouseY, button, dx, dy);
}


@Override
public boolean m_6348_(double mouseX, double mouseY, int button) {
    // Any right-button release ends dragging, even outside the radar view, so a drag cannot stay
    // set after switching tabs.
    if(button == 1) draggingRadar = false;
    return super.m_6348_(mouseX, mouseY, button);
}

@Override
public boolean m_7933_(int keyCode, int scanCode, int modifiers) {

    if(mainTab == 0 && subTab == 1) {
        // Each press scales zoom by a factor of 1.1 in or out and restarts the 15-frame zoom
        // window that m_88315_ reads.
        if(keyCode == 295) { // F6
            rainRadar.setZoom(rainRadar.getZoom() * 1.1);
            zoomCooldown = 15;
            return true;
        }
        if(keyCode == 296) { // F7
            rainRadar.setZoom(rainRadar.getZoom() / 1.1);
            zoomCooldown = 15;
            return true;
        }
    }

    return super.m_7933_(keyCode, scanCode, modifiers);
}


/**
 * Per-frame order: refresh menu data, draw the background and base screen, tick and draw warnings,
 * draw the active tab, then the tooltip.
 */
@Override
public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {

    // Runs at the start of every frame, before any tab reads hours, rain, snow or humidity from
    // the menu.
    menu.loadFromServer();

    // Render screen background
    this.m_280273_(guiGraphics);

    // Render components & labels
    super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        // Warnings are advanced and drawn on every tab, before the tab-specific content.
        WeatherWarningController.tick(menu.getBlockPos(), menu.getCurrentHour());

    WarningTicker.render(guiGraphics, this.f_96543_);

        if (mainTab == 0) {
            if (subTab == 0) {
                rainGraph.render(guiGraphics, this.f_96547_, menu, uiX(), uiY(), mouseX, mouseY, this.f_96543_, this.f_96544_);
                rainGraph.renderHover(guiGraphics, this.f_96547_, menu, mouseX, mouseY, uiX(), uiY());
            }

            if (subTab == 1) {
                // Returning here also skips the tooltip call at the end of the method.
                if(this.f_96541_ == null || this.f_96541_.f_91074_ == null) return;

                Level level =
                        this.f_96541_.f_91074_.m_9236_();

                // Radar center: gauge or player position, depending on config
                BlockPos base = Config.RADAR_USE_GAUGE_POSITION.get() ? menu.getBlockPos() : this.f_96541_.f_91074_.m_20183_();
                // setLastCenter gets the same position that the engine tick receives, so drawing
                // and data share one center.
                rainRadar.setLastCenter(base);

                // ZOOM MODE FLAG
                boolean zooming = false;
                // For example, after one key press this is true for the next 15 radar frames.
                if(zoomCooldown > 0) {
                    zoomCooldown--;
                    zooming = true;
                }

                rainRadar.setZooming(zooming);

                // tick radar normally
                RainRadarEngine.tick(
                        level,
                        base,
                        rainRadar.getZoom()
                );

                // Tick zoom only while a zoom key was recently pressed
                if(zooming) {
                    RainRadarEngine.tickZoom(
                            level,
                            base,
                            rainRadar.getZoom()
                    );
                }

                rainRadar.render(
                        guiGraphics,
                        uiX() + 40,
                        uiY() + 30
                );
            }

                    if (subTab == 2) {
        // --- Snow depth bar graph tab ---
        float[] snow = new float[24];
        int currentHour = menu.getCurrentHour();
        for (int i = 0; i < 24; i++) {
            int hourLabel = (currentHour - (23 - i) + 24) % 24;
            snow[i] = menu.getSnowDepth(hourLabel);
        }

        int graphX = uiX() + 20;
        int graphY = uiY() + 40;

        // Render bars
        snowGraph.render(guiGraphics, graphX, graphY, snow, currentHour, this.f_96547_);

        // Render hover tooltip
        snowGraph.renderHover(guiGraphics, mouseX, mouseY, this.f_97735_, this.f_97736_, snow, currentHour, this.f_96547_, graphX, graphY);
    }


        }

        // These branches are separate ifs, but mainTab holds a single value, so at most one of
        // them draws.
        if(mainTab == 1) {
            int graphX = uiX() + 20;
            int graphY = uiY() + 40;
            windGraph.render(guiGraphics, this.f_96547_, menu, graphX, graphY);
            windGraph.renderHover(guiGraphics, mouseX, mouseY, uiX(), uiY(), menu, graphX, graphY, this.f_96547_);
        }

        if(mainTab == 2) {
            int graphX = uiX() + 20;
            int graphY = uiY() + 40;
            // The temperature graph takes the mouse position itself, so no separate hover call is
            // made.
            tempGraph.render(guiGraphics, this.f_96547_, menu, graphX, graphY, mouseX, mouseY);
        }

            if (mainTab == 3) {

    // Same guard as the radar tab: without a player there is no level or position to sample, and
    // the tooltip is skipped as well.
    if(this.f_96541_ == null || this.f_96541_.f_91074_ == null)
        return;

    Level level =
            this.f_96541_.f_91074_.m_9236_();

    // Always centred on the player, never the gauge, unlike the rain radar's config choice.
    BlockPos playerPos = this.f_96541_.f_91074_.m_20183_();

    // regenerate wind map given current weather state (use player's position for global wind)
    WindRadarManager.generate(level, playerPos);

    // update renderer sampling
    windRadarRenderer.update(level, playerPos);

    // render radar window
    windRadarRenderer.render(guiGraphics);
}

if (mainTab == 4) {

    int currentHour = menu.getCurrentHour();
    float[] humidity = new float[24];

    for (int i = 0; i < 24; i++) {
        // Same oldest-first order as the snow tab, so the graph's hour labels put currentHour at
        // index 23.
        int hourLabel = (currentHour - (23 - i) + 24) % 24;
        humidity[i] = menu.getHumidity(hourLabel);
    }

    // Drawn at fixed coordinates 170,40, so unlike the other tabs it does not follow uiX()/uiY().
    humidityGraph.render(guiGraphics, 170, 40, humidity, currentHour);
}

// tooltip
this.m_280072_(guiGraphics, mouseX, mouseY);
}

}
