// Stand-in for NeoForge's NeoForge class: holds the game event bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;

/** Holds the game ("forge") event bus: ticks, chunk loads, commands and other non-mod-bus events. */
public final class NeoForge {
    /** The game bus. */
    public static final IEventBus EVENT_BUS = new EventBus("game");

    private NeoForge() {
    }
}
