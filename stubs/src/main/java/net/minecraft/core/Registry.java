// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A name-to-value map per registry key; the stand-in loader fills it when the mod's DeferredRegisters fire. */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byName = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new java.util.IdentityHashMap<>();
    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }
    public <V extends T> V register(ResourceLocation name, V value) {
        if (byName.containsKey(name)) throw new IllegalStateException("Duplicate registration " + name + " in " + key.location());
        byName.put(name, value); byValue.put(value, name); return value;
    }
    public T get(ResourceLocation name) { return byName.get(name); }
    public ResourceLocation getKey(T value) { return byValue.get(value); }
    public boolean containsKey(ResourceLocation name) { return byName.containsKey(name); }
    public Set<ResourceLocation> keySet() { return byName.keySet(); }
    @Override public java.util.Iterator<T> iterator() { return byName.values().iterator(); }
}
