// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public static BlockPos containing(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public static BlockPos containing(net.minecraft.core.Position p) { return containing(p.x(), p.y(), p.z()); }
    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos immutable() { return this; }
    public long asLong() { return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF); }
    public static BlockPos of(long v) { return new BlockPos((int) (v >> 38), (int) (v << 52 >> 52), (int) (v << 26 >> 38)); }
    /** Every position in the box between two corners, inclusive, made as it is iterated. */
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.x, b.x), y0 = Math.min(a.y, b.y), z0 = Math.min(a.z, b.z);
        int dx = Math.abs(a.x - b.x) + 1, dy = Math.abs(a.y - b.y) + 1, dz = Math.abs(a.z - b.z) + 1;
        long total = (long) dx * dy * dz;
        return () -> new java.util.Iterator<>() {
            long i;
            public boolean hasNext() { return i < total; }
            public BlockPos next() {
                long n = i++;
                // Walks x, then z, then y, and makes a new position each step; the game walks x,
                // then y, then z, reusing one mutable position.
                return new BlockPos(x0 + (int) (n % dx), y0 + (int) (n / dx / dz), z0 + (int) (n / dx % dz));
            }
        };
    }
    public String toShortString() { return x + ", " + y + ", " + z; }
}
