/*
 * Draws a rain warning label near the bottom-right of the screen and plays a sound when the
 * warning level changes. Each render call re-evaluates the level through RainWarningEvaluator and
 * compares it with a static last level shared by all calls. On a change it plays a sound chosen by
 * the new level, then stores that level. The label text and color follow the current level.
 */
package com.priritia.pmwrainmod.text;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class RainWarningRenderer {

    /**
     * Starts at NONE, so a first evaluation of NONE plays nothing; only changes of level trigger a
     * sound.
     */
    private static RainWarningEvaluator.Level lastLevel = RainWarningEvaluator.Level.NONE;

    public static void render(GuiGraphics gg, Font font,
                              int screenWidth, int screenHeight,
                              BlockPos pos, int currentHour) {

        RainWarningEvaluator.Level level =
                RainWarningEvaluator.evaluate(pos, currentHour);

        // ---- Sound trigger ----
        Minecraft mc = Minecraft.m_91087_();

        if (level != lastLevel) {

            // lastLevel is still updated when the player or level is null, so a change seen then
            // never plays its sound.
            if (mc.f_91074_ != null && mc.f_91073_ != null) {

                switch (level) {
                    // WARNING plays through the level at the player's position with volume 5 and
                    // pitch 0.5; the other two levels play through the player directly.
                    case WARNING ->
                            mc.f_91073_.m_5594_(
                                    mc.f_91074_,
                                    mc.f_91074_.m_20183_(),
                                    SoundEvents.f_12170_.m_203334_(),
                                    SoundSource.MASTER,
                                    5.0F,
                                    0.5F
                            );

                    case ADVISORY ->
                            mc.f_91074_.m_5496_(
                                    SoundEvents.f_12216_.m_203334_(),
                                    1.5F,
                                    1.2f
                            );
                    case NONE ->

                            mc.f_91074_.m_5496_(SoundEvents.f_12490_.m_203334_(),
                                    1.0F,
                                    0.8f
                            );
                }
            }

            lastLevel = level;
        }

        // ---- Draw text ----
        String text;
        int color;

        if (level == RainWarningEvaluator.Level.WARNING) {
            text = "HEAVY RAIN WARNING";
            color = 0xFF2222; // красный
        }
        else if (level == RainWarningEvaluator.Level.ADVISORY) {
            text = "HEAVY RAIN ADVISORY";
            color = 0xFFFF55; // жёлтый
        }
        else {
            text = "NO ACTIVE WARNINGS";
            color = 0xAAAAAA; // серо-белый
        }

        // справа снизу
        int x = screenWidth - font.m_92895_(text) - 150;
        // The label ends 150 pixels left of the screen's right edge: a 100-pixel text on a
        // 427-wide screen starts at x = 177; y sits 85 pixels above the bottom.
        int y = screenHeight - 85;

        // фон
        gg.m_280509_(x - 4, y - 2, x + font.m_92895_(text) + 4, y + 10, 0x90000000);
        // текст
        gg.m_280056_(font, text, x, y, color, true);
    }

}
