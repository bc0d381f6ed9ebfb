// Stand-in for Minecraft's NbtOps: the DynamicOps whose encoded form is an NBT Tag.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

/** Codecs encode to and parse from NBT tags through this (the identity conversion). */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override
    public Tag fromTag(Tag tag) {
        return tag;
    }

    @Override
    public Tag toTag(Tag value) {
        return value;
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
