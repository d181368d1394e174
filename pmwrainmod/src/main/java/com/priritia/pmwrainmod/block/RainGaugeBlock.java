/*
 * Block that owns a RainGaugeBlockEntity, ticks it, and on use either links a data network item to
 * the gauge or opens the gauge menu. getTicker hands the entity's static tick to the level only
 * for the rain gauge entity type. useItemOn chooses between linking and the menu by the item in
 * hand.
 */
package com.priritia.pmwrainmod.block;

import com.priritia.pmwrainmod.block.entity.ModBlockEntities;
import com.priritia.pmwrainmod.item.RainGaugeDataNetworkItem;
import com.priritia.pmwrainmod.menu.RainGaugeMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class RainGaugeBlock extends Block implements EntityBlock {

    public RainGaugeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RainGaugeBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level,
            BlockState state,
            BlockEntityType<T> type
    ) {
        // Any other type gets null and is not ticked; the cast holds because the type check
        // matches the entity built in newBlockEntity.
        return (type == ModBlockEntities.RAIN_GAUGE_BE.get())
                ? (lvl, pos, st, be) -> {
            RainGaugeBlockEntity.tick(lvl, pos, st, (RainGaugeBlockEntity) be);
        }
                : null;
    }

    @Override
    protected ItemInteractionResult useItemOn(
            ItemStack stack,
            BlockState state,
            Level level,
            BlockPos pos,
            Player player,
            InteractionHand hand,
            BlockHitResult hit) {

        // A held data network item takes priority over opening the menu.
        if (stack.getItem() instanceof RainGaugeDataNetworkItem) {

            if (!level.isClientSide) {
                // store the rain gauge position in the item's custom data
                CompoundTag tag = new CompoundTag();
                tag.putLong("pos", pos.asLong());
                // Replaces the stack's whole custom data component with a tag holding only the
                // packed position, so any earlier custom data on that stack is dropped.
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                player.sendSystemMessage(Component.literal("Linked to RainGauge"));
            }

            // SUCCESS is returned on both sides, so the client also treats the use as handled.
            return ItemInteractionResult.SUCCESS;
        }

        // open GUI
        if (!level.isClientSide) {
            // Runs on the server only; the gauge position goes both to the menu and as the extra
            // argument to openMenu.
            player.openMenu(new SimpleMenuProvider(
                    (id, inv, p) -> new RainGaugeMenu(id, inv, pos),
                    Component.literal("Rain Gauge")
            ), pos);
        }

        return ItemInteractionResult.SUCCESS;
    }
}
