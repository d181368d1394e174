// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name) { super(level, name); }
    @Override public void playSound(SoundEvent sound, float volume, float pitch) { level().playSound(this, blockPosition(), sound, net.minecraft.sounds.SoundSource.PLAYERS, volume, pitch); }
    public void closeContainer() { containerMenu = null; Minecraft.getInstance().closeServerMenu(); }
}
