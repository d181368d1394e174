/*
 * At the end of every server tick, while the cyclone override is on, gives each cyclone in every
 * dimension's weather handler a one-time random width around the configured maximum. Handled
 * cyclone IDs are kept in a static set shared across all handlers, so a cyclone is changed only on
 * the first tick it is seen. This includes cyclones spawned by the extra-cyclone hook, which get a
 * fresh width here.
 */
package com.priritia.pmwrainmod.mixin;

import com.priritia.pmwrainmod.Config;

import dev.protomanly.pmweather.PMWeather;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.storms.StormTypes;

import java.util.HashSet;
import java.util.Set;

import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameBusEvents.class)
public class CycloneWidthMixin {

    @Unique
    private static final Set<Long> priritia$initialized = new HashSet<>();

    @Inject(method = "onServerTick", at = @At("TAIL"))
    private static void priritia$syncCycloneWidth(ServerTickEvent.Pre pre, CallbackInfo ci) {

        if (!Config.OVERRIDE_CYCLONE.get()) return;

        float baseWidth = Config.CYCLONE_MAX_WIDTH.get().floatValue();

        for (WeatherHandler handler : GameBusEvents.MANAGERS.values()) {
            for (Storm storm : handler.getStorms()) {

                // only apply to Cyclones
                if (!storm.is(StormTypes.CYCLONE)) continue;

                // only initialize once per cyclone
                if (priritia$initialized.contains(storm.ID)) continue;

                // apply variation
                float randomOffset = PMWeather.RANDOM.nextFloat() * 1000.0f - 500.0f;
                // A base of 3000 with nextFloat 0.75 gives 3000 + 250 = 3250, so maxWidth becomes
                // 3250.
                float finalWidth = baseWidth + randomOffset;

                // clamp
                finalWidth = Math.max(500.0f, finalWidth);

                // apply
                storm.width = finalWidth;
                storm.maxWidth = Math.round(finalWidth);

                priritia$initialized.add(storm.ID);
            }
        }
    }
}
