// Stand-in (Minecraft 1.21.1; the client-side factory is NeoForge's IContainerFactory): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;
    public MenuType(IContainerFactory<T> factory) { this.factory = factory; }
    public T create(int id, Inventory inventory, RegistryFriendlyByteBuf extraData) { return factory.create(id, inventory, extraData); }
}
