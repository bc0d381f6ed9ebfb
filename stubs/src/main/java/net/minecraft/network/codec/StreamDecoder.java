// Stand-in for Minecraft's StreamDecoder: reads a value from a buffer.
package net.minecraft.network.codec;

/** Reads a T from the buffer. */
@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buffer);
}
