/*
 * Draws the current rain warning label near the bottom right corner each frame and plays a cue
 * sound when the level changes. The level comes from RainWarningEvaluator for the given position
 * and hour, and is compared against a static copy of the last level shown.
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
     * Starts at NONE, so no sound plays until the first change away from it.
     */
    private static RainWarningEvaluator.Level lastLevel = RainWarningEvaluator.Level.NONE;

    public static void render(GuiGraphics gg, Font font, int screenWidth, int screenHeight, BlockPos pos, 
            int currentHour) {

        RainWarningEvaluator.Level level = RainWarningEvaluator.evaluate(pos, currentHour);

        Minecraft mc = Minecraft.getInstance();
        // The sound plays once per change; lastLevel updates even without a player, so a missed
        // change is not replayed later.
        if (level != lastLevel) {
            if (mc.player != null && mc.level != null) {
                switch (level) {
                    case WARNING:
                        // Only WARNING plays through the level at the player's position, on the
                        // MASTER source at volume 5.
                        mc.level.playSound(mc.player, mc.player.blockPosition(), 
                            SoundEvents.NOTE_BLOCK_BIT.value(), SoundSource.MASTER, 5.0f, 0.5f);
                        break;
                    case ADVISORY:
                        mc.player.playSound(SoundEvents.NOTE_BLOCK_PLING.value(), 1.5f, 1.2f);
                        break;
                    case NONE:
                        mc.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f, 0.8f);
                        break;
                }
            }
            lastLevel = level;
        }

        String text;
        int color;

        if (level == RainWarningEvaluator.Level.WARNING) {
            text = "HEAVY RAIN WARNING";
            color = 0xFF2222;
        } else if (level == RainWarningEvaluator.Level.ADVISORY) {
            text = "HEAVY RAIN ADVISORY";
            color = 0xFFFF55;
        } else {
            text = "NO ACTIVE WARNINGS";
            color = 0xAAAAAA;
        }

        // Right-aligned with a 150-pixel margin; width 854 and text width 100 put x at 604.
        int x = screenWidth - font.width(text) - 150; 
        int y = screenHeight - 85; 

        // translucent background behind the text
        gg.fill(x - 4, y - 2, x + font.width(text) + 4, y + 10, 0x90000000);
        gg.drawString(font, text, x, y, color, true);
    }
}
