package com.priritia.pmwrainmod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mixin jobs, in a console JVM whose loader weaves the mod's mixin config into the weather mod. */
class MixinJobsTest {
    @TempDir Path world;

    @Test
    void cyclonesSpawnOverWarmSeaPushEachOtherAndObeyTheWidthLimit() throws Exception {
        String out = Game.withMixins(world, "weather sst 29", "storm cyclone 0 0 120", "storm cyclone 3000 0 120", "tick 20", "storms",
                "config cycloneMaxWidth 1200", "tick 1", "storms");
        // GameBusEventsMixin spawned a third cyclone over the warm sea; CycloneWidthMixin gave each a width.
        assertTrue(out.contains("[weather] new cyclone #3"), out);
        Matcher a = Pattern.compile("cyclone #1 at (-?\\d+) .* velocity (-?[0-9.]+) ").matcher(out);
        Matcher b = Pattern.compile("cyclone #2 at (-?\\d+) .* velocity (-?[0-9.]+) ").matcher(out);
        assertTrue(a.find() && b.find(), out);
        // Fujiwhara: the western storm is pushed west, the eastern one east.
        assertTrue(Double.parseDouble(a.group(2)) < 0 && Double.parseDouble(b.group(2)) > 0, out);
        assertTrue(Integer.parseInt(a.group(1)) < 0 && Integer.parseInt(b.group(1)) > 3000, out);
        // Widths were set near the 3000 default; with the limit lowered to 1200 they are too wide and die.
        assertTrue(a.find() && out.substring(a.start()).lines().findFirst().orElseThrow().endsWith(" dead"), out);
    }

    @Test
    void cycloneWeakensOverADryBiome() throws Exception {
        String out = Game.withMixins(world, "weather sst 26", "biome desert", "config enableCycloneColdWake false", "config maxCyclones 1",
                "storm cyclone 0 0 120", "tick 1000", "storms");
        Matcher m = Pattern.compile("cyclone #1 at .* wind ([0-9.]+) ").matcher(out);
        assertTrue(m.find(), out);
        // At 26 °C the weather mod neither grows nor decays the storm; only the dry-land rule acts,
        // a few millionths a tick.
        double wind = Double.parseDouble(m.group(1));
        assertTrue(wind < 120 && wind > 119.9, out);
    }

    @Test
    void movingCycloneLeavesAColdWakeThatRecovers() throws Exception {
        String out = Game.withMixins(world, "weather sst 29", "config maxCyclones 1", "config cycloneSpawnMinDelay 1000000",
                "config cycloneSpawnMaxDelay 1000000", "storm cyclone -300 0 150 1 0", "tick 600", "/sstmap", "tick 260", "screen text",
                "tick 24000", "screen text");
        Matcher m = Pattern.compile("\\[screen\\] SST=([0-9.]+)").matcher(out);
        assertTrue(m.find(), out);
        float behind = Float.parseFloat(m.group(1));
        assertTrue(m.find(), out);
        float later = Float.parseFloat(m.group(1));
        assertTrue(behind < 28f && later > behind && later < 29f, behind + " then " + later);
    }

    @Test
    void squallMovesAtSquallSpeedAndRainCoolsTheSampledAir() throws Exception {
        String out = Game.withMixins(world, "config enableCustomSqualls false", "storm squall 0 0 3 4", "tick 100", "storms",
                "place rain_gauge 0 64 0", "place television 0 64 3", "weather temp 1 dew 0 precip 0.8", "tick 2400", "render 0 64 3",
                "weather temp 3", "tick 500", "render 0 64 3");
        // SQUALL_SPEED 20 gives 2 blocks a tick along the heading (0.6, 0.8), whatever the speed of its velocity.
        assertTrue(out.contains("[weather] squall #1 at 120 160 "), out);
        // 1 °C falls below the sleet range once rain cools the sample, so the gauge reports snow.
        assertTrue(out.contains("[render] text \"HEAVY SNOW WARNING\""), out);
        // The cooling builds up from tick to tick to the full 4 °C of this rain, so 3 °C air is snow too.
        assertTrue(out.substring(out.lastIndexOf("> render")).contains("[render] text \"HEAVY SNOW WARNING\""), out);
    }

    @Test
    void mixinWithAMissingTargetFailsLoudly() throws Exception {
        Path mod = world.resolve("brokenmod");
        Files.createDirectories(mod.resolve("META-INF"));
        Files.writeString(mod.resolve("META-INF/neoforge.mods.toml"), "[[mods]]\nmodId = \"brokenmixintest\"\n\n[[mixins]]\nconfig = \"broken.mixins.json\"\n");
        Files.writeString(mod.resolve("broken.mixins.json"), "{\"required\": true, \"package\": \"com.priritia.pmwrainmod.brokenmixin\", "
                + "\"compatibilityLevel\": \"JAVA_21\", \"mixins\": [\"MissingTargetMixin\"], \"injectors\": {\"defaultRequire\": 1}}");
        String out = Game.withMixins(world, mod, "storm cyclone 0 0 100", "storms");
        assertTrue(out.contains("InvalidInjectionException") && out.contains("noSuchMethod"), out);
        assertTrue(!out.contains("[weather] cyclone #1"), out);
    }
}
