/*
 * Registers a single sound event, warning_siren, through a NeoForge deferred register;
 * SOUND_EVENTS must be attached to the mod event bus before WARNING_SIREN can resolve.
 */
package com.priritia.pmwrainmod.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = 
        DeferredRegister.create(Registries.SOUND_EVENT, "pmweather_score_addon");

    public static final DeferredHolder<SoundEvent, SoundEvent> WARNING_SIREN = 
        SOUND_EVENTS.register("warning_siren", () -> SoundEvent.createVariableRangeEvent(
            ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "warning_siren")));
}
