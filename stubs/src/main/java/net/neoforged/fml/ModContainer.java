// Stand-in (FML (NeoForge 21.1)): not the real API; only the members this mod calls, with the real signatures.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final Map<ModConfig.Type, List<IConfigSpec>> configs = new HashMap<>();
    private final Map<Class<?>, Object> extensionPoints = new HashMap<>();
    public ModContainer(String modId, IEventBus eventBus) { this.modId = modId; this.eventBus = eventBus; }
    public String getModId() { return modId; }
    /**
     * Only records the spec; unlike the game, nothing here creates, loads or writes a config file
     * for it.
     */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) { configs.computeIfAbsent(type, t -> new ArrayList<>()).add(spec); }
    public List<IConfigSpec> getConfigs(ModConfig.Type type) { return configs.getOrDefault(type, List.of()); }
    public <T extends IExtensionPoint> void registerExtensionPoint(Class<? extends T> point, T extension) { extensionPoints.put(point, extension); }
    @SuppressWarnings("unchecked") public <T extends IExtensionPoint> Optional<T> getCustomExtension(Class<T> point) { return Optional.ofNullable((T) extensionPoints.get(point)); }
}
