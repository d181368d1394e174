/*
 * Turns the stored rainfall at the player's position for the given hour into sounds and ticker
 * text, once per call. Rain of 100 or more takes an extreme path that plays a sound and sets the
 * ticker on every call. Otherwise RainWarningEvaluator picks a level: WARNING drives a repeating
 * siren, and the ticker text and a one-off cue change only when the level differs from the
 * previous call. The two static fields carry this state between calls and are shared by every
 * caller.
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
     * Level from the previous non-extreme call; a difference from it triggers the announcement.
     */
    private static RainWarningEvaluator.Level lastLevel = RainWarningEvaluator.Level.NONE;
    /**
     * Counts consecutive WARNING calls; reset by any other level but left unchanged by the extreme
     * path.
     */
    private static int sirenTick = 0;

    public static void tick(BlockPos playerPos, int hour) {

        Minecraft mc = Minecraft.m_91087_();
        float currentRain = RainHourManager.getHour(playerPos, hour);

        // EXTREME
        if (currentRain >= 100f) {

            // The sound needs both f_91074_ and f_91073_; the ticker text below is set even when
            // either is null.
            if (mc.f_91074_ != null && mc.f_91073_ != null) {
                mc.f_91073_.m_5594_(
                        mc.f_91074_,
                        mc.f_91074_.m_20183_(),
                        SoundEvents.f_12170_.m_203334_(),
                        SoundSource.MASTER,
                        6.0f,
                        0.4f
                );
            }

            WarningTicker.setWarning(
                    String.format("EXTREME RAIN ALERT - %.1f, %.1f",
                            playerPos.m_123341_() + 0.5,
                            playerPos.m_123343_() + 0.5)
            );
            // Cleared, so the level shown after the alert replaces its ticker text.
            lastLevel = RainWarningEvaluator.Level.NONE;
            // Returning skips level evaluation, so neither the siren counter nor the lastLevel
            // update below runs.
            return;
        }

        // WARNING LOGIC
        RainWarningEvaluator.Level level =
                RainWarningEvaluator.evaluate(playerPos, hour);

        // SIREN CONTROL
        if (level == RainWarningEvaluator.Level.WARNING) {

            sirenTick++;

            // Sounds on every third WARNING call; pitch swings between 0.1 and 0.7 over about 31
            // counts, e.g. count 3 gives 0.4 + sin(0.6)*0.3 ≈ 0.57.
            if (sirenTick % 3 == 0 && mc.f_91073_ != null && mc.f_91074_ != null) {

                float pitch = 0.4f + (float) Math.sin(sirenTick * 0.2f) * 0.3f;

                mc.f_91073_.m_5594_(
                        mc.f_91074_,
                        mc.f_91074_.m_20183_(),
                        SoundEvents.f_12170_.m_203334_(),
                        SoundSource.MASTER,
                        5.0f,
                        pitch
                );
            }

        } else {
            sirenTick = 0;
        }

        // TICKER TEXT
        String msg = null;

        // NONE and any other level leave msg null, so they never replace the ticker text.
        if (level == RainWarningEvaluator.Level.WARNING) {
            // Adding 0.5 reports the centre of the block.
            msg = String.format(
                    "FLASH FLOOD WARNING - Heavy rainfall near %.1f, %.1f",
                    playerPos.m_123341_() + 0.5,
                    playerPos.m_123343_() + 0.5
            );
        } else if (level == RainWarningEvaluator.Level.ADVISORY) {
            msg = String.format(
                    "HEAVY RAIN ADVISORY - Rain increasing near %.1f, %.1f",
                    playerPos.m_123341_() + 0.5,
                    playerPos.m_123343_() + 0.5
            );
        }

        // ANNOUNCE LEVEL CHANGES
        if (level != lastLevel && msg != null) {

            // Runs only on a change such as ADVISORY to WARNING or NONE to ADVISORY; a drop to
            // NONE keeps the old ticker text because msg is null.
            WarningTicker.setWarning(msg);

            if (mc.f_91074_ != null) {
                switch (level) {

                    case WARNING -> {
                        // louder cue
                        mc.f_91074_.m_5496_(
                                SoundEvents.f_12170_.m_203334_(),
                                3.0f,
                                0.6f
                        );
                    }

                    case ADVISORY -> {
                        // quieter cue
                        mc.f_91074_.m_5496_(
                                SoundEvents.f_12216_.m_203334_(),
                                1.5f,
                                1.2f
                        );
                    }

                    default -> {

                    }
                }
            }
        }

        // Updated even when nothing was announced, so leaving a level and returning to it
        // announces it again.
        lastLevel = level;
    }
}
