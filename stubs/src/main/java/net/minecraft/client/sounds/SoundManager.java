// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final SoundEngine soundEngine = new SoundEngine();
    public void play(SoundInstance sound) { soundEngine.play(sound); }
    public void tick(boolean paused) { soundEngine.tick(); }
    public void stop() { soundEngine.stopAll(); }
    public SoundEngine engine() { return soundEngine; }
}
