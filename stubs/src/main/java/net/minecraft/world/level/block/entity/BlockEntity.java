// Stand-in (Minecraft 1.21.1; the update-packet handling is NeoForge's IBlockEntityExtension): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    protected Level level;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { this.type = type; this.worldPosition = pos.immutable(); this.blockState = state; }
    public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return worldPosition; }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public BlockState getBlockState() { return blockState; }
    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; }
    /**
     * Unlike the game, no comparator update to neighbouring blocks follows.
     */
    public void setChanged() { if (level != null) level.blockEntityChanged(worldPosition); }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) { }
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) { }
    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) { loadAdditional(tag, registries); }
    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) { CompoundTag t = new CompoundTag(); saveAdditional(t, registries); return t; }
    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag t = saveWithoutMetadata(registries);
        // The game writes the type id and x, y, z ints; this stub writes only the position packed
        // into one long under pos.
        t.putLong("pos", worldPosition.asLong());
        return t;
    }

    public Packet<ClientGamePacketListener> getUpdatePacket() { return null; }
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }
    /** NeoForge IBlockEntityExtension: the client side of getUpdateTag. */
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) { loadWithComponents(tag, registries); }
    /** NeoForge IBlockEntityExtension: the client side of getUpdatePacket. */
    public void onDataPacket(net.minecraft.network.Connection net, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider registries) {
        CompoundTag tag = pkt.getTag();
        if (!tag.isEmpty()) loadWithComponents(tag, registries);
    }
}
