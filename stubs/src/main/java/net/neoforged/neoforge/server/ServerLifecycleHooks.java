// Stand-in for NeoForge's ServerLifecycleHooks: the running server, for code that has no other way to it.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

/** Holds the current server; the launcher sets it when the world starts and clears it when it stops. */
public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    /** The running server, or null. */
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Stand-in internal: the launcher's setter. */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
