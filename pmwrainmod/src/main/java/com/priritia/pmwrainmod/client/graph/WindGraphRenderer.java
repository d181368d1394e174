/*
 * Draws a 24-hour wind chart from a RainGaugeMenu: an auto-scaled axis, a thick line through the
 * hourly speeds, a rotated and tinted icon at each reading, and a tooltip for the point nearest
 * the cursor. Position i reads hour (currentHour - 23 + i) mod 24 from the menu, so points run
 * from oldest to newest, with the newest at the right. Speeds are read as mph and converted only
 * for display when Config.USE_METERS_PER_SECOND is set. Icon colours always come from m/s bands
 * applied to the raw value. render and renderHover use the same 6 px spacing, so the hover index
 * matches the drawn points.
 */
package com.priritia.pmwrainmod.client.graph;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.priritia.pmwrainmod.Config;
import com.priritia.pmwrainmod.menu.RainGaugeMenu;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class WindGraphRenderer {

    private static final int WIND_GRAPH_HEIGHT = 60;
    private static final int WIND_GRAPH_WIDTH = 160;
    private static final int WIND_POINTS = 24;
    /**
     * 160 / 24 in integer maths gives 6, so the last point sits 138 px right of the graph's left
     * edge.
     */
    private static final int STEP_X = WIND_GRAPH_WIDTH / WIND_POINTS;

    /**
     * Texture used for every wind icon; its full 512 by 512 area is scaled down to one step.
     */
    private final ResourceLocation windIcons;

    public WindGraphRenderer(ResourceLocation icon){
        this.windIcons = icon;
    }

    public void render(GuiGraphics g, Font font, RainGaugeMenu menu, int graphLeft, int graphTop) {

        int currentHour = menu.getCurrentHour();

        g.drawString(font, "24 Hour Wind",
                graphLeft, graphTop - 15, 0xFFAAFFAA);

        float maxWind = 0;

        for(int i=0;i<WIND_POINTS;i++)
            maxWind = Math.max(maxWind, getDisplayWind(menu.getWindSpeed(i)));

        // A floor of 1 keeps the scale from dividing by zero when every speed is 0, and stops
        // near-calm hours from filling the full height.
        if(maxWind < 1) maxWind = 1;

        int graphWidth = WIND_GRAPH_WIDTH;
        int graphHeight = WIND_GRAPH_HEIGHT;
        int stepX = WIND_GRAPH_WIDTH / WIND_POINTS;

        // Graph background
        g.fill(graphLeft, graphTop, graphLeft + graphWidth, graphTop + graphHeight, 0xFFEEEEEE);

        // Y-axis label
        g.drawString(font, getWindUnit(), graphLeft - 28, graphTop - 18, 0xFF444444);
        // Y-axis labels (ticks + numbers)
        int ySteps = 5; // number of tick intervals
        // Six labels, evenly spaced from 0 to maxWind. With a maxWind of 12.5 they read 0.0, 2.5,
        // 5.0, 7.5, 10.0 and 12.5.
        for (int i = 0; i <= ySteps; i++) {
            float value = maxWind * i / ySteps;
            int y = graphTop + graphHeight - (int)(value / maxWind * graphHeight);

            // Tick label
            g.drawString(font, String.format("%.1f", value), graphLeft - 30, y - 4, 0xFF444444);

            // Horizontal tick line
            g.fill(graphLeft - 3, y, graphLeft, y + 1, 0xFF444444); // tiny line
        }

        // --- Draw thick wind line (oldest to newest) ---
        for (int i = 0; i < 23; i++) {
            // Segment i joins point i to point i+1. With currentHour 5, segment 0 runs from hour 6
            // to hour 7 and segment 22 runs from hour 4 to hour 5.
            int h1 = (currentHour - 23 + i + 24) % 24;
            int h2 = (currentHour - 23 + i + 1 + 24) % 24;

            float s1 = getDisplayWind(menu.getWindSpeed(h1));
            float s2 = getDisplayWind(menu.getWindSpeed(h2));

            int x1 = graphLeft + i * stepX;
            int x2 = graphLeft + (i + 1) * stepX;
            int y1 = graphTop + graphHeight - (int)(s1 / maxWind * graphHeight);
            int y2 = graphTop + graphHeight - (int)(s2 / maxWind * graphHeight);

            // Thicker line
            drawThickLine(g, x1, y1, x2, y2, 0xFF00AAFF, 3); // 3 px thick
        }

        // --- Draw wind icons ---
        for (int i = 0; i < WIND_POINTS; i++) {
            int hour = (currentHour - 23 + i + 24) % 24;
            float speed = getDisplayWind(menu.getWindSpeed(hour));
            int angle = menu.getWindAngle(hour);
            int x = graphLeft + i * stepX;
            int y = graphTop + graphHeight - (int)(speed / maxWind * graphHeight);

            int color = getWindColor(menu.getWindSpeed(hour)); // pass raw mph
            // Icons are drawn after the line so they sit on top of it, one step wide so that
            // neighbours do not cover each other or the line.
            drawWindIcon(g, x, y, stepX, angle, color);
        }

        // Hour labels appear at every third point, shifted 6 px left of their point.
        for (int i = 0; i < WIND_POINTS; i += 3) {
            int hour = (currentHour - 23 + i + 24) % 24;
            int x = graphLeft + i * stepX - 6;
            int y = graphTop + graphHeight + 5;
            g.drawString(font, String.valueOf(hour), x, y, 0xFF444444);
        }

    }

    /**
     * Pushing and popping the pose around the translate and rotate keeps later drawing unrotated.
     * The icon is blitted centred on the origin, so it turns about the data point.
     */
    private void drawWindIcon(GuiGraphics g, int x, int y, int size, float angleDeg, int color) {
        PoseStack pose = g.pose();
        pose.pushPose();

        pose.translate(x, y, 0);
        pose.mulPose(Axis.ZP.rotationDegrees(angleDeg));

        RenderSystem.setShaderTexture(0, windIcons);

        // Apply color
        RenderSystem.setShaderColor(
                ((color >> 16) & 0xFF) / 255f, // R
                ((color >> 8) & 0xFF) / 255f,  // G
                (color & 0xFF) / 255f,         // B
                1f
        );

        g.blit(windIcons, -size/2, -size/2, size, size, 0, 0, 512, 512, 512, 512);

        // Reset color so other textures aren't tinted
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        pose.popPose();
    }

    /**
     * Walks steps+1 evenly spaced integer points from start to end and stamps a square of 1 px
     * fills at each. Taking steps as the larger of |dx| and |dy| leaves no gaps. A thickness of 3
     * gives offsets -1 to 1, so 9 fills per point.
     */
    private void drawThickLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color, int thickness) {
        // Basic thick line using multiple filled rectangles
        int dx = x2 - x1;
        int dy = y2 - y1;
        int steps = Math.max(Math.abs(dx), Math.abs(dy));
        for (int i = 0; i <= steps; i++) {
            int px = x1 + dx * i / steps;
            int py = y1 + dy * i / steps;
            for (int tx = -thickness/2; tx <= thickness/2; tx++) {
                for (int ty = -thickness/2; ty <= thickness/2; ty++) {
                    g.fill(px + tx, py + ty, px + tx + 1, py + ty + 1, color);
                }
            }
        }
    }

    public void renderHover(GuiGraphics g, int mouseX, int mouseY, int guiLeft, int guiTop,
                            RainGaugeMenu menu, int graphLeft, int graphTop, Font font) {

        // The mouse is made relative to the GUI origin to match graphLeft and graphTop. The
        // tooltip is drawn at the raw mouse position.
        int localMouseX = mouseX - guiLeft;
        int localMouseY = mouseY - guiTop;

        int currentHour = menu.getCurrentHour(); // newest reading hour

        // --- Hover detection (nearest x) ---
        int nearestIndex = Math.round((localMouseX - graphLeft) / (float) STEP_X);
        // Rounding picks the nearest point: an offset of 8 px gives 1.33 and index 1, while 10 px
        // gives 1.67 and index 2. Offsets down to -3 still round to index 0, and any index outside
        // 0 to 23 shows nothing.
        if (nearestIndex < 0 || nearestIndex >= WIND_POINTS) return;

        // Only show if mouse is vertically within the graph
        if (localMouseY < graphTop || localMouseY > graphTop + WIND_GRAPH_HEIGHT) return;

        // Calculate actual hour for this point
        int hour = (currentHour - (WIND_POINTS - 1) + nearestIndex + 24) % 24;
        float speed = getDisplayWind(menu.getWindSpeed(hour));

        // Convert to 12-hour display
        int displayHour = hour % 12;
        // Hour 0 shows as AM 12 and hour 12 as PM 12.
        if (displayHour == 0) displayHour = 12;
        String ampm = hour < 12 ? "AM" : "PM";

        String dir = getWindDirection16(menu.getWindAngle(hour));
        // Example text: PM 3: 4.5 mph NNE.
        String text = String.format("%s %d: %.1f %s %s", ampm, displayHour, speed, getWindUnit(), dir);

        // Draw tooltip near cursor
        int pad = 4;
        int x1 = mouseX + 12;
        int y1 = mouseY + 2;
        int x2 = x1 + font.width(text) + pad * 2;
        int y2 = y1 + font.lineHeight + pad;

        g.fill(x1, y1, x2, y2, 0xAA000000); // semi-transparent black
        g.drawString(font, text, x1 + pad, y1 + 2, 0xFFFFFFFF);
    }

    private String getWindDirection16(float angleDeg) {
        String[] dirs = {
                "N","NNE","NE","ENE",
                "E","ESE","SE","SSE",
                "S","SSW","SW","WSW",
                "W","WNW","NW","NNW"
        };

        // Each sector is 22.5°
        int index = Math.round(angleDeg / 22.5f) % 16;
        // Each direction covers 11.25 degrees either side of its heading, and the mod folds a full
        // turn back to N. For example, 350 gives 15.56, which rounds to 16 and maps to N, while 33
        // gives 1.47 and maps to NNE.
        return dirs[index];
    }
    private int getWindColor(float speedMph) {
        // 0.44704 is the number of m/s in one mph. The bands are in m/s whatever unit is
        // displayed, so 10 mph becomes 4.47 m/s and falls in the 0xFF00AAFF band.
        float speedMs = speedMph * 0.44704f;

        if (speedMs < 2) return 0xFF66CCFF;
        if (speedMs < 5) return 0xFF00AAFF;
        if (speedMs < 10) return 0xFFFFFF00;
        if (speedMs < 15) return 0xFFFF8800;

        return 0xFFFF0000;
    }

    private float getDisplayWind(float raw) {
        // Raw values are mph; the same factor as in getWindColor converts them to m/s when that
        // option is on.
        return Config.USE_METERS_PER_SECOND.get() ? raw * 0.44704f : raw;
    }

    private String getWindUnit() {
        // Reads the same option as getDisplayWind on each call, so the label always matches the
        // numbers shown.
        return Config.USE_METERS_PER_SECOND.get() ? "m/s" : "mph";
    }
}
