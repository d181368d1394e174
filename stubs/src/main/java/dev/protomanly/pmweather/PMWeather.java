// Stand-in (the weather mod (dev.protomanly.pmweather); its @Mod entry registers the game-bus listeners): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather;

import dev.protomanly.pmweather.event.GameBusClientEvents;
import dev.protomanly.pmweather.event.GameBusEvents;
import net.neoforged.api.distmarker.Dist;
import net.minecraft.util.RandomSource;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod(PMWeather.MODID)
public class PMWeather {
    public static final String MODID = "pmweather";
    public static final RandomSource RANDOM = RandomSource.create();
    public PMWeather(Dist dist) {
        NeoForge.EVENT_BUS.register(GameBusEvents.class);
        if (dist == Dist.CLIENT) NeoForge.EVENT_BUS.register(GameBusClientEvents.class);
    }
}
