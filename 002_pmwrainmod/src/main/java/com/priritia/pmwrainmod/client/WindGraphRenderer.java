/*
 * Draws a 24-hour wind chart: a thick line of speeds, a rotated and tinted icon at each hour, axis
 * and hour labels. renderHover separately draws a tooltip for the hour nearest the mouse. Menu
 * speeds are treated as mph: getDisplayWind converts them to m/s when Config asks for it, and
 * getWindColor always converts mph to m/s for its bands. Column i holds hour (currentHour - 23 +
 * i) mod 24. drawWindIcon pushes the pose and tints the shader, then restores both, so later draws
 * are neither rotated nor tinted.
 */
package com.priritia.pmwrainmod.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.priritia.pmwrainmod.Config;
import com.priritia.pmwrainmod.menu.RainGaugeMenu;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class WindGraphRenderer
{
    private static final int WIND_GRAPH_HEIGHT = 60;
    private static final int WIND_GRAPH_WIDTH = 160;
    private static final int WIND_POINTS = 24;
    /**
     * 160 / 24 truncates to 6 px, so the 24 points span only 0–138 px of the 160 px background.
     */
    private static final int STEP_X = WIND_GRAPH_WIDTH / WIND_POINTS;

    /**
     * The icon texture is supplied by the constructor and used both to bind the shader texture and
     * in the icon draw.
     */
    private final ResourceLocation WIND_ICONS;

    public WindGraphRenderer(ResourceLocation icon)
    {
        this.WIND_ICONS = icon;
    }

    public void render(
            GuiGraphics g,
            Font font,
            RainGaugeMenu menu,
            int graphLeft,
            int graphTop)
    {
        int currentHour = menu.getCurrentHour();

        // =========================
        // Title
        // =========================
        g.m_280488_(font, "24 Hour Wind", graphLeft, graphTop - 15, 0xFFAAFFAA);

        // =========================
        // Find max wind speed
        // =========================
        float maxWind = 0f;

        // The maximum is taken in display units. It is raised to at least 1, so the scale always
        // covers 0–1 or more and the divisions below never divide by zero.
        for (int i = 0; i < 24; i++)
        maxWind = Math.max(maxWind, getDisplayWind(menu.getWindSpeed(i)));

        if (maxWind < 1f)
        maxWind = 1f;

        // =========================
        // Background
        // =========================
        g.m_280509_(
                graphLeft,
                graphTop,
                graphLeft + WIND_GRAPH_WIDTH,
                graphTop + WIND_GRAPH_HEIGHT,
                0xFFEEEEEE
        );

        String unit = getWindUnit();

        g.m_280488_(
                font,
                unit,
                graphLeft - 28,
                graphTop - 18,
                0xFF444444
        );

        // =========================
        // Y Axis text
        // =========================
        for (int i = 0; i <= 5; i++)
        {
            // Six labels from 0 to maxWind in fifths. Example with maxWind 10: 0, 2, …, 10, 12 px
            // apart, each with a 3 px tick left of the graph.
            float value = maxWind * i / 5f;

            int y =
                    graphTop +
                            WIND_GRAPH_HEIGHT -
                            (int)((value / maxWind) * WIND_GRAPH_HEIGHT);

            g.m_280488_(
                    font,
                    String.format("%.1f", value),
                    graphLeft - 30,
                    y - 4,
                    0xFF444444
            );

            g.m_280509_(graphLeft - 3, y, graphLeft, y + 1, 0xFF444444);
        }

        // =========================
        // Draw graph line (BACKGROUND)
        // =========================
        for (int i = 0; i < 23; i++)
        {
            // h1 and h2 are neighbouring columns. All line segments are drawn before any icon, so
            // the icons sit on top.
            int h1 = (currentHour - 23 + i + 24) % 24;
            int h2 = (currentHour - 23 + i + 1 + 24) % 24;

            float s1 = getDisplayWind(menu.getWindSpeed(h1));
            float s2 = getDisplayWind(menu.getWindSpeed(h2));

            int x1 = graphLeft + i * STEP_X;
            int x2 = graphLeft + (i + 1) * STEP_X;

            int y1 = graphTop + WIND_GRAPH_HEIGHT -
                    (int)((s1 / maxWind) * WIND_GRAPH_HEIGHT);

            int y2 = graphTop + WIND_GRAPH_HEIGHT -
                    (int)((s2 / maxWind) * WIND_GRAPH_HEIGHT);

            drawThickLine(g, x1, y1, x2, y2, 0xFF00AAFF, 3);
        }

        // =========================
        // Draw arrows (ON TOP)
        // =========================
        for (int i = 0; i < WIND_POINTS; i++)
        {
            int hour = (currentHour - 23 + i + 24) % 24;

            float speed =
                    getDisplayWind(menu.getWindSpeed(hour));

            int angle = menu.getWindAngle(hour);

            int x =
                    graphLeft + i * STEP_X;

            int y =
                    graphTop +
                            WIND_GRAPH_HEIGHT -
                            (int)((speed / maxWind) *
                                    WIND_GRAPH_HEIGHT);

            // The colour uses the raw speed, not the display speed, because getWindColor converts
            // from mph itself.
            int color =
                    getWindColor(menu.getWindSpeed(hour));

            // Each icon is 64 px square, centred on its data point.
            drawWindIcon(g, x, y, 64, angle, color);
        }

        // =========================
        // Hour labels
        // =========================
        for (int i = 0; i < WIND_POINTS; i += 3)
        {
            int hour = (currentHour - 23 + i + 24) % 24;

            // Each label is shifted 6 px left of its point.
            int x = graphLeft + i * STEP_X - 6;
            int y = graphTop + WIND_GRAPH_HEIGHT + 5;

            g.m_280488_(
                    font,
                    String.valueOf(hour),
                    x,
                    y,
                    0xFF444444
            );
        }
    }

    // ==========================================
    // Wind Icon Renderer (SAME coordinate space)
    // ==========================================
    private void drawWindIcon(
            GuiGraphics g,
            int x,
            int y,
            int size,
            float angle,
            int color
    ) {

        PoseStack pose = g.m_280168_();

        // This push pairs with the pop at the end. The translate then rotate order makes the icon
        // turn about (x, y).
        pose.m_85836_();

        pose.m_252880_(x, y, 0);

        pose.m_252781_(
                Axis.f_252403_.m_252977_(angle)
        );

        RenderSystem.setShaderTexture(
                0,
                WIND_ICONS
        );

        // Splits the packed colour into red, green and blue fractions and ignores its alpha.
        // Example: 0xFF00AAFF gives 0, 170/255 ≈ 0.667 and 1.
        RenderSystem.setShaderColor(
                ((color >> 16) & 0xFF) / 255f,
                ((color >> 8) & 0xFF) / 255f,
                (color & 0xFF) / 255f,
                1f
        );

        // The icon is placed at -size/2 so its centre lands on the translated, rotated origin.
        g.m_280411_(
                WIND_ICONS,
                -size / 2,
                -size / 2,
                size,
                size,
                0,
                0,
                512,
                512,
                512,
                512
        );

        // Resets the tint to white so later draws keep their own colours.
        RenderSystem.setShaderColor(
                1f,
                1f,
                1f,
                1f
        );

        pose.m_85849_();
    }

    // ==========================
    // Thick Line Helper
    // ==========================
    private void drawThickLine(
            GuiGraphics g,

            int x1,
            int y1,
            int x2,
            int y2,

            int color,
            int t
    )
    {
        int dx = x2 - x1;
        int dy = y2 - y1;

        // The endpoints must differ, or steps is 0 in the divisions below. Callers here pass x
        // values STEP_X apart, so steps is at least 6.
        int steps =
                Math.max(
                        Math.abs(dx),
                        Math.abs(dy)
                );

        for (int i = 0; i <= steps; i++)
        {
            int px =
                    x1 + (dx * i / steps);

            int py =
                    y1 + (dy * i / steps);

            // Each step stamps a square of offsets -t/2 to t/2. With t = 3 that is -1 to 1, a 3×3
            // block of 9 pixels.
            for (
                    int tx = -t / 2;
                    tx <= t / 2;
                    tx++
            )
            {
                for (
                        int ty = -t / 2;
                        ty <= t / 2;
                        ty++
                )
                {
                    g.m_280509_(
                            px + tx,
                            py + ty,
                            px + tx + 1,
                            py + ty + 1,
                            color
                    );
                }
            }
        }
    }

    // ==========================
    // Hover Tooltip
    // ==========================
    public void renderHover(
            GuiGraphics g,

            int mouseX,
            int mouseY,

            int guiLeft,
            int guiTop,

            RainGaugeMenu menu,

            int graphLeft,
            int graphTop,

            Font font
    )
    {
        int currentHour =
                menu.getCurrentHour();

        // Index of the data point nearest to the mouse
        int nearestIndex =
                (int)((mouseX - graphLeft + STEP_X / 2.0f) / STEP_X);

        if (
                nearestIndex < 0 ||
                        nearestIndex >= WIND_POINTS
        )
            return;

        if (
                mouseY < graphTop ||
                        mouseY > graphTop + WIND_GRAPH_HEIGHT
        )
            return;

        // Same column-to-hour mapping as the chart.
        int hour =
                (currentHour - 23 + nearestIndex + 24) % 24;

        float speed =
                getDisplayWind(
                        menu.getWindSpeed(hour)
                );

        // A 12-hour clock with the AM/PM marker first. Example for hour 15 at 4.2 mph from 30°:
        // "PM 3: 4.2 mph NNE".
        int displayHour = hour % 12;
        if (displayHour == 0)
            displayHour = 12;

        String ampm =
                hour < 12
                        ? "AM"
                        : "PM";

        String dir =
                getWindDirection16(
                        menu.getWindAngle(hour)
                );

        String text =
                String.format(
                        "%s %d: %.1f %s %s",
                        ampm,
                        displayHour,
                        speed,
                        getWindUnit(),
                        dir
                );

        int pad = 4;

        int x1 =
                mouseX + 12;

        int y1 =
                mouseY + 2;

        int x2 =
                x1 +
                        font.m_92895_(text) +
                        pad * 2;

        // 9 = font line height
        int y2 =
                y1 +
                        9 +
                        pad;

        g.m_280509_(
                x1,
                y1,
                x2,
                y2,
                0xAA000000
        );

        g.m_280488_(
                font,
                text,
                x1 + pad,
                y1 + 2,
                0xFFFFFFFF
        );
    }

    private String getWindDirection16(float angle)
    {
        String[] dirs =
                {
                        "N",
                        "NNE",
                        "NE",
                        "ENE",
                        "E",
                        "ESE",
                        "SE",
                        "SSE",
                        "S",
                        "SSW",
                        "SW",
                        "WSW",
                        "W",
                        "WNW",
                        "NW",
                        "NNW"
                };

        // Each of the 16 sectors is 22.5° wide and rounded to the nearest one. Example: 30 / 22.5
        // = 1.33 rounds to 1 (NNE). 350 gives 15.56, which rounds to 16, and % 16 wraps it to 0
        // (N).
        int index =
                Math.round(angle / 22.5f) % 16;

        return dirs[index];
    }

    private int getWindColor(float speedMph)
    {
        // 1 mph = 0.44704 m/s. Example: 20 mph is 8.94 m/s, which takes the third band. Each band
        // excludes its upper bound.
        float speedMs = speedMph * 0.44704f;

        if (speedMs < 2)
            return 0xFF66CCFF;

        if (speedMs < 5)
            return 0xFF00AAFF;

        if (speedMs < 10)
            return 0xFFFFFF00;

        if (speedMs < 15)
            return 0xFFFF8800;

        return 0xFFFF0000;
    }

    private float getDisplayWind(float raw)
    {
        // Uses the same mph to m/s factor as getWindColor, so the axis, line and tooltip all agree
        // with the unit from getWindUnit.
        return Config.USE_METERS_PER_SECOND.get()
                ? raw * 0.44704f
                : raw;
    }

    private String getWindUnit()
    {
        return Config.USE_METERS_PER_SECOND.get()
                ? "m/s"
                : "mph";
    }
}
