// Stand-in for Mojang DataFixerUpper's Codec: two-way conversion between a value and its NBT form.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * Encodes A to an NBT {@link Tag} ({@link #encode}) and decodes it back ({@link #decode}, throwing on bad input).
 * {@link #encodeStart}/{@link #parse} wrap these for any {@link DynamicOps} (saved data uses
 * {@code NbtOps.INSTANCE}); {@link #xmap} maps the value type.
 */
public interface Codec<A> {
    /** The NBT form of the value. */
    Tag encode(A value);

    /** The value of the NBT form; throws (e.g. IllegalArgumentException) when the tag doesn't fit. */
    A decode(Tag tag);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        try {
            return DataResult.success(ops.fromTag(encode(value)));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Failed to encode " + value + ": " + e.getMessage());
        }
    }

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            return DataResult.success(decode(ops.toTag(input)));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Failed to decode " + input + ": " + e.getMessage());
        }
    }

    /** A codec of S that goes through this codec: {@code to} after decoding, {@code from} before encoding. */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(s -> self.encode(from.apply(s)), t -> to.apply(self.decode(t)));
    }

    /** A codec from the two functions. */
    static <A> Codec<A> of(Function<? super A, ? extends Tag> encoder, Function<? super Tag, ? extends A> decoder) {
        return new Codec<>() {
            @Override
            public Tag encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }

    private static <T> T need(Optional<T> v, Tag tag, String what) {
        return v.orElseThrow(() -> new IllegalArgumentException("Not " + what + ": " + tag));
    }

    Codec<Boolean> BOOL = of(ByteTag::valueOf, t -> need(t.asBoolean(), t, "a boolean"));
    Codec<Integer> INT = of(IntTag::valueOf, t -> need(t.asInt(), t, "a number"));
    Codec<Long> LONG = of(LongTag::valueOf, t -> need(t.asLong(), t, "a number"));
    Codec<Float> FLOAT = of(FloatTag::valueOf, t -> need(t.asFloat(), t, "a number"));
    Codec<Double> DOUBLE = of(DoubleTag::valueOf, t -> need(t.asDouble(), t, "a number"));
    Codec<String> STRING = of(StringTag::valueOf, t -> need(t.asString(), t, "a string"));
}
