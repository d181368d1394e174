// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.network.protocol.game;

import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final BlockEntityType<?> type;
    private final CompoundTag tag;
    private ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntityType<?> type, CompoundTag tag) { this.pos = pos; this.type = type; this.tag = tag; }
    public static ClientboundBlockEntityDataPacket create(BlockEntity be, BiFunction<BlockEntity, HolderLookup.Provider, CompoundTag> getter) {
        // Minecraft passes the block entity level's registry access to the getter, but this stub
        // always passes HolderLookup.Provider.EMPTY.
        return new ClientboundBlockEntityDataPacket(be.getBlockPos(), be.getType(), getter.apply(be, HolderLookup.Provider.EMPTY));
    }
    public static ClientboundBlockEntityDataPacket create(BlockEntity be) { return create(be, BlockEntity::getUpdateTag); }
    public BlockPos getPos() { return pos; }
    public BlockEntityType<?> getType() { return type; }
    public CompoundTag getTag() { return tag; }
}
