// Stand-in (the weather mod (dev.protomanly.pmweather)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.weather.storms;

import dev.protomanly.pmweather.weather.Storm;
import java.util.function.Function;

public class StormType {
    private final String name;
    private final Function<StormSpawnProperties, Storm> factory;
    public StormType(String name, Function<StormSpawnProperties, Storm> factory) { this.name = name; this.factory = factory; }
    public String name() { return name; }
    public Storm create(StormSpawnProperties properties) { return factory.apply(properties); }
}
