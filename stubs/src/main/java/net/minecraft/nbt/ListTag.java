// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte getId() { return 9; }
    /**
     * Writes an id before each element; the game writes one shared id, then the size, then bare
     * payloads.
     */
    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(size());
        for (Tag t : this) { out.writeByte(t.getId()); t.write(out); }
    }
    static ListTag readBody(DataInput in) throws IOException {
        ListTag l = new ListTag();
        for (int i = in.readInt(); i > 0; i--) l.add(Tag.read(in.readByte(), in));
        return l;
    }
    @Override public ListTag copy() { ListTag l = new ListTag(); for (Tag t : this) l.add(t.copy()); return l; }
    public CompoundTag getCompound(int i) { return i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
}
