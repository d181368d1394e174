// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.world.level.biome;

import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;

/** A biome is its name and grass colour; the stand-in world sets one biome over all of it (console: biome NAME). */
public class Biome {
    private final int grassColor;
    public Biome(int grassColor) { this.grassColor = grassColor; }
    public int getGrassColor(double x, double z) { return grassColor; }

    public static Holder<Biome> named(String name) {
        boolean ocean = name.contains("ocean");
        int grass = ocean ? 0x3F76E4 : name.contains("desert") || name.contains("badlands") || name.contains("savanna") ? 0xBFB755 : 0x91BD59;
        Set<TagKey<Biome>> tags = ocean ? Set.of(BiomeTags.IS_OCEAN) : Set.of();
        return new Holder.Reference<>(ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name)), new Biome(grass), tags);
    }
}
