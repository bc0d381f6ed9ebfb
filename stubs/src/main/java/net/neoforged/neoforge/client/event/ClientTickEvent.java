// Stand-in for NeoForge's ClientTickEvent: posted on the game bus before and after each client tick.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** A client tick: {@link Pre} before it runs, {@link Post} after. */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    /** Posted before the client tick. */
    public static class Pre extends ClientTickEvent {
        public Pre() {
        }
    }

    /** Posted after the client tick. */
    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}
