/*
 * Declares the addon's sound events in one deferred register under the namespace
 * pmweather_score_addon. Each entry uses the same string for its registry name and its sound
 * location path. Each is a variable-range event, so its audible range depends on the volume it is
 * played at. The holders resolve only after SOUND_EVENTS has been registered on the mod event bus.
 */
package com.priritia.pmwrainmod.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {

    /**
     * Reading a holder's value before registration has run throws, so RainLoopSound, which reads
     * CUSTOM_RAIN in its constructor, has to be created after that.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "pmweather_score_addon");

    //サイレンの実装
    public static final DeferredHolder<SoundEvent, SoundEvent> WARNING_SIREN = SOUND_EVENTS.register(
            "warning_siren", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "warning_siren")));
    //TV-BGMの実装
    public static final DeferredHolder<SoundEvent, SoundEvent> TV_BGM = SOUND_EVENTS.register(
            "tv_bgm", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "tv_bgm")));
    /**
     * The alert events differ only in their path, and each path needs a matching entry in the
     * namespace's sounds.json to play.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> TV_ALERT = SOUND_EVENTS.register(
            "tv_alert", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "tv_alert")));
    public static final DeferredHolder<SoundEvent, SoundEvent> TV_ALERT_LV3 = SOUND_EVENTS.register(
            "tv_alert_lv3", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "tv_alert_lv3")));
    public static final DeferredHolder<SoundEvent, SoundEvent> TV_ALERT_LV4 = SOUND_EVENTS.register(
            "tv_alert_lv4", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "tv_alert_lv4")));
    public static final DeferredHolder<SoundEvent, SoundEvent> TV_ALERT_LV5 = SOUND_EVENTS.register(
            "tv_alert_lv5", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "tv_alert_lv5")));
    public static final DeferredHolder<SoundEvent, SoundEvent> TV_ALERT2 = SOUND_EVENTS.register(
            "tv_alert2", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "tv_alert2")));
    //CustomRainSound
    public static final DeferredHolder<SoundEvent, SoundEvent> CUSTOM_RAIN = SOUND_EVENTS.register(
            "custom_rain", () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath("pmweather_score_addon", "custom_rain")));

}
