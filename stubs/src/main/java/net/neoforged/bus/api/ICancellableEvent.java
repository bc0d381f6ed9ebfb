// Stand-in for NeoForge's ICancellableEvent: an event whose later listeners can be skipped.
package net.neoforged.bus.api;

/** An event that can be canceled; canceled events skip listeners that don't receive canceled ones. */
public interface ICancellableEvent {

    default boolean isCanceled() {
        return ((Event) this).canceled;
    }
}
