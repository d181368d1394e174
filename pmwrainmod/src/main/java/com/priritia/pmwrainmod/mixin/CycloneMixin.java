/*
 * Replaces the sea-surface-temperature lookup inside Cyclone.doGrowth with a value passed through
 * CycloneColdWakeManager. Cyclone growth therefore sees the adjusted temperature rather than the
 * raw one. The same manager class is fed wake data by CycloneMoveMixin after each move.
 */
package com.priritia.pmwrainmod.mixin;

import com.priritia.pmwrainmod.cyclone.CycloneColdWakeManager;

import dev.protomanly.pmweather.block.entity.RadarBlockEntity;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.storms.Cyclone;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(Cyclone.class)
public abstract class CycloneMixin {

    @Redirect(
            method = "doGrowth",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/protomanly/pmweather/weather/ThermodynamicEngine;GetSST(Ldev/protomanly/pmweather/weather/WeatherHandler;Lnet/minecraft/world/phys/Vec3;Lnet/minecraft/world/level/Level;Ldev/protomanly/pmweather/block/entity/RadarBlockEntity;I)Ljava/lang/Float;"
            )
    )
    private Float priritia$modifyCycloneSST(
            WeatherHandler weatherHandler,
            Vec3 position,
            Level level,
            RadarBlockEntity radar,
            int count
    ) {
        // The call uses the exact arguments of the redirected call, so the raw value matches what
        // doGrowth would have received. A null originalSST is handed on to modifySST unchanged,
        // and whatever modifySST returns is what doGrowth gets.
        Float originalSST =
                ThermodynamicEngine.GetSST(weatherHandler, position, level, radar, count);

        // 同じメソッドでcoldwakeを参照する
        return CycloneColdWakeManager.modifySST(level, position, originalSST);
    }
}
