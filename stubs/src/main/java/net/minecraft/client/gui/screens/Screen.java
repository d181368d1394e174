// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * A screen that init sizes and then rebuilds, clearing its widget list first. Any mouse button
 * pressed over a button fires it, and Escape always closes the screen, where the game checks for
 * the left button and for shouldCloseOnEsc.
 */
public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<Button> renderables = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }
    public Component getTitle() { return title; }
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft; this.font = minecraft.font; this.width = width; this.height = height;
        renderables.clear();
        init();
    }
    protected void init() { }
    protected <T extends Button> T addRenderableWidget(T widget) { renderables.add(widget); return widget; }
    public List<Button> buttons() { return renderables; }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
        for (Button b : renderables) b.render(g, mouseX, mouseY, partialTick);
    }
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) { g.fillGradient(0, 0, width, height, 0xC0101010, 0xD0101010); }
    public void tick() { }
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { onClose(); return true; }
        return false;
    }
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (Button b : renderables) if (b.isMouseOver(mouseX, mouseY)) { b.onPress(); return true; }
        return false;
    }
    public boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) { return false; }
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }
    public void onClose() { minecraft.setScreen(null); }
    public void removed() { }
}
