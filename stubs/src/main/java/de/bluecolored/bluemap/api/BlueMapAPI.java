// Stand-in (the BlueMap API (de.bluecolored.bluemap.api); the stand-in game runs it enabled with one map): not the real API; only the members this mod calls, with the real signatures.
package de.bluecolored.bluemap.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

public class BlueMapAPI {
    private static BlueMapAPI instance = new BlueMapAPI();
    private final List<BlueMapMap> maps = List.of(new BlueMapMap("overworld"));
    private static final List<Consumer<BlueMapAPI>> enableListeners = new ArrayList<>();
    public Collection<BlueMapMap> getMaps() { return maps; }
    /** Runs the consumer now if BlueMap is enabled, and again on every later enable. */
    public static void onEnable(Consumer<BlueMapAPI> consumer) {
        enableListeners.add(consumer);
        if (instance != null) consumer.accept(instance);
    }
    public static java.util.Optional<BlueMapAPI> getInstance() { return java.util.Optional.ofNullable(instance); }
}
