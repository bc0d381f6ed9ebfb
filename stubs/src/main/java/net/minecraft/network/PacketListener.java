// Stand-in for Minecraft's PacketListener: the side that handles packets (a marker here).
package net.minecraft.network;

/** Marker for packet handlers. */
public interface PacketListener {
}
