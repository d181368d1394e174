// Stand-in (FML (NeoForge 21.1)): not the real API; only the members this mod calls, with the real signatures.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
