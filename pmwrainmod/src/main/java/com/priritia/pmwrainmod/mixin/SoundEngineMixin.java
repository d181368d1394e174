/*
 * On each SoundEngine.play call, records whether the sound's resource location uses the "coolrain"
 * namespace, keeping the flag separately for each thread.
 */
package com.priritia.pmwrainmod.mixin;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SoundEngine.class)
public class SoundEngineMixin {
    @Unique
    private static final ThreadLocal<Boolean> COOLRAIN = ThreadLocal.withInitial(() -> false);

    /**
     * HEAD runs before play does anything else. Each call overwrites the flag, so it reflects only
     * the latest sound played on that thread, and it starts as false.
     */
    @Inject(method = "play", at = @At("HEAD"))
    private void priritia$detect(SoundInstance sound, CallbackInfo ci) {

        ResourceLocation id = sound.getLocation();
        COOLRAIN.set("coolrain".equals(id.getNamespace()));
    }
}
