/*
 * Maps a mouse Y onto an index, maxIndex at the top down to 0 at the bottom, and draws a track
 * with a 10-pixel handle for an index.
 */
package com.priritia.pmwrainmod.client.util;

import net.minecraft.client.gui.GuiGraphics;

public class ScrollBarHelper {
    private final int x, y, width, height;
    private final int maxIndex;

    public ScrollBarHelper(int x, int y, int width, int height, int maxIndex) {
        this.x = x; this.y = y; this.width = width; this.height = height;
        this.maxIndex = maxIndex;
    }

    public int calculateIndex(int mouseY) {
        int relY = mouseY - y;
        relY = Math.max(0, Math.min(height, relY));
        // Inverted: height 100, maxIndex 10, relY 25 gives 10 - 2 = 8.
        return maxIndex - (int) ((float) relY / height * maxIndex);
    }

    public void render(GuiGraphics guiGraphics, int selectedIndex) {
        guiGraphics.fill(x, y, x + width, y + height, 0xFF555555);
        // Handle travels height - 10 so it stays inside the track.
        int handleY = y + (int) ((float) (maxIndex - selectedIndex) / maxIndex * (height - 10));
        guiGraphics.fill(x, handleY, x + width, handleY + 10, 0xFFFFFFFF);
    }
}
