// Stand-in for NeoForge's PacketDistributor: sends payloads from the server to players, over the loopback.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Server → client sending. Each payload is encoded with its registered StreamCodec, decoded, and its handler
 * queued for the client with a context whose player() is the client's player ({@code Minecraft.getInstance()
 * .player}). When the launcher has named the local client's ServerPlayer
 * ({@link ClientPacketDistributor#setLocalServerPlayer}), payloads for other players are encoded and dropped.
 * The launcher runs the client's queue with {@link #drainToClient()} and the server's with
 * {@link #drainToServer()}. An unregistered payload type throws.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer local = ClientPacketDistributor.localServerPlayer();
        boolean deliver = local == null || local == player;
        NetworkRegistry.send(payload, NetworkRegistry.Direction.TO_CLIENT, PacketDistributor::clientPlayer, deliver);
        for (CustomPacketPayload p : payloads) {
            NetworkRegistry.send(p, NetworkRegistry.Direction.TO_CLIENT, PacketDistributor::clientPlayer, deliver);
        }
    }

    /** Stand-in internal: runs the client side's queued payload handlers and their work; returns how many ran. */
    public static int drainToClient() {
        return NetworkRegistry.drain(NetworkRegistry.Direction.TO_CLIENT);
    }

    /** Stand-in internal: runs the server side's queued payload handlers and their work; returns how many ran. */
    public static int drainToServer() {
        return NetworkRegistry.drain(NetworkRegistry.Direction.TO_SERVER);
    }

    /** Stand-in internal: drains both sides until neither has work left. */
    public static int drainAll() {
        int total = 0;
        int n;
        do {
            n = drainToServer() + drainToClient();
            total += n;
        } while (n > 0);
        return total;
    }

    private static Player clientPlayer() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null ? null : mc.player;
    }
}
