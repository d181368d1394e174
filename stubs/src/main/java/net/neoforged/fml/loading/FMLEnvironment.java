// Stand-in (FML (NeoForge 21.1)): not the real API; only the members this mod calls, with the real signatures.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    /** The stand-in game is an integrated client: a client with its own server. */
    public static Dist dist = Dist.CLIENT;
}
