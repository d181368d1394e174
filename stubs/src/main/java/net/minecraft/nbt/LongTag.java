// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record LongTag(long value) implements Tag {
    public static LongTag valueOf(long v) { return new LongTag(v); }
    @Override public byte getId() { return 4; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(value); }
    @Override public Tag copy() { return this; }
}
