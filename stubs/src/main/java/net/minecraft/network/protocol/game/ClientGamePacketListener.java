// Stand-in for Minecraft's ClientGamePacketListener: the client's in-game packet handler (a marker here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/** Marker for client-bound game packets. */
public interface ClientGamePacketListener extends PacketListener {
}
