// Stand-in for Minecraft's StreamEncoder: writes a value to a buffer (buffer first).
package net.minecraft.network.codec;

/** Writes V into B. */
@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}
