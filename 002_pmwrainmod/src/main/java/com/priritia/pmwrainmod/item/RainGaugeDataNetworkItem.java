package com.priritia.pmwrainmod.item;

import com.priritia.pmwrainmod.block.RainGaugeBlockEntity;
import com.priritia.pmwrainmod.menu.RainGaugeMenu;

import java.util.List;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkHooks;

/**
 * Opens the gauge menu for the gauge whose position is stored in the stack's tag.
 */
public class RainGaugeDataNetworkItem extends Item {

    public RainGaugeDataNetworkItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // All checks and the menu opening run only when level.f_46443_ is false. Every path,
        // success or failure, returns the same result with the unchanged stack.
        if (!level.f_46443_) {
            CompoundTag tag = stack.m_41783_();

            if (tag == null || !tag.m_128441_("RainGaugePos")) {
                player.m_213846_(net.minecraft.network.chat.Component.m_237113_("No RainGauge linked"));
                return InteractionResultHolder.m_19090_(stack);
            }

            // The link is read from the "RainGaugePos" key as a packed long.
            BlockPos pos = BlockPos.m_122022_(tag.m_128454_("RainGaugePos"));

            // A position that fails m_46749_ is reported as out of range, and its block entity is
            // never looked up.
            if (!level.m_46749_(pos)) {
                player.m_213846_(net.minecraft.network.chat.Component.m_237113_("Out of range"));
                return InteractionResultHolder.m_19090_(stack);
            }

            BlockEntity blockEntity = level.m_7702_(pos);

            // Also rejects a position whose block entity is not a rain gauge, for example after
            // the block was replaced or removed.
            if (!(blockEntity instanceof RainGaugeBlockEntity)) {
                player.m_213846_(net.minecraft.network.chat.Component.m_237113_("Invalid RainGauge"));
                return InteractionResultHolder.m_19090_(stack);
            }

            if (player instanceof ServerPlayer serverPlayer) {
                // The same pos is given to the server-side menu and written into the buffer sent
                // to the client, so both sides open on the same gauge.
                NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider((id, inv, p) -> {
                    return new RainGaugeMenu(id, inv, pos);
                }, net.minecraft.network.chat.Component.m_237113_("Rain Gauge")), (buf) -> {
                    buf.m_130064_(pos);
                });
            }
        }

        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stack.m_41783_();

        // The tooltip reads its link from the "pos" key.
        if (tag != null && tag.m_128441_("pos")) {
            BlockPos pos = BlockPos.m_122022_(tag.m_128454_("pos"));

            tooltip.add(net.minecraft.network.chat.Component.m_237113_("Linked: ").m_130940_(net.minecraft.ChatFormatting.GRAY)
                    .m_7220_(net.minecraft.network.chat.Component.m_237113_(
                            pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()
                    ).m_130940_(net.minecraft.ChatFormatting.GREEN)));
        } else {
            tooltip.add(net.minecraft.network.chat.Component.m_237113_("Not linked").m_130940_(net.minecraft.ChatFormatting.RED));
        }
    }
}
