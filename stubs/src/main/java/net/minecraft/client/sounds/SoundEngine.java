// Stand-in (Minecraft 1.21.1; prints what plays instead of playing it): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundEngine {
    private final List<TickableSoundInstance> tickingSounds = new ArrayList<>();
    private final List<SoundInstance> playing = new ArrayList<>();

    public void play(SoundInstance sound) {
        System.out.printf("[client sound] play %s volume %.2f pitch %.2f%s%n", sound.getLocation(), sound.getVolume(), sound.getPitch(), sound.isLooping() ? " (loop)" : "");
        if (sound instanceof TickableSoundInstance t) tickingSounds.add(t); else playing.add(sound);
    }
    public void tick() {
        // Non-tickable sounds are dropped at the next tick here, while the game keeps each one
        // until its audio ends.
        playing.clear();
        for (TickableSoundInstance t : new ArrayList<>(tickingSounds)) {
            if (!t.isStopped()) t.tick();
            if (t.isStopped()) { tickingSounds.remove(t); System.out.println("[client sound] stop " + t.getLocation()); }
        }
    }
    public void stopAll() { for (TickableSoundInstance t : tickingSounds) System.out.println("[client sound] stop " + t.getLocation()); tickingSounds.clear(); playing.clear(); }
    public List<TickableSoundInstance> tickingSounds() { return tickingSounds; }
}
