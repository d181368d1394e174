// Stand-in (NeoForge 21.1): not the real API; only the members this mod calls, with the real signatures.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    private final LocalPlayer player;
    protected ClientPlayerNetworkEvent(LocalPlayer player) { this.player = player; }
    public LocalPlayer getPlayer() { return player; }
    public static class LoggingIn extends ClientPlayerNetworkEvent { public LoggingIn(LocalPlayer p) { super(p); } }
    public static class LoggingOut extends ClientPlayerNetworkEvent { public LoggingOut(LocalPlayer p) { super(p); } }
}
