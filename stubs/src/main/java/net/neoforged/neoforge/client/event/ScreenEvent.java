// Stand-in (NeoForge 21.1): not the real API; only the members this mod calls, with the real signatures.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ScreenEvent extends Event {
    private final Screen screen;
    protected ScreenEvent(Screen screen) { this.screen = screen; }
    public Screen getScreen() { return screen; }

    public static abstract class MouseScrolled extends ScreenEvent {
        private final double mouseX, mouseY, scrollDeltaX, scrollDeltaY;
        protected MouseScrolled(Screen screen, double mouseX, double mouseY, double scrollDeltaX, double scrollDeltaY) {
            super(screen); this.mouseX = mouseX; this.mouseY = mouseY; this.scrollDeltaX = scrollDeltaX; this.scrollDeltaY = scrollDeltaY;
        }
        /**
         * Only the vertical scroll delta has a getter in this stub; NeoForge also exposes mouse
         * position and horizontal delta.
         */
        public double getScrollDeltaY() { return scrollDeltaY; }
        public static class Pre extends MouseScrolled implements ICancellableEvent {
            public Pre(Screen screen, double mouseX, double mouseY, double dx, double dy) { super(screen, mouseX, mouseY, dx, dy); }
        }
    }
}
