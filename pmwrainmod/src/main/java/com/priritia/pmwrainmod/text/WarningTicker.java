/*
 * Shows one scrolling message on a bar across the top of the screen. setWarning stores the message
 * and the game time it was set; render uses the ticks elapsed since then both to scroll the text
 * and to clear it after 2000 ticks.
 */
package com.priritia.pmwrainmod.text;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class WarningTicker {

    private static String message = "";
    private static long startTime = 0;
    
    // game time at which the current message was set
    private static long startGameTime = 0;

    /**
     * Without a loaded level the previous start time is kept, so the message may expire at the
     * next render.
     */
    public static void setWarning(String msg) {
        message = msg;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) {
            startGameTime = mc.level.getGameTime();
        }
    }

    public static void render(GuiGraphics gfx, int screenWidth) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;

        long currentTime = mc.level.getGameTime();
        long elapsed = currentTime - startGameTime;

        // duration control (auto clear after 2000 ticks)
        if (elapsed > 2000) {
            // Once cleared, the message stays empty until setWarning is called again.
            message = "";
        }

        Font font = mc.font;

        int y = 6;

        // background bar
        gfx.fill(0, y, screenWidth, y + 12, 0x90000000);

        if (message != null && !message.isEmpty()) {
            float speed = 2.0f; // pixels per tick
            float textWidth = font.width(message);
            float gap = 60;
            float totalWidth = textWidth + gap;
            
            // scrolling position, wrapping around
            float offsetX = 30.0f;
            float total = totalWidth + screenWidth;
            // Moves 2 pixels per tick and wraps after total. With screen 400 and text 140, total
            // is 600; at 100 ticks x = 30 + 400 - 200 = 230.
            float x = offsetX + screenWidth - (elapsed * speed) % total;

            gfx.drawString(font, message, (int) x, y + 2, 0xFFFFFF, false);
            // A second copy one text width plus gap further right fills the space as the first
            // scrolls off.
            gfx.drawString(font, message, (int) (x + totalWidth), y + 2, 0xFFFFFF, false);
        }

        // NWS label
        gfx.drawString(font, "NWS", 4, y + 2, 0xFF4444, false);
    }
}
