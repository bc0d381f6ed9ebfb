// Stand-in for NeoForge's ClientPacketDistributor: sends payloads from the client to the server, over the loopback.
package net.neoforged.neoforge.client.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Client → server sending: encode, decode, and queue the server handler with a context whose player() is
 * the ServerPlayer of the local client, which the launcher names with {@link #setLocalServerPlayer}.
 * Sending with no local player (no connection) or an unregistered type throws.
 */
public final class ClientPacketDistributor {
    private static ServerPlayer localServerPlayer;

    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = localServerPlayer;
        if (sender == null) {
            throw new IllegalStateException("Cannot send " + payload.type() + " to the server: not connected");
        }
        NetworkRegistry.send(payload, NetworkRegistry.Direction.TO_SERVER, () -> sender, true);
        for (CustomPacketPayload p : payloads) {
            NetworkRegistry.send(p, NetworkRegistry.Direction.TO_SERVER, () -> sender, true);
        }
    }

    /** Stand-in internal: the server-side player of the local client (null when disconnected). */
    public static void setLocalServerPlayer(ServerPlayer player) {
        localServerPlayer = player;
    }

    /** Stand-in internal: the server-side player of the local client, or null. */
    public static ServerPlayer localServerPlayer() {
        return localServerPlayer;
    }
}
