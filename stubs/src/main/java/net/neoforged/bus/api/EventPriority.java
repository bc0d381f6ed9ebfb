// Stand-in for NeoForge's EventPriority: the order listeners are called in.
package net.neoforged.bus.api;

/** Listener priority, highest first. */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
