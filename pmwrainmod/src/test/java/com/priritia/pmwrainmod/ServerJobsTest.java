/*
 * Drives the mod end to end through a scripted game. Each test starts a Game on a JUnit temporary
 * folder, feeds it console lines through run, and searches the text that run returns for registry,
 * chat, sound, render, tooltip and screen lines. Some tests also read server state directly: the
 * storms in GameBusEvents.MANAGERS, a static map from dimension to weather handler, or the
 * overworld's temperature and humidity saved data.
 */
package com.priritia.pmwrainmod;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.priritia.pmwrainmod.menu.RainGaugeMenu;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.storms.Squall;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server-side jobs, each started as a user would: console lines into the stand-in game. */
class ServerJobsTest {
    /**
     * JUnit supplies a fresh empty folder for each test, and Game.start uses it as the world
     * folder; one test opens two worlds in its old and young subfolders.
     */
    @TempDir Path world;

    @Test
    void modLoadsBothEntriesWithItsRegistrations() throws Exception {
        // run accepts several console lines in one call and returns their output as one string.
        String out = Game.start(world).run("registry", "creative", "configscreen");
        // The assertion message is the id, so a failure names the registration that is missing.
        for (String id : new String[] {"block pmweather_score_addon:rain_gauge", "block pmweather_score_addon:television",
                "item pmweather_score_addon:raingauge_data_network", "block_entity_type pmweather_score_addon:warning_siren_be",
                "menu pmweather_score_addon:rain_gauge", "sound_event pmweather_score_addon:custom_rain"})
            assertTrue(out.contains("[registry] " + id), id);
        assertTrue(out.contains("[creative] redstone_blocks: pmweather_score_addon:warning_siren"), out);
        // The client entry registered the config screen, which lists the common config.
        assertTrue(out.contains("COMMON tvAlert2Volume = 1.0"), out);
    }

    @Test
    void rainGaugeFillsItsHistoryAndPrecipReportsTheBand() throws Exception {
        Game game = Game.start(world);
        // One snow layer on 48 of the gauge chunk's 256 columns.
        for (int x = 0; x < 8; x++) for (int z = 10; z < 16; z++) game.run("place snow " + x + " 64 " + z);
        // A console source is not a player, which is why "server /precip" fails while the player's
        // "/precip" answers; "use" opens the gauge menu that "screen text" then prints.
        String out = game.run("place rain_gauge 0 64 0", "weather precip 0.8", "tick 1100", "/precip", "server /precip",
                "use 0 64 0", "screen text");
        // The cast relies on the preceding "use" having left the gauge menu open on the client
        // player.
        RainGaugeMenu menu = (RainGaugeMenu) Minecraft.getInstance().player.containerMenu;
        // 48/256 of a layer, synced in tenths.
        assertEquals(0.1f, menu.getSnowDepth(menu.getCurrentHour()));
        // Both the band name and the 37.4 mm/h rate follow from "weather precip 0.8", so changing
        // that mapping breaks this line.
        assertTrue(out.contains("Precipitation: Heavy Rain (37.4 mm/h)"), out);
        assertTrue(out.contains("Server <- (failure) You must be a player to use this command."), out);
        Matcher total = Pattern.compile("Total \\(24h\\): ([0-9.]+) mm").matcher(out);
        assertTrue(total.find(), out);
        // After 1100 ticks of heavy rain the 24-hour total must exceed 30 mm, which shows the
        // history was filled rather than left at zero.
        assertTrue(Float.parseFloat(total.group(1)) > 30f, total.group());
        // A data reload builds a new command set; /precip must be in it.
        out = game.run("server /reload", "/precip");
        assertTrue(out.contains("Server <- Reloading!") && out.contains("Precipitation: Heavy Rain"), out);
    }

    @Test
    void sirenNearRainedOnGaugeWarnsAndTelevisionReacts() throws Exception {
        // The siren stands 3 blocks east of the gauge and the television 3 blocks south of it,
        // under full precipitation for 2000 ticks.
        String out = Game.start(world).run("place rain_gauge 0 64 0", "place warning_siren 3 64 0", "place television 0 64 3",
                "weather precip 1.0", "tick 2000", "markers", "render 0 64 3");
        // Both titles must appear, so the warning has to step up at least once during the run; §c
        // is Minecraft's red formatting code.
        assertTrue(out.contains("[chat] Dev <- §c[Flood Advisory]") && out.contains("[chat] Dev <- §c[Flood Danger]"), out);
        assertTrue(out.contains("[sound] server pmweather_score_addon:warning_siren at 3, 64, 0"), out);
        // "markers" must list a marker whose label is "Flood Danger".
        assertTrue(out.contains("\"Flood Danger\""), out);
        // The television follows the siren (its level-3 warning screen and voice) and the rain (banner and chime).
        assertTrue(out.contains("textures/tv/warning_3_"), out);
        // The level-3 screen texture and the lv4 voice are expected together, so renaming either
        // level scheme on its own breaks this test.
        assertTrue(out.contains("[sound] server pmweather_score_addon:tv_alert_lv4 at 0, 64, 3"), out);
        assertTrue(out.contains("[sound] server pmweather_score_addon:tv_alert at 0, 64, 3"), out);
        assertTrue(out.contains("[render] text \"EXTREME RAIN WARNING\""), out);
    }

    @Test
    void dataNetworkItemLinksToAGaugeAndOpensItFromAfar() throws Exception {
        // The first "use" has no target and no link. "use 0 64 0" links the item to the gauge.
        // "key ESC" closes any open screen, so the final screen line comes from the use made 400
        // blocks away.
        String out = Game.start(world).run("place rain_gauge 0 64 0", "give raingauge_data_network", "use", "tooltip",
                "use 0 64 0", "tooltip", "key ESC", "tp 400 64 400", "use");
        assertTrue(out.contains("[chat] Dev <- No RainGauge linked"), out);
        assertTrue(out.contains("[tooltip] Not linked"), out);
        assertTrue(out.contains("[chat] Dev <- Linked to RainGauge"), out);
        assertTrue(out.contains("[tooltip] Linked: 0, 64, 0"), out);
        // endsWith also pins the order: the client screen line comes first, then the server result
        // PASS, with nothing printed after it.
        assertTrue(out.endsWith("[client] screen RainGaugeScreen \"Rain Gauge\"\n[server] use -> PASS\n"), out);
    }

    @Test
    void squallSpawnsUpwindOfThePlayer() throws Exception {
        Game game = Game.start(world);
        game.run("weather temp 25 dew 18 risk 0.2 wind 1 0", "tick 2400");
        ServerLevel level = game.main.server().overworld();
        // orElseThrow fails the test if no Squall spawned within the 2400 ticks.
        Storm squall = GameBusEvents.MANAGERS.get(level.dimension()).getStorms().stream().filter(s -> s instanceof Squall).findFirst().orElseThrow();
        // The wind blows towards +x, so upwind is -x, SQUALL_SPAWN_DISTANCE away.
        assertTrue(squall.position.x < -1000, "squall at " + squall.position);
        // Storm starts with maxStage 3, so the value 2 shows that the squall spawn lowered it.
        assertEquals(2, squall.maxStage);
        // A stronger wind does not push the spawn farther: it stays SQUALL_SPAWN_DISTANCE upwind.
        game.run("weather wind 6 0", "tick 2400");
        // The first squall is excluded by identity, so this must be a squall spawned during the
        // second 2400 ticks.
        Storm second = GameBusEvents.MANAGERS.get(level.dimension()).getStorms().stream().filter(s -> s instanceof Squall && s != squall).findFirst().orElseThrow();
        // The match to within 1e-6 holds only while the squall stays where it spawned: 1500 blocks
        // in -x from x = 0.5. Storm.move adds velocity, which starts at Vec3.ZERO.
        assertEquals(0.5 - 1500, second.position.x, 1e-6);
    }

    @Test
    void squallsSpawnInAYoungerWorldOpenedAfterAnOlderOne() throws Exception {
        // The old world runs twice as long first, leaving any static state, such as
        // GameBusEvents.MANAGERS, from a later game time. The young world must still spawn a
        // squall.
        Game.start(world.resolve("old")).run("weather temp 25 dew 18 risk 0.2 wind 1 0", "tick 4800");
        Game game = Game.start(world.resolve("young"));
        game.run("weather temp 25 dew 18 risk 0.2 wind 1 0", "tick 2400");
        ServerLevel level = game.main.server().overworld();
        assertTrue(GameBusEvents.MANAGERS.get(level.dimension()).getStorms().stream().anyMatch(s -> s instanceof Squall));
    }

    @Test
    void dayRolloverConfirmsMinMaxAndSavedDataSurvivesReload() throws Exception {
        Game game = Game.start(world);
        // A Minecraft day is 24000 ticks, so 24100 ticks from time 0 cross exactly one day
        // rollover, which confirms that day's minimum and maximum.
        game.run("time 0", "place rain_gauge 0 64 0", "tick 24100");
        ServerLevel level = game.main.server().overworld();
        TemperatureSavedData temps = TemperatureSavedData.get(level);
        assertEquals(5f, temps.getConfirmedMinTemp(), 0.5f);
        assertEquals(25f, temps.getConfirmedMaxTemp(), 0.5f);
        // The array is cloned so that later writes to the returned history cannot alter the
        // snapshot compared after reload.
        float[] humidity = HumiditySavedData.get(level).getHistoryAsFloat(new BlockPos(0, 64, 0).asLong()).clone();

        game.run("reload");
        ServerLevel reloaded = game.main.server().overworld();
        // A new ServerLevel shows the values compared below were read back from saved data, not
        // from the same objects in memory.
        assertTrue(reloaded != level);
        assertEquals(temps.getConfirmedMinTemp(), TemperatureSavedData.get(reloaded).getConfirmedMinTemp());
        assertEquals(temps.getConfirmedMaxTemp(), TemperatureSavedData.get(reloaded).getConfirmedMaxTemp());
        assertArrayEquals(humidity, HumiditySavedData.get(reloaded).getHistoryAsFloat(new BlockPos(0, 64, 0).asLong()));
    }
}
