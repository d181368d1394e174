/*
 * Each test either drives a Game in this JVM with console lines, then reads block entities from
 * the server's overworld or the client level, or calls the mod's classes directly against a bare
 * ServerLevel, a Netty buffer or Config. RainHourManager and Config keep static state that lasts
 * from test to test. The flood test therefore clears the rain history before each sample, and the
 * volume test puts the two volumes back in a finally block. JUnit gives each test a new, empty
 * world folder.
 */
package com.priritia.pmwrainmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.priritia.pmwrainmod.block.RainGaugeBlockEntity;
import com.priritia.pmwrainmod.block.WarningSirenBlockEntity;
import com.priritia.pmwrainmod.network.SSTDataPacket;
import com.priritia.pmwrainmod.sst.SSTColor;
import com.priritia.pmwrainmod.sst.SSTMapData;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules the jobs rest on that need the mod's registrations, its saved data or its packets. */
class GameRulesTest {
    /**
     * JUnit makes a new empty directory for each test, and it serves as the world folder.
     */
    @TempDir Path world;

    @Test
    void floodIndexFromTheGaugesRainSetsTheSirenLevel() throws Exception {
        Game game = Game.start(world);
        // Positions no other test uses: the flood index keeps its gauge lookups and melt factors by position.
        game.run("place rain_gauge 700 64 700", "place warning_siren 703 64 700", "tick 40");
        ServerLevel level = game.main.server().overworld();
        RainGaugeBlockEntity gauge = (RainGaugeBlockEntity) level.getBlockEntity(new BlockPos(700, 64, 700));
        WarningSirenBlockEntity siren = (WarningSirenBlockEntity) level.getBlockEntity(new BlockPos(703, 64, 700));
        // With rain in the gauge's last hour only, the flood index is twice that hour's mm.
        float[] mm = {22.0f, 22.5f, 60f, 140f, 270f};
        // The levels pair with mm by index, and the index is twice the mm. 22 gives 44 and level
        // 0, while 22.5 gives 45 and level 1. Then 60 gives 120 for level 2, 140 gives 280 for
        // level 3 and 270 gives 540 for level 4.
        int[] expected = {0, 1, 2, 3, 4};
        for (int i = 0; i < mm.length; i++) {
            // accumulateRain adds to a slot within a day, so without this reset each sample would
            // stack on the ones before it.
            RainHourManager.resetHistory();
            RainHourManager.accumulateRain(gauge.getBlockPos(), gauge.getLastHour(), mm[i], level);
            // One tick gives the siren a chance to read the gauge's new hour before its level is
            // checked.
            game.run("tick 1");
            assertEquals(expected[i], siren.getWarningLevel(), mm[i] + " mm");
        }
    }

    @Test
    void sirenPlacedBesideStillWaterCountsNoRise() throws Exception {
        Game game = Game.start(world);
        // 40 still water sources under the siren's layer: below the count bar of 45, and not rising.
        String[] lines = new String[41];
        // Runs x from 6 to 13 (i % 8) and z from 6 to 10 (i / 8) at y 63, which puts the siren's
        // column at (10, 10) inside the grid, one block above the water.
        for (int i = 0; i < 40; i++) lines[i] = "place water " + (6 + i % 8) + " 63 " + (6 + i / 8);
        lines[40] = "place warning_siren 10 64 10";
        game.run(lines);
        WarningSirenBlockEntity siren = (WarningSirenBlockEntity) game.main.server().overworld().getBlockEntity(new BlockPos(10, 64, 10));
        siren.setUseVirtualFlood(false);
        // A thousand ticks give a rise time to show; the water is static, so the count must stay
        // flat.
        String out = game.run("tick 1000");
        assertEquals(0, siren.getWarningLevel());
        // §c is the Minecraft formatting code for red, and it starts the flood alert line in chat.
        assertTrue(!out.contains("[chat] Dev <- §c[Flood"), out);
    }

    @Test
    void gaugeUpdatePacketsCarryWeatherStateAndSnowLevelToTheClient() throws Exception {
        Game game = Game.start(world);
        // Cold, wet weather held for 200 ticks gives the gauge a nonzero weather state and snow
        // level to send.
        game.run("place rain_gauge 0 64 0", "weather precip 0.8 temp -5 dew -6", "tick 200");
        RainGaugeBlockEntity server = (RainGaugeBlockEntity) game.main.server().overworld().getBlockEntity(new BlockPos(0, 64, 0));
        // The client's copy is read from the in-process client level, so equal values show the
        // update packet carried both fields.
        RainGaugeBlockEntity client = (RainGaugeBlockEntity) Minecraft.getInstance().level.getBlockEntity(new BlockPos(0, 64, 0));
        assertTrue(server.getWeatherState() > 0 && server.getSnowLevel() > 0);
        assertEquals(server.getWeatherState(), client.getWeatherState());
        assertEquals(server.getSnowLevel(), client.getSnowLevel());
    }

    @Test
    void dayRolloverConfirmsYesterdayEvenAcrossASaveWithoutSamples() throws Exception {
        // A bare level with no Game; day time is set by hand, one Minecraft day being 24000 ticks.
        ServerLevel level = new ServerLevel(new MinecraftServer(world), Level.OVERWORLD, world);
        TemperatureSavedData data = new TemperatureSavedData();
        // This first call at day time 0 comes before any sample.
        data.updateDailyIfNeeded(level);
        data.update(1L, 8, 12f);
        data.update(1L, 14, 20f);
        level.setDayTime(24000);
        data.updateDailyIfNeeded(level);
        // The two day-0 samples become the confirmed min and max at the rollover to 24000.
        assertEquals(12f, data.getConfirmedMinTemp());
        assertEquals(20f, data.getConfirmedMaxTemp());

        // Saved right after the rollover, before any sample of the new day.
        TemperatureSavedData loaded = TemperatureSavedData.load(data.save(new CompoundTag(), HolderLookup.Provider.EMPTY), HolderLookup.Provider.EMPTY);
        // The loaded copy takes the new day's samples, which the rollover at 48000 then confirms
        // as 24 and 26.
        loaded.update(1L, 8, 24f);
        loaded.update(1L, 9, 26f);
        level.setDayTime(48000);
        loaded.updateDailyIfNeeded(level);
        assertEquals(24f, loaded.getConfirmedMinTemp());
        assertEquals(26f, loaded.getConfirmedMaxTemp());
        // A day without samples keeps the last confirmed values.
        level.setDayTime(72000);
        // No sample falls between 48000 and 72000.
        loaded.updateDailyIfNeeded(level);
        assertEquals(24f, loaded.getConfirmedMinTemp());
    }

    @Test
    void sstColoursRunFromBlueToRedAndMarkMissingData() {
        // Colours are ARGB with full alpha: 0 gives pure blue, 20 pure green and 40 pure red,
        // anything above 40 clamps, and -999 gives dark grey.
        assertEquals(0xFF0000FF, SSTColor.getColor(0f));
        assertEquals(0xFFFF0000, SSTColor.getColor(40f));
        assertEquals(0xFF00FF00, SSTColor.getColor(20f));
        assertEquals(SSTColor.getColor(40f), SSTColor.getColor(45f));
        assertEquals(0xFF202020, SSTColor.getColor(-999f));
    }

    @Test
    void sstDataPacketRoundTripsTheMapThroughItsCodec() {
        SSTMapData map = new SSTMapData();
        map.set(1, 2, 28.5f);
        map.set(59, 0, 12f);
        // The same Netty buffer is written and then read, so decode sees the bytes in the order
        // encode wrote them.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        SSTDataPacket.STREAM_CODEC.encode(buf, SSTDataPacket.from(map));
        SSTMapData back = SSTDataPacket.STREAM_CODEC.decode(buf).toMapData();
        assertEquals(28.5f, back.get(1, 2));
        assertEquals(12f, back.get(59, 0));
        // A cell that was never set reads back as -999, the missing-data value.
        assertEquals(-999f, back.get(0, 0));
    }

    @Test
    void eachTelevisionAlertVolumeIsItsOwnSetting() {
        // Config values are static. Two are changed here and the third must stay at 1.0, and the
        // finally block puts the two back so later tests see 1.0.
        Config.TV_ALERT2_VOLUME.set(0.5);
        Config.TV_ALERT_LV3_VOLUME.set(0.25);
        try {
            assertEquals(1.0, Config.TV_ALERT_VOLUME.get());
            assertEquals(0.5, Config.TV_ALERT2_VOLUME.get());
            assertEquals(0.25, Config.TV_ALERT_LV3_VOLUME.get());
        } finally {
            Config.TV_ALERT2_VOLUME.set(1.0);
            Config.TV_ALERT_LV3_VOLUME.set(1.0);
        }
    }
}
