// Stand-in for NeoForge's IEventBus: listeners by lambda or by @SubscribeEvent methods, and post.
package net.neoforged.bus.api;

import java.util.function.Consumer;

/**
 * An event bus. {@link #addListener(Consumer)} can't see the lambda's event type, so each posted event is
 * offered to every such listener and skipped where the lambda's own argument cast fails.
 */
public interface IEventBus {
    /** Adds a listener whose event type is read from its first argument cast. */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> listener);

    /** Adds a listener for events of the given type (and its subtypes). */
    <T extends Event> void addListener(Class<T> eventType, Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, Class<T> eventType, Consumer<T> listener);

    /**
     * Registers @SubscribeEvent methods: of a Class, its static ones; of any other object, its instance ones.
     * Each method gets the events that are instances of its single parameter type.
     */
    void register(Object target);

    /** Hands the event to every matching listener, by priority then registration order; returns it. */
    <T extends Event> T post(T event);
}
