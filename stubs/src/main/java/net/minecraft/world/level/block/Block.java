// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_ALL = 3;
    private BlockState defaultState = new BlockState(this);
    public Block(BlockBehaviour.Properties properties) { super(properties); }
    public BlockState defaultBlockState() { return defaultState; }
    protected final void registerDefaultState(BlockState state) { defaultState = state; }
    /**
     * A block with no item gives null here; the game gives the air item.
     */
    @Override public Item asItem() { return Item.BY_BLOCK.get(this); }
    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
