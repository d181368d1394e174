/*
 * Draws a translucent bar at the top of the screen, labelled NWS, with a scrolling warning
 * message. setWarning stores the message and the level's current game time. render measures ticks
 * since then, clears the message after 2000 ticks, and derives the scroll position from that tick
 * count.
 */
package com.priritia.pmwrainmod.text;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class WarningTicker {

    private static String message = "";
    private static long startTime = 0;
    /**
     * Set only when a level is loaded; otherwise the earlier value stays and elapsed is measured
     * from it.
     */
    private static long startGameTime = 0;

    public static void setWarning(String msg) {
        message = msg;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            startGameTime = mc.f_91073_.m_46467_();
        }
    }

    public static void render(GuiGraphics gfx, int screenWidth) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        long currentTime = mc.f_91073_.m_46467_();
        long elapsed = currentTime - startGameTime; // ticks since warning set

        if (elapsed > 2000) { // ~100 seconds
            // The message stays cleared until the next setWarning call, while the bar and label
            // keep drawing.
            message = "";
        }

        Font font = mc.f_91062_;

        int y = 6;

        // затемнённая полоса
        gfx.m_280509_(0, y, screenWidth, y + 12, 0x90000000);

        // бегущая строка
        if (message != null && !message.isEmpty()) {
            float speed = 2.0f;
            float textWidth = font.m_92895_(message);
            float offset = 30.0f;
            float totalWidth = textWidth + 60;

            // With screenWidth 400, text width 100 and elapsed 50: totalWidth is 160, 100 % 560 is
            // 100, so x = 330; the motion repeats every 280 ticks.
            float x = (screenWidth + offset) - (elapsed * speed) % (totalWidth + screenWidth);

            gfx.m_280056_(font, message, (int) x, y + 2, 0xFFFFFF, false);
            // A second copy trails the first by totalWidth.
            gfx.m_280056_(font, message, (int) (x + totalWidth), y + 2, 0xFFFFFF, false);
        }

        // надпись NWS
        gfx.m_280056_(font, "NWS", 4, y + 2, 0xFF4444, false);
    }

}
