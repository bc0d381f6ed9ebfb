// Stand-in for NeoForge's Event: the base of everything posted on an event bus.
package net.neoforged.bus.api;

/** Base class of all events; cancellable ones also implement {@link ICancellableEvent}. */
public abstract class Event {
    boolean canceled;

    protected Event() {
    }
}
