// Stand-in (the weather mod (dev.protomanly.pmweather)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.weather.storms;

import dev.protomanly.pmweather.weather.WeatherHandler;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public record StormSpawnProperties(WeatherHandler handler, Level level, Vec3 position, float risk) {
}
