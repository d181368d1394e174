/*
 * A block that owns a TelevisionBlockEntity: newBlockEntity creates one per placed block, and
 * getTicker hands the game a ticker that forwards each tick to TelevisionBlockEntity.tick.
 */
package com.priritia.pmwrainmod.block;

import com.priritia.pmwrainmod.block.entity.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class TelevisionBlock extends Block implements EntityBlock {
    public TelevisionBlock(BlockBehaviour.Properties props) { super(props); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new TelevisionBlockEntity(pos, state); }
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Any other entity type gets no ticker; the side is not checked, so both client and server
        // tick.
        if (type != ModBlockEntities.TELEVISION_BE.get()) return null;
        // The cast holds because the type check above matched.
        return (lvl, pos, st, be) -> TelevisionBlockEntity.tick(lvl, pos, st, (TelevisionBlockEntity) be);
    }
}
