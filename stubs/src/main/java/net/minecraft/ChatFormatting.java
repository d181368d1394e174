// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft;

public enum ChatFormatting {
    GRAY(0xAAAAAA), GREEN(0x55FF55), RED(0xFF5555);
    private final int color;
    ChatFormatting(int color) { this.color = color; }
    public Integer getColor() { return color < 0 ? null : color; }
}
