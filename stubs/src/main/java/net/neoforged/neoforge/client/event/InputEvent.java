// Stand-in (NeoForge 21.1): not the real API; only the members this mod calls, with the real signatures.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaX, scrollDeltaY, mouseX, mouseY;
        public MouseScrollingEvent(double scrollDeltaX, double scrollDeltaY, double mouseX, double mouseY) { this.scrollDeltaX = scrollDeltaX; this.scrollDeltaY = scrollDeltaY; this.mouseX = mouseX; this.mouseY = mouseY; }
    }
    public static class Key extends InputEvent {
        private final int key, action;
        public Key(int key, int action) { this.key = key; this.action = action; }
    }
}
