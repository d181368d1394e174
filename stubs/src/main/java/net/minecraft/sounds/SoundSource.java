// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.sounds;

public enum SoundSource { MASTER, WEATHER, BLOCKS, PLAYERS }
