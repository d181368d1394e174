/*
 * A block that creates a WarningSirenBlockEntity and drives it each game tick through that
 * entity's static tick.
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

public class WarningSirenBlock extends Block implements EntityBlock {
    public WarningSirenBlock(BlockBehaviour.Properties props) { super(props); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new WarningSirenBlockEntity(pos, state); }
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Null gives no ticker for other types. Nothing here checks level.isClientSide, so the
        // same tick runs in both client and server levels.
        if (type != ModBlockEntities.WARNING_SIREN_BE.get()) return null;
        // The cast holds because the type check above matched the siren's entity type.
        return (lvl, pos, st, be) -> WarningSirenBlockEntity.tick(lvl, pos, st, (WarningSirenBlockEntity) be);
    }
}
