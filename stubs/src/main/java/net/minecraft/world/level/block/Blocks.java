// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** The few vanilla blocks the stand-in world places (console: place water|stone|snow X Y Z). */
public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of());
    public static final Block STONE = new Block(BlockBehaviour.Properties.of());
    public static final Block WATER = new Block(BlockBehaviour.Properties.of());
    public static final Block SNOW = new SnowLayerBlock(BlockBehaviour.Properties.of());
}
