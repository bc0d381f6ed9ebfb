// Stand-in for Mojang DataFixerUpper's DynamicOps: an encoded format; here every format converts to and from NBT tags.
package com.mojang.serialization;

import net.minecraft.nbt.Tag;

/**
 * A serialized form {@code T}. Stand-in codecs work on NBT tags, so an ops only converts between its form and
 * {@link Tag} ({@code NbtOps.INSTANCE} is the identity).
 */
public interface DynamicOps<T> {
    /** The ops' form of an NBT tag. */
    T fromTag(Tag tag);

    /** The NBT tag of a value in the ops' form. */
    Tag toTag(T value);
}
