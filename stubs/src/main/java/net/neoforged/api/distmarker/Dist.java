// Stand-in for NeoForge's Dist: the physical side a class or subscriber belongs to.
package net.neoforged.api.distmarker;

/** The physical side: the game client or a dedicated server. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER;

    public boolean isDedicatedServer() {
        return this == DEDICATED_SERVER;
    }
}
