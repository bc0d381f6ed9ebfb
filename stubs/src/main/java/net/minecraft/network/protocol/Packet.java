// Stand-in for Minecraft's Packet: a message to one side of the connection (held as a plain value here).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A packet for listeners of type T; the stand-in's connection keeps packets as values, it doesn't serialize them. */
public interface Packet<T extends PacketListener> {
}
