// Stand-in (Minecraft 1.21.1; carries NeoForge's extra menu data too): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;

public record ClientboundOpenScreenPacket(int containerId, MenuType<?> type, Component title, byte[] extraData) {
}
