// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final Player player;
    private ItemStack selected = ItemStack.EMPTY;
    public Inventory(Player player) { this.player = player; }
    public ItemStack getSelected() { return selected; }
    public void setSelected(ItemStack stack) { selected = stack; }
}
