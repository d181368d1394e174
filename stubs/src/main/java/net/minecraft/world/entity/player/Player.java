// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu containerMenu;
    protected Player(Level level, String name) { super(level); this.name = name; }
    public String getScoreboardName() { return name; }
    public Inventory getInventory() { return inventory; }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : ItemStack.EMPTY; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { if (hand == InteractionHand.MAIN_HAND) inventory.setSelected(stack); }
    public void sendSystemMessage(Component message) { System.out.println("[chat] " + name + " <- " + message.getString()); }
    /**
     * The game plays at the exact position and excludes this player, but this stub uses the block
     * position and passes null, so this player is not excluded.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) { level().playSound(null, blockPosition(), sound, net.minecraft.sounds.SoundSource.PLAYERS, volume, pitch); }
    /** NeoForge IPlayerExtension: opens a menu, sending the block position to the client. */
    public void openMenu(MenuProvider provider, BlockPos pos) { }
}
