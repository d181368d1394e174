// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }
    ResourceLocation getLocation();
    boolean isLooping();
    float getVolume();
    float getPitch();
    static RandomSource createUnseededRandom() { return RandomSource.create(); }
}
