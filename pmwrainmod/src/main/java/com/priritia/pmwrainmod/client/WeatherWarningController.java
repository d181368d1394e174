/*
 * Turns rainfall at a position into client-side alerts. A rain value of 100 or more from
 * RainHourManager for the current hour forces an alert text and a loud note on every call. Below
 * that, RainWarningEvaluator's level picks a ticker message and a one-time chime when the level
 * changes, plus a pulsing siren for WARNING. The static lastLevel and sirenTick carry state from
 * one tick call to the next and are shared by every position passed in.
 */
package com.priritia.pmwrainmod.client;

import com.priritia.pmwrainmod.RainHourManager;
import com.priritia.pmwrainmod.text.RainWarningEvaluator;
import com.priritia.pmwrainmod.text.WarningTicker;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class WeatherWarningController {

    /**
     * Level from the previous call; a message and chime fire only when the level differs from it.
     */
    private static RainWarningEvaluator.Level lastLevel = RainWarningEvaluator.Level.NONE;
    private static int sirenTick = 0;

    public WeatherWarningController() {
    }

    public static void tick(BlockPos pos, int currentHour) {
        Minecraft mc = Minecraft.getInstance();

        // ---- Extreme flood override ----
        float rain = RainHourManager.getHour(pos, currentHour);

        // At 100 or more this branch returns early: the sound and ticker text repeat every call,
        // and sirenTick keeps its earlier value. lastLevel is cleared, so the level shown after
        // the alert replaces its ticker text.
        if (rain >= 100f) {
            if (mc.player != null && mc.level != null) {
                mc.level.playSound(
                        mc.player,
                        mc.player.blockPosition(),
                        SoundEvents.NOTE_BLOCK_BIT.value(),
                        SoundSource.MASTER,
                        6.0f,
                        0.4f);
            }

            WarningTicker.setWarning(
                    String.format("EXTREME RAIN ALERT - %.1f, %.1f",
                            pos.getX() + 0.5,
                            pos.getZ() + 0.5));

            lastLevel = RainWarningEvaluator.Level.NONE;
            return;
        }

        // ---- Normal evaluation ----
        RainWarningEvaluator.Level level = RainWarningEvaluator.evaluate(pos, currentHour);

        // ---- Siren playback ----
        if (level == RainWarningEvaluator.Level.WARNING) {
            // A note plays on every third WARNING call, and the counter restarts at 0 whenever the
            // level drops, so a new warning begins its pattern afresh.
            sirenTick++;
            if (sirenTick % 3 == 0 && mc.level != null && mc.player != null) {
                // Pitch swings between 0.1 and 0.7 along a sine of the counter; at sirenTick 3 it
                // is 0.4 + sin(0.6)·0.3, about 0.57.
                float pitch = 0.4f + (float) Math.sin(sirenTick * 0.2f) * 0.3f;
                mc.level.playSound(
                        mc.player,
                        mc.player.blockPosition(),
                        SoundEvents.NOTE_BLOCK_BIT.value(),
                        SoundSource.MASTER,
                        5.0f,
                        pitch);
            }
        } else {
            sirenTick = 0;
        }

        // ---- Ticker message ----
        String msg = null;

        if (level == RainWarningEvaluator.Level.WARNING) {
            msg = String.format(
                    "FLASH FLOOD WARNING - Heavy rainfall near %.1f, %.1f",
                    pos.getX() + 0.5,
                    pos.getZ() + 0.5);

        } else if (level == RainWarningEvaluator.Level.ADVISORY) {
            msg = String.format(
                    "HEAVY RAIN ADVISORY - Rain increasing near %.1f, %.1f",
                    pos.getX() + 0.5,
                    pos.getZ() + 0.5);
        }

        // NONE leaves msg null, so setWarning is not called and no sound plays; the switch below
        // is reached only for WARNING or ADVISORY.
        if (level != lastLevel && msg != null) {
            WarningTicker.setWarning(msg);

            if (mc.player != null) {
                switch (level) {
                    case WARNING -> mc.player.playSound(
                            SoundEvents.NOTE_BLOCK_BIT.value(),
                            3.0f,
                            0.6f);

                    case ADVISORY -> mc.player.playSound(
                            SoundEvents.NOTE_BLOCK_PLING.value(),
                            1.5f,
                            1.2f);
                }
            }
        }

        lastLevel = level;
    }
}
