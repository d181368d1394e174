// Stand-in (NeoForge 21.1): not the real API; only the members this mod calls, with the real signatures.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Looks the value up in the built-in registry on every get() instead of binding and caching a
 * holder as NeoForge does.
 */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private final ResourceKey<? extends Registry<R>> registryKey;
    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) { this.registryKey = registryKey; this.key = ResourceKey.create(registryKey, id); }
    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) { return new DeferredHolder<>(registryKey, id); }
    @SuppressWarnings("unchecked")
    @Override public T get() {
        Registry<R> reg = BuiltInRegistries.get(registryKey);
        R v = reg == null ? null : reg.get(key.location());
        if (v == null) throw new NullPointerException("Trying to access unbound value: " + key);
        return (T) v;
    }
    @Override public R value() { return get(); }
    public ResourceLocation getId() { return key.location(); }
}
