// Stand-in (Minecraft 1.21.1): not the real API; only the members this mod calls, with the real signatures.
package net.minecraft.network;

/** The stand-in game has one in-process connection; nothing is read from it. */
public class Connection {
}
