// Stand-in for Minecraft's UUIDUtil: UUID <-> four ints, and the UUID codec (an int-array tag).
package net.minecraft.core;

import java.util.UUID;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.IntArrayTag;

/** UUID helpers; {@link #CODEC} stores a UUID as an int array of four. */
public final class UUIDUtil {
    public static final Codec<UUID> CODEC = Codec.of(
            uuid -> new IntArrayTag(uuidToIntArray(uuid)),
            tag -> {
                if (!(tag instanceof IntArrayTag) || ((IntArrayTag) tag).size() != 4) {
                    throw new IllegalArgumentException("Invalid UUID " + tag + ": expected an int array of 4");
                }
                return uuidFromIntArray(((IntArrayTag) tag).getAsArray());
            });

    private UUIDUtil() {}

    public static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }

    public static UUID uuidFromIntArray(int[] a) {
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
}
