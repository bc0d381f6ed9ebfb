// Stand-in for NeoForge's IModBusEvent: marks events posted on a mod's own bus.
package net.neoforged.fml.event;

/** Marker for events that go to the mod bus rather than the game bus. */
public interface IModBusEvent {
}
