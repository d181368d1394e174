// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * A clickable widget placed and sized through Builder, 150 by 20 by default. render draws flat
 * fills and centred text, where the game blits the button's sprite.
 */
public class Button {
    @FunctionalInterface public interface OnPress { void onPress(Button button); }
    private final Component message;
    private final OnPress onPress;
    private int x, y, width = 150, height = 20;
    protected Button(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }
    public static Builder builder(Component message, OnPress onPress) { return new Builder(new Button(message, onPress)); }
    public Component getMessage() { return message; }
    public void onPress() { onPress.onPress(this); }
    public boolean isMouseOver(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(x, y, x + width, y + height, isMouseOver(mouseX, mouseY) ? 0xFF8080A0 : 0xFF6F6F6F);
        g.fill(x, y, x + width, y + 1, 0xFFAAAAAA);
        var font = Minecraft.getInstance().font;
        g.drawCenteredString(font, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }
    public static class Builder {
        private final Button b;
        Builder(Button b) { this.b = b; }
        public Builder pos(int x, int y) { b.x = x; b.y = y; return this; }
        public Builder size(int w, int h) { b.width = w; b.height = h; return this; }
        public Button build() { return b; }
    }
}
