// Stand-in (Minecraft 1.21.1; one overworld, saved to and loaded from a world folder): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path worldFolder;
    private Commands commands = new Commands();
    private final ServerLevel overworld;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        this.overworld = new ServerLevel(this, Level.OVERWORLD, worldFolder.resolve("data"));
    }
    public Commands getCommands() { return commands; }

    /** A data reload (/reload): as in the game, a new Commands, with a new dispatcher, replaces the old one. */
    public CompletableFuture<Void> reloadResources(Collection<String> selectedIds) {
        // The game reloads the data packs asynchronously, but this stub ignores selectedIds and
        // returns an already completed future.
        commands = new Commands();
        return CompletableFuture.completedFuture(null);
    }
    public ServerLevel overworld() { return overworld; }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, overworld, null, 4); }

    /** Loads the world folder, if any, then posts LevelEvent.Load, ServerStartingEvent and ServerStartedEvent. */
    public void start() {
        load();
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        overworld.tick();
        for (ServerPlayer p : overworld.players()) if (p.containerMenu != null) p.containerMenu.broadcastChanges();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** level.dat: times and blocks with their block entities; data/: SavedData. */
    public void save() {
        CompoundTag root = new CompoundTag();
        root.putLong("GameTime", overworld.getGameTime());
        root.putLong("DayTime", overworld.getDayTime());
        ListTag blocks = new ListTag();
        for (BlockPos pos : overworld.blockEntities().keySet()) {
            BlockEntity be = overworld.getBlockEntity(pos);
            CompoundTag t = be.saveWithFullMetadata(HolderLookup.Provider.EMPTY);
            t.putString("block", String.valueOf(BuiltInRegistries.BLOCK.getKey(be.getBlockState().getBlock())));
            blocks.add(t);
        }
        root.put("BlockEntities", blocks);
        try { NbtIo.write(root, worldFolder.resolve("level.dat")); } catch (IOException e) { throw new UncheckedIOException(e); }
        overworld.getDataStorage().save();
    }

    private void load() {
        Path file = worldFolder.resolve("level.dat");
        if (!Files.exists(file)) return;
        CompoundTag root;
        try { root = NbtIo.read(file); } catch (IOException e) { throw new UncheckedIOException(e); }
        overworld.setGameTime(root.getLong("GameTime"));
        overworld.setDayTime(root.getLong("DayTime"));
        ListTag blocks = root.getList("BlockEntities", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag t = blocks.getCompound(i);
            Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(t.getString("block")));
            if (block == null) continue;
            BlockPos pos = BlockPos.of(t.getLong("pos"));
            // Only the block's default state comes back, so any block state properties are lost;
            // the game restores full chunk data, including the exact state.
            BlockState state = block.defaultBlockState();
            overworld.setBlock(pos, state, 3);
            BlockEntity be = overworld.getBlockEntity(pos);
            if (be != null) be.loadWithComponents(t, HolderLookup.Provider.EMPTY);
        }
    }
}
