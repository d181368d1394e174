// Stand-in (NeoForge 21.1; lists each config value of the mod with its current value): not the real API; only the members this mod calls, with the real signatures.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Draws the values as read-only text, whereas NeoForge's screen lists entries through which each
 * value can be edited and saved.
 */
public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;
    public ConfigurationScreen(ModContainer mod, Screen parent) { super(Component.literal(mod.getModId() + " configuration")); this.mod = mod; this.parent = parent; }
    @Override public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, 4, 0xFFFFFF);
        int y = 16;
        for (ModConfig.Type type : ModConfig.Type.values()) for (IConfigSpec spec : mod.getConfigs(type)) {
            g.drawString(font, type.name(), 8, y, 0xFFFF55); y += 10;
            for (ModConfigSpec.ConfigValue<?> v : ((ModConfigSpec) spec).getValues()) {
                g.drawString(font, String.join(".", v.getPath()) + " = " + v.get(), 16, y, 0xFFFFFF); y += 10;
            }
        }
    }
    /** The listed lines, for the console. */
    public String describe() {
        StringBuilder sb = new StringBuilder(title.getString());
        for (ModConfig.Type type : ModConfig.Type.values()) for (IConfigSpec spec : mod.getConfigs(type))
            for (ModConfigSpec.ConfigValue<?> v : ((ModConfigSpec) spec).getValues()) sb.append('\n').append(type).append(' ').append(String.join(".", v.getPath())).append(" = ").append(v.get());
        return sb.toString();
    }
    @Override public void onClose() { minecraft.setScreen(parent); }
}
