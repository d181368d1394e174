// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ByteTag(byte value) implements Tag {
    public static ByteTag valueOf(byte v) { return new ByteTag(v); }
    @Override public byte getId() { return 1; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(value); }
    @Override public Tag copy() { return this; }
}
