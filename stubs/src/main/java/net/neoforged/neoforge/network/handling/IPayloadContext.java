// Stand-in for NeoForge's IPayloadContext: the receiving side's view of one payload.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;

/**
 * The context of a received payload: on the client, {@link #player()} is the client's own player; on the
 * server, the ServerPlayer that sent it.
 */
public interface IPayloadContext {
    /** Queues work for the receiving side's main thread (run when the host drains the network queue). */
    CompletableFuture<Void> enqueueWork(Runnable task);

    /** The player of this side: the local client player, or the sending server player. */
    Player player();

    /** Whether this payload arrived on the client. */
    boolean isClientbound();

    /** Sends a payload back to the other side. */
    void reply(CustomPacketPayload payload);
}
