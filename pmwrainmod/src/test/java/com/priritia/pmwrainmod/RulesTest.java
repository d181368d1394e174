/*
 * Calls the mod's static managers and math helpers directly, against a bare ServerLevel that setUp
 * builds anew in a temporary folder. The tests are grouped by subject in nested classes: the
 * rain-rate curve, hourly rain slots, rain warnings, the cyclone cold wake and humidity. Time
 * rules are driven by setting the level's game time or day time by hand, not by ticking a game.
 * RainHourManager, CycloneColdWakeManager, Config, GameBusEvents.MANAGERS and WeatherValues hold
 * static state across tests. So setUp clears rain history, ColdWake purges by ticking far in the
 * future, and the nested classes put config and sampled weather back after each test.
 */
package com.priritia.pmwrainmod;

import static org.junit.jupiter.api.Assertions.*;

import com.priritia.pmwrainmod.client.util.RainMath;
import com.priritia.pmwrainmod.cyclone.CycloneColdWakeManager;
import com.priritia.pmwrainmod.text.RainWarningEvaluator;
import com.priritia.pmwrainmod.text.RainWarningEvaluator.Level;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.WeatherValues;
import java.nio.file.Path;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RulesTest {

    @TempDir Path tempDir;
    ServerLevel level;
    /**
     * Rain slots and humidity cells are keyed by position, and this one position is shared by the
     * nested tests.
     */
    static final BlockPos P = new BlockPos(10, 64, 10);

    @BeforeEach
    void setUp() {
        level = new ServerLevel(new MinecraftServer(tempDir), net.minecraft.world.level.Level.OVERWORLD, tempDir);
        // The rain history is static, so without this each test would see the slots filled by the
        // one before it.
        RainHourManager.resetHistory();
    }

    @Nested
    class RainCurve {
        /**
         * 0.5^1.3 is about 0.406, so the rate is about 20.3 mm/h.
         */
        @Test void midRangeFollows50TimesPrecipPow13() {
            assertEquals(50 * Math.pow(0.5, 1.3), RainMath.toRainMMPerHour(0.5f), 1e-3);
        }
        @Test void lightRainAbove005IsFlooredAt1Plus15TimesPrecip() {
            assertEquals(50 * Math.pow(0.08, 1.3), RainMath.toRainMMPerHour(0.08f), 1e-3); // ~1.87, above its floor 1.12
            // For 0.051 the floor is 1 + 1.5 × 0.051 = 1.0765. The raw curve gives less there, so
            // the floor wins.
            assertEquals(1.0765f, RainMath.toRainMMPerHour(0.051f), 1e-4); // raw curve would give ~1.04
        }
        @Test void precipAtOrBelow005KeepsRawCurve() {
            // At exactly 0.05 the raw curve gives about 1.018, below what a floor would give, so
            // the floor must start only above 0.05.
            assertEquals(50 * Math.pow(0.05, 1.3), RainMath.toRainMMPerHour(0.05f), 1e-3);
        }
        @Test void extremeBoostStartsOnlyAbove09AndReaches150() {
            // The boost starts strictly above 0.9, so 0.9 itself has none. Further up, t = (p −
            // 0.9) / 0.1.
            assertEquals(50 * Math.pow(0.9, 1.3), RainMath.toRainMMPerHour(0.9f), 1e-3);
            // t = 0.3, smoothstep(t) = 0.216, boost = 100 * 0.216^1.8
            assertEquals(50 * Math.pow(0.93, 1.3) + 100 * Math.pow(0.216, 1.8), RainMath.toRainMMPerHour(0.93f), 0.01);
            // At 1.0, t is 1 and smoothstep is 1, so the rate is 50 + 100 × 1 = 150.
            assertEquals(150f, RainMath.toRainMMPerHour(1.0f), 1e-3);
        }
    }

    @Nested
    class RainHours {
        /**
         * HOUR_TICKS is static config, so the retention test's value must not leak into other
         * tests.
         */
        @AfterEach void resetConfig() { Config.HOUR_TICKS.set(Config.HOUR_TICKS.getDefault()); }

        /**
         * A second write in the same hour is ignored. Moving to hour 6 and then back to 5 counts
         * as a change, so 30 replaces 10.
         */
        @Test void updateHourKeepsFirstValueUntilHourChanges() {
            RainHourManager.updateHour(P, 5, 10f);
            RainHourManager.updateHour(P, 5, 20f);
            assertEquals(10f, RainHourManager.getHour(P, 5));
            RainHourManager.updateHour(P, 6, 7f);
            RainHourManager.updateHour(P, 5, 30f);
            assertEquals(7f, RainHourManager.getHour(P, 6));
            assertEquals(30f, RainHourManager.getHour(P, 5));
        }
        /**
         * The reset also forgets the last hour, so writing hour 5 again counts as a change and
         * stores 20.
         */
        @Test void resetHistoryClearsValuesAndLastHour() {
            RainHourManager.updateHour(P, 5, 10f);
            RainHourManager.resetHistory();
            assertEquals(0f, RainHourManager.getHour(P, 5));
            RainHourManager.updateHour(P, 5, 20f);
            assertEquals(20f, RainHourManager.getHour(P, 5));
        }
        @Test void resetHourZeroesOnlyThatSlot() {
            RainHourManager.accumulateRain(P, 3, 4f, level);
            RainHourManager.accumulateRain(P, 4, 5f, level);
            RainHourManager.resetHour(P, 3);
            assertEquals(0f, RainHourManager.getHour(P, 3));
            assertEquals(5f, RainHourManager.getHour(P, 4));
        }
        @Test void outOfRangeHourReadsZero() {
            // Hours outside 0 to 23 read as zero.
            assertEquals(0f, RainHourManager.getHour(P, -1));
            assertEquals(0f, RainHourManager.getHour(P, 24));
        }
        @Test void accumulateAddsWithinOneDayAndRestartsAStaleSlot() {
            // With 10 ticks an hour a day lasts 240 ticks. At time 240 the slot is exactly one day
            // old, so 3 is added to give 5. At 481 it is 241 ticks past the write at 240, so it
            // restarts at 1.
            Config.HOUR_TICKS.set(10); // retention window 240 ticks
            RainHourManager.accumulateRain(P, 2, 2f, level);
            level.setGameTime(240);
            RainHourManager.accumulateRain(P, 2, 3f, level);
            assertEquals(5f, RainHourManager.getHour(P, 2), "exactly one day old is still kept");
            level.setGameTime(481);
            RainHourManager.accumulateRain(P, 2, 1f, level);
            assertEquals(1f, RainHourManager.getHour(P, 2), "older than one day is discarded first");
        }
    }

    @Nested
    class Warnings {
        /**
         * The slot is zeroed first, so each call sets the hour's rain instead of adding to it.
         */
        void rain(int hour, float mm) {
            RainHourManager.resetHour(P, hour);
            RainHourManager.accumulateRain(P, hour, mm, level);
        }
        @Test void noRainIsNone() {
            assertEquals(Level.NONE, RainWarningEvaluator.evaluate(P, 12));
        }
        @Test void threeHoursAtOrAbove10IsAdvisory() {
            // All three hours from 10 to 12 must reach 10. 9.9 in hour 10 breaks the run, and 10
            // completes it.
            rain(12, 10f); rain(11, 10f); rain(10, 9.9f);
            assertEquals(Level.NONE, RainWarningEvaluator.evaluate(P, 12));
            rain(10, 10f);
            assertEquals(Level.ADVISORY, RainWarningEvaluator.evaluate(P, 12));
        }
        @Test void threeHoursAtOrAbove30IsWarning() {
            // The weights are 1, 0.7 and 0.49, so 30 + 21 + 14.7 = 65.7, under the 70 bar, and
            // only the three-hour rule can give WARNING.
            rain(12, 30f); rain(11, 30f); rain(10, 30f); // decayed total 65.7 alone would not warn
            assertEquals(Level.WARNING, RainWarningEvaluator.evaluate(P, 12));
        }
        @Test void decayedTotalOf70IsAdvisory() {
            rain(12, 69.9f);
            assertEquals(Level.NONE, RainWarningEvaluator.evaluate(P, 12));
            rain(12, 70f);
            assertEquals(Level.ADVISORY, RainWarningEvaluator.evaluate(P, 12));
            // The earlier hour weighs 0.7, so 99 × 0.7 = 69.3, under 70.
            rain(12, 0f); rain(11, 99f); // previous hour weighs 0.7: 69.3
            assertEquals(Level.NONE, RainWarningEvaluator.evaluate(P, 12));
        }
        @Test void decayedTotalOf150IsWarning() {
            // 149.9 is under the warning bar but still above 70.
            rain(12, 149.9f);
            assertEquals(Level.ADVISORY, RainWarningEvaluator.evaluate(P, 12));
            rain(12, 150f);
            assertEquals(Level.WARNING, RainWarningEvaluator.evaluate(P, 12));
        }
        @Test void hoursWrapPastMidnight() {
            // Evaluating hour 1 looks back through hour 0 to hour 23.
            rain(1, 10f); rain(0, 10f); rain(23, 10f);
            assertEquals(Level.ADVISORY, RainWarningEvaluator.evaluate(P, 1));
        }
    }

    @Nested
    class ColdWake {
        static final Vec3 CENTER = new Vec3(16, 64, 16); // centre of cell (0,0)
        static final Vec3 STILL = Vec3.ZERO;

        /**
         * A tick at a vast game time purges every wake, since each one has then been idle far
         * longer than 8 half-lives. The time is then put back to 0.
         */
        @BeforeEach void purge() { // the class has no reset: let tick purge everything
            level.setGameTime(1_000_000_000L);
            CycloneColdWakeManager.tick(level);
            level.setGameTime(0);
        }
        @AfterEach void resetConfig() { Config.ENABLE_CYCLONE_COLD_WAKE.set(true); }

        void applyAt(long t, float wind, Vec3 velocity) {
            level.setGameTime(t);
            CycloneColdWakeManager.applyWake(level, CENTER, wind, velocity);
        }
        float coolingAt(long t, Vec3 pos) {
            level.setGameTime(t);
            return CycloneColdWakeManager.getCooling(level, pos);
        }
        /**
         * Growth steps come at least 240 ticks apart and the inner wake is full at 450, so the
         * application at 480 leaves it full.
         */
        float fullWake(float wind, Vec3 velocity) { // grown to full inner strength, read at once
            purge();
            applyAt(0, wind, velocity);
            applyAt(480, wind, velocity);
            return coolingAt(480, CENTER);
        }

        /**
         * Nothing is built while the wake is disabled, even once it is enabled again. Applications
         * on a ClientLevel build nothing either.
         */
        @Test void applyWakeBuildsNothingWhenDisabledOrOnClient() {
            Config.ENABLE_CYCLONE_COLD_WAKE.set(false);
            applyAt(0, 60f, STILL);
            applyAt(480, 60f, STILL);
            Config.ENABLE_CYCLONE_COLD_WAKE.set(true);
            assertEquals(0f, coolingAt(480, CENTER));
            ClientLevel client = new ClientLevel(net.minecraft.world.level.Level.OVERWORLD);
            client.setTimes(0, 0);
            CycloneColdWakeManager.applyWake(client, CENTER, 60f, STILL);
            client.setTimes(480, 480);
            CycloneColdWakeManager.applyWake(client, CENTER, 60f, STILL);
            assertEquals(0f, coolingAt(480, CENTER));
        }
        @Test void disabledReadBackIsZeroAndLeavesSstAlone() {
            assertTrue(fullWake(60f, STILL) > 0f);
            Config.ENABLE_CYCLONE_COLD_WAKE.set(false);
            assertEquals(0f, CycloneColdWakeManager.getCooling(level, CENTER));
            // With the wake disabled the SST passes through as 28.
            assertEquals(28f, CycloneColdWakeManager.modifySST(level, CENTER, 28f));
        }
        /**
         * At 240 the inner wake is 240/450 grown. The application at 479 is under 240 ticks after
         * the last one, so no step happens. At 480 the wake is full, which makes the ratio
         * 240/450.
         */
        @Test void innerWakeGrowsOver450TicksInSteps240Apart() {
            applyAt(0, 60f, STILL);
            assertEquals(0f, coolingAt(0, CENTER), "no cooling at first contact");
            applyAt(240, 60f, STILL);
            float c240 = coolingAt(240, CENTER);
            applyAt(479, 60f, STILL);
            assertEquals(c240, coolingAt(479, CENTER), "growth is rate-limited to every 240 ticks");
            applyAt(480, 60f, STILL);
            assertEquals(240f / 450f, c240 / coolingAt(480, CENTER), 1e-4);
        }
        @Test void outerBandGrowsOver900Ticks() {
            // The point lies only in the outer band, which is half of its 900 ticks grown at 450.
            Vec3 outer = new Vec3(316, 64, 16); // every cell within 96 of it is beyond 150 from the storm
            applyAt(0, 60f, STILL);
            applyAt(450, 60f, STILL);
            float c450 = coolingAt(450, outer);
            applyAt(900, 60f, STILL);
            assertTrue(c450 > 0f);
            assertEquals(0.5f, c450 / coolingAt(900, outer), 1e-4);
        }
        @Test void wakeWeakensOutwardAcrossTheInnerRadius() {
            applyAt(0, 60f, STILL);
            // 960 is past both 450 and 900.
            applyAt(960, 60f, STILL); // both bands fully grown
            // cell centres 128 blocks out (inner) and 160 out (outer band)
            assertTrue(coolingAt(960, new Vec3(144, 64, 16)) > coolingAt(960, new Vec3(176, 64, 16)));
        }
        @Test void windBucketsIncludeTheirLowerBound() {
            // A wind of 40 lands in the 0.15 bucket and 39.9 in the 0.08 bucket, a ratio of 1.875.
            assertEquals(0.15f / 0.08f, fullWake(40f, STILL) / fullWake(39.9f, STILL), 1e-4);
        }
        /**
         * Both orders end at the cooling of a 40 storm: the stronger one lifts the stored maximum,
         * and the weaker one leaves it where it is.
         */
        @Test void maxCoolingOfACellOnlyRises() {
            float strong = fullWake(40f, STILL);
            purge();
            applyAt(0, 39.9f, STILL);
            applyAt(480, 40f, STILL); // a stronger storm raises it
            assertEquals(strong, coolingAt(480, CENTER), 1e-6);
            purge();
            applyAt(0, 40f, STILL);
            applyAt(480, 39.9f, STILL); // a weaker one does not lower it
            assertEquals(strong, coolingAt(480, CENTER), 1e-6);
        }
        @Test void fastStormsCoolLessHorizontalSpeedOnly() {
            float still = fullWake(60f, STILL);
            // Horizontal speeds are 1.0 and 0.525. Counting the 0.3 vertical part would make the
            // second about 0.605.
            assertEquals(0.8f, fullWake(60f, new Vec3(0.6, 0, 0.8)) / still, 1e-4);
            assertEquals(0.9f, fullWake(60f, new Vec3(0.525, 0.3, 0)) / still, 1e-4); // vertical ignored
        }
        @Test void readBackHalvesEveryHalfLifeAndIsCappedAt6() {
            float c = fullWake(60f, STILL);
            // One half-life is 12000 ticks after the last update.
            assertEquals(c / 2, coolingAt(480 + 12000, CENTER), 1e-5);
            assertEquals(c, coolingAt(0, CENTER), 1e-6, "a future lastUpdate does not raise it");
            // Wind 200 would exceed the cap, so the reading stops at 6.
            assertEquals(6f, fullWake(200f, STILL));
        }
        /**
         * Eight half-lives are 96000 ticks. At exactly 96000 the wake is kept at c / 2^8 = c /
         * 256, and one tick later it is purged.
         */
        @Test void tickPurgesWakesIdleLongerThan8HalfLives() {
            float c = fullWake(60f, STILL);
            level.setGameTime(480 + 96000);
            CycloneColdWakeManager.tick(level);
            assertEquals(c / 256, CycloneColdWakeManager.getCooling(level, CENTER), 1e-6);
            level.setGameTime(480 + 96001);
            CycloneColdWakeManager.tick(level);
            assertEquals(0f, CycloneColdWakeManager.getCooling(level, CENTER));
        }
        @Test void modifySstSubtractsCoolingAndPassesNull() {
            float c = fullWake(60f, STILL);
            assertEquals(28f - c, CycloneColdWakeManager.modifySST(level, CENTER, 28f), 1e-6);
            // A null SST stays null.
            assertNull(CycloneColdWakeManager.modifySST(level, CENTER, null));
        }
    }

    @Nested
    class Humidity {
        @AfterEach void restore() {
            // MANAGERS and WeatherValues are static, so they go back to no handler, 20 °C and 12
            // °C dew point.
            GameBusEvents.MANAGERS.clear();
            WeatherValues.temperature = 20f;
            WeatherValues.dewpoint = 12f;
        }

        /**
         * Each call uses a new HumiditySavedData, so no earlier reading carries over, and the
         * unnamed inputs are zero.
         */
        float update(long dayTime, float temp, float dew, float rain) {
            level.setDayTime(dayTime);
            return new HumiditySavedData().updateHumidity(level, P, temp, dew, 0f, rain, 0f, 0);
        }

        @Test void managerReadsZeroWithoutWeatherHandler() {
            GameBusEvents.MANAGERS.clear();
            // With no WeatherHandler registered for the dimension, the reading is 0.
            assertEquals(0f, HumidityManager.get(level, P));
        }
        @Test void managerGivesPercentFromSampledTemperatureAndDewPoint() {
            GameBusEvents.MANAGERS.put(level.dimension(), new WeatherHandler(level));
            WeatherValues.temperature = 30f;
            WeatherValues.dewpoint = 10f;
            assertEquals(ThermodynamicEngine.getHumidity(30f, 10f) * 100f, HumidityManager.get(level, P), 1e-4);
        }
        @Test void moisterAirGivesHigherHumidity() {
            assertTrue(update(6000, 25f, 20f, 0f) > update(6000, 25f, 5f, 0f));
        }
        @Test void rainRaisesHumidity() {
            assertTrue(update(6000, 25f, 15f, 4f) > update(6000, 25f, 15f, 0f));
        }
        @Test void inlandNightFloorIs65() {
            // Day time 0 is 06:00, so 13000 is 19:00. Air this dry still reads 65 there, the
            // floor.
            assertEquals(65f, update(13000, 30f, -10f, 0f));
        }
        @Test void hoursAfterMidnightWrapSo0500IsMorningWithoutTheNightFloor() {
            // 23000 wraps to 05:00, which counts as morning and has no floor, so the same dry air
            // reads below 60.
            assertTrue(update(23000, 30f, -10f, 0f) < 60f); // 06:00 + 23 h = 05:00
        }
        @Test void storesPer4x4CellAndWrappedHourSlot() {
            HumiditySavedData data = new HumiditySavedData();
            level.setDayTime(19000); // 06:00 + 19 h = 01:00
            float h = data.updateHumidity(level, new BlockPos(-5, 64, -3), 25f, 20f, 0f, 0f, 0f, 0);
            // The cell's x goes in the high 32 bits and its z in the low 32 bits, unsigned, so z =
            // -1 fills them with 0xFFFFFFFF.
            long key = (-2L << 32) | 0xFFFFFFFFL; // cell x = -5 >> 2 = -2, z = -3 >> 2 = -1
            assertEquals(h, data.get(key));
            // History slot 1 is the 01:00 hour, and it holds the humidity cast to a byte.
            assertEquals((byte) h, data.getHistory(key)[1]);
        }
    }
}
