// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult {
    /** The mod's blocks never read where they were hit. */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) { }
}
