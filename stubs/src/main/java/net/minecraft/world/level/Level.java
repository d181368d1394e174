// Stand-in (Minecraft 1.21.1; a plain flat world: blocks, block entities and their tickers, time, one biome): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    /** Top of the flat ground: the surface is at y = 64. */
    public static final int GROUND_Y = 63;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();
    protected long gameTime, dayTime;
    protected Holder<Biome> biome = Biome.named("plains");

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) { this.dimension = dimension; this.isClientSide = isClientSide; }

    public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public abstract List<? extends Player> players();

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    /**
     * Every position counts as loaded here, unlike the game, which reports positions in unloaded
     * chunks as not loaded.
     */
    public boolean isLoaded(BlockPos pos) { return true; }
    /** Open to the sky: no block above in the column. */
    public boolean canSeeSky(BlockPos pos) { return getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) <= pos.getY(); }
    public int getSeaLevel() { return GROUND_Y; }
    public Holder<Biome> getBiome(BlockPos pos) { return biome; }
    public void setBiome(Holder<Biome> biome) { this.biome = biome; }
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).is(Blocks.WATER) ? new FluidState(true) : FluidState.EMPTY; }
    public ChunkAccess getChunk(int x, int z) { return chunks.computeIfAbsent(net.minecraft.world.level.ChunkPos.asLong(x, z), k -> new ChunkAccess(new net.minecraft.world.level.ChunkPos(x, z))); }
    public ChunkAccess getChunk(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }
    /**
     * The heightmap type is ignored and every stored block in the column counts, so WORLD_SURFACE
     * and MOTION_BLOCKING always agree here, unlike the game's separate heightmaps.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = GROUND_Y;
        for (BlockPos p : blocks.keySet()) if (p.getX() == x && p.getZ() == z && p.getY() > top) top = p.getY();
        return top + 1;
    }

    /** Places a block; an EntityBlock gets its block entity, as in the game. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockEntity old = blockEntities.remove(pos);
        if (old != null) old.setRemoved();
        if (state.getBlock() == Blocks.AIR) blocks.remove(pos); else blocks.put(pos, state);
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = eb.newBlockEntity(pos, state);
            if (be != null) setBlockEntity(be);
        }
        // Always reports success, where the game returns false when the state did not change.
        return true;
    }
    public void setBlockEntity(BlockEntity be) { be.setLevel(this); blockEntities.put(be.getBlockPos(), be); }
    public Map<BlockPos, BlockEntity> blockEntities() { return blockEntities; }

    /**
     * Both do nothing here; on a server the game marks the chunk for saving and sends the block
     * change to watching clients.
     */
    public void blockEntityChanged(BlockPos pos) { }
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) { }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.printf("[sound] %s %s at %s volume %.2f pitch %.2f%n", isClientSide ? "client" : "server", sound.getLocation(), pos.toShortString(), volume, pitch);
    }

    /** One game tick of the block entities that have a ticker. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved()) continue;
            Block block = be.getBlockState().getBlock();
            if (!(block instanceof EntityBlock eb)) continue;
            BlockEntityTicker ticker = eb.getTicker(this, be.getBlockState(), be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), be.getBlockState(), be);
        }
    }
}
