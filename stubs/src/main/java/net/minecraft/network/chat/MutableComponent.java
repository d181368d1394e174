// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final StringBuilder text;
    private ChatFormatting color;
    MutableComponent(String text) { this.text = new StringBuilder(text); }
    public MutableComponent withStyle(ChatFormatting f) { if (f.getColor() != null) color = f; return this; }
    public MutableComponent append(Component c) { text.append(c.getString()); return this; }
    @Override public String getString() { return text.toString(); }
    @Override public String toString() { return getString(); }
}
