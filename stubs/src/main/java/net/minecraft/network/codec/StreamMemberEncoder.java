// Stand-in for Minecraft's StreamMemberEncoder: writes a value to a buffer (value first, as instance methods do).
package net.minecraft.network.codec;

/** Writes T into the buffer; shaped like {@code value.write(buffer)}. */
@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
