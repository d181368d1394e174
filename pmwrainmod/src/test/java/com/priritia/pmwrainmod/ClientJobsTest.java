package com.priritia.pmwrainmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import com.mojang.blaze3d.platform.NativeImage;
import com.priritia.pmwrainmod.client.ClientTickHandler;
import com.priritia.pmwrainmod.client.RainGaugeScreen;
import com.priritia.pmwrainmod.radar.RainRadarManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client-side jobs: screens, renderers, payloads, sound and fog, through the stand-in client. */
class ClientJobsTest {
    @TempDir Path world;

    @Test
    void gaugeScreenTabsDrawTheGaugesData() throws Exception {
        Game game = Game.start(world);
        game.run("place rain_gauge 0 64 0", "weather precip 0.8 temp 24 dew 20 wind 6 2", "tick 1200", "use 0 64 0");
        String[] expected = {"Total (24h):", "24 Hour Temperature", "Temperature: 1", "24 Hour Wind", "W", "0%",
                "X: 0 Z: 0", "Snow Depth (cm)"};
        // Opaque art in place of the blank placeholders: the panel's last texel column is red, the rest blue.
        DynamicTexture panel = art(16, 0xFFFF0000, 0xFF0000FF), icon = art(16, 0xFFFFFFFF, 0xFFFFFFFF);
        Minecraft.getInstance().getTextureManager().register(ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "textures/gui/rain_gauge_gui.png"), panel);
        Minecraft.getInstance().getTextureManager().register(ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "textures/gui/wind_arrow_graph.png"), icon);
        for (int tab = 0; tab < 8; tab++) {
            String out = game.run("screen tab " + tab, "screen text", "screenshot " + world.resolve("tab" + tab + ".png"));
            assertTrue(out.contains("[screen] " + expected[tab]), "tab " + tab + ": " + out);
            assertTrue(Files.size(world.resolve("tab" + tab + ".png")) > 0, out);
        }
        panel.close();
        icon.close();
        int left = (Minecraft.GUI_WIDTH - 360) / 2, top = (Minecraft.GUI_HEIGHT - 240) / 2;
        // The 360 px wide panel shows its whole texture, up to the last column.
        assertEquals(0xFFFF0000, ImageIO.read(world.resolve("tab0.png").toFile()).getRGB(left + 359, top + 120));
        // The wind icons leave the graph's background clear 20 px above a calm hour's point.
        assertEquals(0xFFEEEEEE, ImageIO.read(world.resolve("tab3.png").toFile()).getRGB(left + 230, top + 170));
        // The rain radar's border starts 6 px inside its place at (20, 40) in the panel.
        assertEquals(0xFFAAAAAA, ImageIO.read(world.resolve("tab6.png").toFile()).getRGB(left + 26, top + 46));
        // Heavy rain for an hour: the warning ticker scrolls its message.
        assertTrue(game.run("tick 1200", "screen text").contains("HEAVY RAIN"), "warning ticker");

        RainGaugeScreen screen = (RainGaugeScreen) Minecraft.getInstance().screen;
        // Rain tab: the tooltip shows from the top pixel of the tallest bar down, not above it.
        game.run("screen tab 0");
        BufferedImage bars = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        screen.render(new GuiGraphics(Minecraft.getInstance(), bars), 0, 0, 0f);
        int x = 0, barTop = top + 100;
        for (int i = 0; i < 24; i++) for (int y = top + 30; y < barTop; y++) if (drawn(bars, left + 162 + 6 * i, y)) { x = left + 162 + 6 * i; barTop = y; break; }
        for (int y = barTop - 1; y <= barTop; y++) {
            GuiGraphics g = new GuiGraphics(Minecraft.getInstance(), new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB));
            screen.render(g, x, y, 0f);
            assertEquals(drawn(bars, x, y), g.drawnText().stream().anyMatch(t -> t.matches("[AP]M \\d+: .* mm/h")), "bar top " + barTop + ", y " + y);
        }
        game.run("screen tab 6", "key F6");
        assertEquals(1.1, screen.getRainRadar().getZoom(), 1e-9);
        String before = game.run("screen text"), after = game.run("scroll -1", "screen text");
        // One wheel step back shows an older radar frame, with its own time.
        assertTrue(!time(before).equals(time(after)), before + after);
    }

    @Test
    void rainRadarUpdatesInTheBackgroundAndSstMapShowsACyclone() throws Exception {
        Game game = Game.start(world);
        game.run("place rain_gauge 0 64 0", "weather precip 0.8 sst 29", "use 0 64 0", "screen tab 6", "screen text", "key ESC");
        long first = RainRadarManager.getLastUpdateTime(Minecraft.getInstance().level, ClientTickHandler.radarCenter);
        game.run("tick 1100");
        assertTrue(RainRadarManager.getLastUpdateTime(Minecraft.getInstance().level, ClientTickHandler.radarCenter) > first);

        String out = game.run("storm cyclone 500 300 80", "/sstmap", "tick 260", "screen text");
        assertTrue(out.contains("[client] screen SSTMapScreen"), out);
        assertTrue(out.contains("[screen] SST=29.0") && out.contains("[screen] 30℃"), out);
        assertTrue(out.contains("[screen] Typhoon fx="), out);
    }

    @Test
    void rainRadarShowsSnowInEveryColdCellAndKeepsThePlayerModeCenter() throws Exception {
        Game game = Game.start(world);
        game.run("weather precip 0.8 temp -5", "place rain_gauge 0 64 0", "use 0 64 0", "screen tab 6", "tick 5");
        var history = RainRadarManager.getHistoryData(Minecraft.getInstance().level, ClientTickHandler.radarCenter);
        assertEquals(3, history.precipType[history.currentIndex][51][50], "snow beside a temperature sample");

        try {
            // Player mode pins the radar to the first center while the player walks on.
            game.run("config radarUseGaugePosition false", "config radarUsePlayerPosition true", "tick 5");
            var first = ClientTickHandler.radarCenter;
            game.run("tp 300 64 200", "tick 5");
            assertTrue(!first.equals(ClientTickHandler.radarCenter));
            assertEquals(first, RainRadarManager.getHistoryCenter(Minecraft.getInstance().level, ClientTickHandler.radarCenter, 0));
        } finally {
            game.run("config radarUseGaugePosition true", "config radarUsePlayerPosition false");
        }
    }

    @Test
    void windRadarDrawsEachStreamlineApart() throws Exception {
        Game game = Game.start(world);
        // A west wind: every streamline runs due east from its seed, one seed row every 8 pixels.
        game.run("place rain_gauge 0 64 0", "weather wind 6 0", "tick 40", "use 0 64 0", "screen tab 4", "tick 30",
                "screenshot " + world.resolve("wind.png"));
        assertEquals(20, rowsOf(world.resolve("wind.png"), 0xFF007FFF).size()); // speed 6
        // Speed 90 lies in the red-to-pink band of the colour scale, not back at cyan.
        game.run("weather wind 90 0", "tick 30", "screenshot " + world.resolve("wind90.png"));
        assertEquals(20, rowsOf(world.resolve("wind90.png"), 0xFFFF001F).size());
    }

    private static java.util.Set<Integer> rowsOf(Path png, int color) throws Exception {
        var img = javax.imageio.ImageIO.read(png.toFile());
        java.util.Set<Integer> rows = new java.util.TreeSet<>();
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < img.getWidth(); x++) if (img.getRGB(x, y) == color) rows.add(y);
        return rows;
    }

    @Test
    void renderersTurnTheVaneTipTheBucketAndDrawTheTelevision() throws Exception {
        Game game = Game.start(world);
        String calm = game.run("place rain_gauge 0 64 0", "place television 0 64 3", "weather wind 0 6", "tick 40", "render 0 64 0");
        String windy = game.run("weather wind 6 0", "tick 400", "render 0 64 0", "render 0 64 3");
        assertTrue(!lines(calm, "model pmweather_score_addon:vane").equals(lines(windy, "model pmweather_score_addon:vane")), windy);
        assertTrue(windy.contains("[render] text \"W 6 mph\" color 00AAFF") && windy.contains("[render] text \"MAX 6 mph "), windy);
        // The client mirror gets the bucket's side from update packets: it flips only in rain.
        String[] renders = new String[40];
        for (int i = 0; i < renders.length; i += 2) { renders[i] = "tick 5"; renders[i + 1] = "render 0 64 0"; }
        assertEquals(1, lines(game.run(renders), "model pmweather_score_addon:bucket").size());
        game.run("weather precip 0.8", "tick 100");
        assertEquals(2, lines(game.run(renders), "model pmweather_score_addon:bucket").size());
        assertTrue(game.run("render 0 64 3").contains("textures/tv/weather_5.png"));
        // A typhoon passing the siren: the television keeps the peak wind at the gauge and its time.
        String typhoon = game.run("place warning_siren 3 64 0", "weather sst 29", "storm cyclone -600 0 60 2 0", "tick 600", "render 0 64 3");
        assertTrue(Pattern.compile("TYPHOON Lv\\d PEAK [1-9]\\d* mph \\d\\d:\\d\\d").matcher(typhoon).find(), typhoon);
    }

    @Test
    void rainSoundStopsOnDisconnectAndMorningFogActsAtDawn() throws Exception {
        Game game = Game.start(world);
        String out = game.run("weather precip 0.8", "tick 20", "disconnect");
        assertTrue(out.contains("[client sound] play pmweather_score_addon:custom_rain"), out);
        assertTrue(out.contains("[client sound] stop pmweather_score_addon:custom_rain"), out);

        game = Game.start(world);
        String fog = game.run("time 20000", "tick 400", "fog");
        assertTrue(fog.contains("fog 0.0..192.0"), fog);
        // The fog closes in with its smoothed strength: barely as it starts, half-way at the
        // strength 90 % humidity gives (0.5); only full strength gives the 0.5..5.0 wall.
        float start = farFog(game.run("time 23000", "tick 30", "fog"));
        assertTrue(start > 185f && start < 192f, "far " + start);
        float dawn = farFog(game.run("time 23900", "tick 200", "fog"));
        assertTrue(dawn > 90f && dawn < 105f, "far " + dawn);
    }

    private static float farFog(String out) {
        var m = Pattern.compile("\\[client\\] fog [0-9.]+\\.\\.([0-9.]+) ").matcher(out);
        assertTrue(m.find(), out);
        return Float.parseFloat(m.group(1));
    }

    private static DynamicTexture art(int size, int abgr, int lastColumnAbgr) {
        NativeImage img = new NativeImage(size, size, false);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setPixelRGBA(x, y, x == size - 1 ? lastColumnAbgr : abgr);
        return new DynamicTexture(img);
    }

    /** A rain bar's pixel: neither the graph's background nor a gridline. */
    private static boolean drawn(BufferedImage img, int x, int y) { return img.getRGB(x, y) != 0xFFEEEEEE && img.getRGB(x, y) != 0xFFCCCCCC; }

    private static String time(String out) {
        var m = Pattern.compile("\\[screen\\] (\\d\\d:\\d\\d [AP]M)").matcher(out);
        assertTrue(m.find(), out);
        return m.group(1);
    }

    private static java.util.Set<String> lines(String out, String start) {
        return out.lines().filter(l -> l.startsWith("[render] " + start)).collect(java.util.stream.Collectors.toSet());
    }
}
