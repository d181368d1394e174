// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** SavedData by name; each one is kept in &lt;folder&gt;/&lt;name&gt;.dat under a "data" compound. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path folder;
    public DimensionDataStorage(Path folder) { this.folder = folder; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData d = cache.get(name);
        if (d == null) {
            Path file = folder.resolve(name + ".dat");
            try {
                // A file that cannot be read throws here; the game logs the error and builds a new
                // instance from the constructor.
                d = Files.exists(file) ? factory.deserializer().apply(NbtIo.read(file).getCompound("data"), HolderLookup.Provider.EMPTY) : factory.constructor().get();
            } catch (IOException e) { throw new java.io.UncheckedIOException(e); }
            cache.put(name, d);
        }
        return (T) d;
    }

    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            CompoundTag root = new CompoundTag();
            root.put("data", e.getValue().save(new CompoundTag(), HolderLookup.Provider.EMPTY));
            try { NbtIo.write(root, folder.resolve(e.getKey() + ".dat")); } catch (IOException ex) { throw new java.io.UncheckedIOException(ex); }
            e.getValue().setDirty(false);
        }
    }
}
