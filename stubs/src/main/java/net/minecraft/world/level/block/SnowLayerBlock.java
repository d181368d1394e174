// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;

public class SnowLayerBlock extends Block {
    public static final Property<Integer> LAYERS = new Property<>("layers");
    public SnowLayerBlock(Properties p) {
        super(p);
        registerDefaultState(defaultBlockState().setValue(LAYERS, 1));
    }
}
