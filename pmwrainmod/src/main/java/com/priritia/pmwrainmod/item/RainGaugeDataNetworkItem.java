/*
 * An item that stores a linked rain gauge position under the "pos" key of its custom data and,
 * when used on the server, opens the rain gauge menu for that position. use checks in turn that
 * the key exists, that the position is loaded and that it holds a RainGaugeBlockEntity. At the
 * first failed check it sends the player a chat message and stops. appendHoverText reads the same
 * key to show the link. Nothing in this class writes the key.
 */
package com.priritia.pmwrainmod.item;

import com.priritia.pmwrainmod.block.RainGaugeBlockEntity;
import com.priritia.pmwrainmod.menu.RainGaugeMenu;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class RainGaugeDataNetworkItem extends Item {

    public RainGaugeDataNetworkItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // All checks and the menu opening run only when level.isClientSide is false. Every path,
        // success or failure, returns the same result with the unchanged stack.
        if (!level.isClientSide) {
            // getOrDefault with CustomData.EMPTY gives a stack without custom data an empty tag,
            // so an unlinked item takes the "No RainGauge linked" branch instead of failing on a
            // missing component.
            CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

            if (!tag.contains("pos")) {
                player.sendSystemMessage(net.minecraft.network.chat.Component.literal("No RainGauge linked"));
                return InteractionResultHolder.pass(stack);
            }

            // The link is read from the "pos" key as a packed long.
            BlockPos pos = BlockPos.of(tag.getLong("pos"));

            // A position that fails isLoaded is reported as out of range, and its block entity is
            // never looked up.
            if (!level.isLoaded(pos)) {
                player.sendSystemMessage(net.minecraft.network.chat.Component.literal("Out of range"));
                return InteractionResultHolder.pass(stack);
            }

            BlockEntity blockEntity = level.getBlockEntity(pos);

            // instanceof is also false for a null block entity, so a loaded position whose gauge
            // was removed or replaced reports "Invalid RainGauge".
            if (!(blockEntity instanceof RainGaugeBlockEntity)) {
                player.sendSystemMessage(net.minecraft.network.chat.Component.literal("Invalid RainGauge"));
                return InteractionResultHolder.pass(stack);
            }

            // The menu is opened only for a ServerPlayer. The server menu is built from the same
            // pos that the buffer writer sends with the open request.
            if (player instanceof ServerPlayer serverPlayer) {
                serverPlayer.openMenu(new SimpleMenuProvider((id, inv, p) -> {
                    return new RainGaugeMenu(id, inv, pos);
                }, net.minecraft.network.chat.Component.literal("Rain Gauge")), (buf) -> {
                    buf.writeBlockPos(pos);
                });
            }
        }

        return InteractionResultHolder.pass(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

        if (tag.contains("pos")) {
            // The packed long is unpacked into x, y and z, so a gauge at 0, 64, 0 shows as gray
            // "Linked: " followed by green "0, 64, 0".
            BlockPos pos = BlockPos.of(tag.getLong("pos"));

            tooltip.add(net.minecraft.network.chat.Component.literal("Linked: ").withStyle(net.minecraft.ChatFormatting.GRAY)
                    .append(net.minecraft.network.chat.Component.literal(
                            pos.getX() + ", " + pos.getY() + ", " + pos.getZ()
                    ).withStyle(net.minecraft.ChatFormatting.GREEN)));
        } else {
            tooltip.add(net.minecraft.network.chat.Component.literal("Not linked").withStyle(net.minecraft.ChatFormatting.RED));
        }
    }
}
