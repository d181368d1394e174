package com.priritia.pmwrainmod.brokenmixin;

import dev.protomanly.pmweather.weather.storms.Cyclone;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A mixin whose target method does not exist: listed only by MixinJobsTest's own config. */
@Mixin(Cyclone.class)
public abstract class MissingTargetMixin {
    @Inject(method = "noSuchMethod", at = @At("HEAD"))
    private void test$never(CallbackInfo ci) { }
}
