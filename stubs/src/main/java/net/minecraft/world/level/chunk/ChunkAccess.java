// Stand-in (Minecraft 1.21.1; data attachments are NeoForge's IAttachmentHolder): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.attachment.AttachmentType;

public class ChunkAccess {
    private final ChunkPos pos;
    private final Map<AttachmentType<?>, Object> data = new HashMap<>();
    public ChunkAccess(ChunkPos pos) { this.pos = pos; }
    public boolean hasData(AttachmentType<?> type) { return data.containsKey(type); }
    public boolean hasData(Supplier<? extends AttachmentType<?>> type) { return hasData(type.get()); }
    @SuppressWarnings("unchecked") public <T> T getData(AttachmentType<T> type) { return (T) data.computeIfAbsent(type, t -> type.defaultValue()); }
    public <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }
    /**
     * Returns the new value, where NeoForge returns the previous one or null.
     */
    public <T> T setData(AttachmentType<T> type, T value) { data.put(type, value); return value; }
    public <T> T setData(Supplier<AttachmentType<T>> type, T value) { return setData(type.get(), value); }
}
