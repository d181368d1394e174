// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/**
 * Only five registries exist here, and they start empty; the game's has many more, filled with
 * vanilla entries at bootstrap.
 */
public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new HashMap<>();
    public static final Registry<net.minecraft.world.level.block.Block> BLOCK = make(Registries.BLOCK);
    public static final Registry<net.minecraft.world.item.Item> ITEM = make(Registries.ITEM);
    public static final Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITY_TYPE = make(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<net.minecraft.world.inventory.MenuType<?>> MENU = make(Registries.MENU);
    public static final Registry<net.minecraft.sounds.SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT);
    private static <T> Registry<T> make(ResourceKey<Registry<T>> key) { Registry<T> r = new Registry<>(key); ALL.put(key, r); return r; }
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> get(ResourceKey<? extends Registry<T>> key) { return (Registry<T>) ALL.get(key); }
}
