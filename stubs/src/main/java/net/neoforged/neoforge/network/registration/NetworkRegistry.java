// Stand-in for NeoForge's NetworkRegistry: the registered payloads and the singleplayer loopback queues.
package net.neoforged.neoforge.network.registration;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Stand-in internal. Keeps each registered payload type (codec, handler, direction) and the two loopback
 * queues. A sent payload is encoded with its StreamCodec into a FriendlyByteBuf and decoded at once (so codec
 * errors surface at the sender, and a decode that leaves bytes unread throws); the handler call is queued for
 * the receiving side and runs when that queue is drained (PacketDistributor.drainToClient/drainToServer).
 * Work the handler passes to enqueueWork joins the same queue and runs in the same drain.
 */
public final class NetworkRegistry {
    /** Which way a payload may travel. */
    public enum Direction {
        TO_CLIENT, TO_SERVER, BOTH;

        boolean allows(Direction d) {
            return this == BOTH || this == d;
        }
    }

    private record Registration(StreamCodec<? super FriendlyByteBuf, ?> codec, IPayloadHandler<?> handler,
                                Direction direction, String version) {
    }

    private static final Map<CustomPacketPayload.Type<?>, Registration> PAYLOADS = new LinkedHashMap<>();
    private static final Deque<Runnable> TO_CLIENT = new ArrayDeque<>();
    private static final Deque<Runnable> TO_SERVER = new ArrayDeque<>();
    private static final int MAX_TASKS_PER_DRAIN = 1_000_000;

    private NetworkRegistry() {
    }

    static synchronized void register(CustomPacketPayload.Type<?> type, StreamCodec<? super FriendlyByteBuf, ?> codec,
                                      IPayloadHandler<?> handler, Direction direction, String version) {
        // A type registered again (a later start of the stand-in host in the same JVM) takes the new handler.
        PAYLOADS.put(type, new Registration(codec, handler, direction, version));
    }

    /** Whether a payload type is registered (for either direction). */
    public static synchronized boolean isRegistered(CustomPacketPayload.Type<?> type) {
        return PAYLOADS.containsKey(type);
    }

    /** Forgets every registration and queued payload (a second start in the same JVM). */
    public static synchronized void reset() {
        PAYLOADS.clear();
        TO_CLIENT.clear();
        TO_SERVER.clear();
    }

    /**
     * Sends a payload one way: encode, decode, and queue the handler with a context whose player() is the one
     * {@code receiver} gives when asked. {@code deliver} false still encodes and decodes, then drops it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void send(CustomPacketPayload payload, Direction direction, Supplier<? extends Player> receiver,
                            boolean deliver) {
        Registration reg;
        synchronized (NetworkRegistry.class) {
            reg = PAYLOADS.get(payload.type());
        }
        if (reg == null || !reg.direction.allows(direction)) {
            throw new UnsupportedOperationException("Payload " + payload.type() + " is not registered to be sent "
                    + (direction == Direction.TO_CLIENT ? "to the client" : "to the server")
                    + "; register it in RegisterPayloadHandlersEvent");
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        ((StreamCodec) reg.codec).encode(buf, payload);
        CustomPacketPayload decoded = (CustomPacketPayload) ((StreamCodec) reg.codec).decode(buf);
        int left = buf.readableBytes();
        if (left > 0) {
            throw new IllegalStateException("Payload " + payload.type() + " was larger than I expected, found "
                    + left + " bytes extra whilst reading it");
        }
        if (!deliver) {
            return;
        }
        Deque<Runnable> queue = direction == Direction.TO_CLIENT ? TO_CLIENT : TO_SERVER;
        Context context = new Context(direction, receiver);
        IPayloadHandler handler = reg.handler;
        synchronized (NetworkRegistry.class) {
            queue.add(() -> handler.handle(decoded, context));
        }
    }

    /** Runs the queued client-side work (handlers and their enqueued work) until none is left; returns the count. */
    public static int drain(Direction direction) {
        Deque<Runnable> queue = direction == Direction.TO_CLIENT ? TO_CLIENT : TO_SERVER;
        int n = 0;
        while (true) {
            Runnable task;
            synchronized (NetworkRegistry.class) {
                task = queue.poll();
            }
            if (task == null) {
                return n;
            }
            task.run();
            if (++n > MAX_TASKS_PER_DRAIN) {
                throw new IllegalStateException("Network queue does not empty: payloads keep answering each other");
            }
        }
    }

    /** How many tasks wait on that side. */
    public static synchronized int pending(Direction direction) {
        return (direction == Direction.TO_CLIENT ? TO_CLIENT : TO_SERVER).size();
    }

    private static final class Context implements IPayloadContext {
        private final Direction direction;
        private final Supplier<? extends Player> player;

        Context(Direction direction, Supplier<? extends Player> player) {
            this.direction = direction;
            this.player = player;
        }

        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> future = new CompletableFuture<>();
            Deque<Runnable> queue = direction == Direction.TO_CLIENT ? TO_CLIENT : TO_SERVER;
            synchronized (NetworkRegistry.class) {
                queue.add(() -> {
                    try {
                        task.run();
                        future.complete(null);
                    } catch (RuntimeException | Error e) {
                        future.completeExceptionally(e);
                        throw e;
                    }
                });
            }
            return future;
        }

        @Override
        public Player player() {
            return player.get();
        }

        @Override
        public boolean isClientbound() {
            return direction == Direction.TO_CLIENT;
        }

        @Override
        public void reply(CustomPacketPayload payload) {
            if (direction == Direction.TO_CLIENT) {
                net.neoforged.neoforge.client.network.ClientPacketDistributor.sendToServer(payload);
            } else {
                net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(
                        (net.minecraft.server.level.ServerPlayer) player.get(), payload);
            }
        }
    }
}
