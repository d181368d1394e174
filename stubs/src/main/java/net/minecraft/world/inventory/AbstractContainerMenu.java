// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; }
    public MenuType<?> getType() { return menuType; }
    protected void addDataSlots(ContainerData data) { dataSlots.add(data); }
    public abstract boolean stillValid(Player player);
    public abstract ItemStack quickMoveStack(Player player, int index);
    public void broadcastChanges() { }
    public void removed(Player player) { }
    /** The data slots as the client would receive them (ClientboundContainerSetDataPacket). */
    public void copyDataSlotsFrom(AbstractContainerMenu server) {
        for (int d = 0; d < dataSlots.size() && d < server.dataSlots.size(); d++) {
            ContainerData from = server.dataSlots.get(d), to = dataSlots.get(d);
            for (int i = 0; i < Math.min(from.getCount(), to.getCount()); i++) to.set(i, from.get(i));
        }
    }
}
