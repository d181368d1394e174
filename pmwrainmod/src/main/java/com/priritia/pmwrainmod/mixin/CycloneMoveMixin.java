/*
 * After each Cyclone.move, hands the cyclone's new position, wind speed and velocity to
 * CycloneColdWakeManager.applyWake, but only when the cold-wake option is on.
 */
package com.priritia.pmwrainmod.mixin;

import com.priritia.pmwrainmod.Config;
import com.priritia.pmwrainmod.cyclone.CycloneColdWakeManager;

import dev.protomanly.pmweather.weather.storms.Cyclone;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Cyclone.class)
public abstract class CycloneMoveMixin {
    /**
     * Injecting at TAIL means the values reflect this tick's movement rather than the position
     * before the move.
     */
    @Inject(method = "move", at = @At("TAIL"))
    private void priritia$applyColdWake(CallbackInfo ci) {

        if (!Config.ENABLE_CYCLONE_COLD_WAKE.get()) {
            return;
        }

        // The double cast is needed because the mixin class is not a Cyclone subtype at compile
        // time.
        Cyclone cyclone = (Cyclone) (Object) this;
        Level level = cyclone.level;

        if (level == null)
            return;

        if (cyclone.position == null)
            return;

        CycloneColdWakeManager.applyWake(
                level,
                cyclone.position,
                cyclone.windspeed,
                cyclone.velocity
        );
    }
}
