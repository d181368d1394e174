/*
 * Keeps one rain loop sound playing for the local player. tick must be called regularly and
 * replaces the sound once it stops; reset only drops the reference.
 */
package com.priritia.pmwrainmod.client;

import com.priritia.pmwrainmod.sound.RainLoopSound;

import net.minecraft.client.Minecraft;

public class ClientSoundManager {

    private static RainLoopSound sound;

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();

        // With no world or player, the sound is forgotten and is recreated once both exist.
        if (mc.level == null || mc.player == null) {
            sound = null;
            return;
        }

        if (sound != null && sound.isStopped()) {
            sound = null;
        }

        if (sound == null) {
            sound = new RainLoopSound(mc.player);
            mc.getSoundManager().play(sound);
        }
    }

    public static void reset() {
        sound = null;
    }
}
