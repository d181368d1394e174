package com.priritia.pmwrainmod.warning;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class HeavyRainWarning {

    // Spielt einen lauten Warn-Sound, wenn die Regenmenge den Schwellenwert
    // erreicht. Danach wird der Sound erst nach Ablauf des Cooldowns
    // wieder gespielt.

    private static final float WARNING_THRESHOLD = 0.2f;
    private static final int COOLDOWN_TICKS = 200; // 10 Sekunden

    public static void tick(ServerLevel level, BlockPos pos,
                             float rainMMPerHour, CooldownHolder cooldownHolder) {
                                // Counts down on every call, even when rain is light, so the
                                // cooldown runs out regardless of rain.
                                if (cooldownHolder.cooldown > 0) {
            cooldownHolder.cooldown--;
        }

        if (rainMMPerHour < WARNING_THRESHOLD) return;
        if (cooldownHolder.cooldown > 0) return;

        // The decrement runs before this check, so the next sound plays 200 calls later.
        cooldownHolder.cooldown = COOLDOWN_TICKS;

        level.playSound(null, pos, SoundEvents.RAID_HORN.value(),
            SoundSource.BLOCKS, 3.0f, 1.0f);
    }

    // Cooldown Holder class
    public static class CooldownHolder {
        public int cooldown = 0;
    }
}
