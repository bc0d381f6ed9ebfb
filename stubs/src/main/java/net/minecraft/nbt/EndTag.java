// Stand-in for Minecraft's EndTag: the NBT end marker (type of an empty list).
package net.minecraft.nbt;

import java.io.DataOutput;

/** The end marker; never stored in a compound. */
public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {}

    @Override
    public byte getId() {
        return TAG_END;
    }

    @Override
    public EndTag copy() {
        return this;
    }

    @Override
    public void write(DataOutput out) {
        // no payload
    }

    @Override
    public String toString() {
        return "END";
    }
}
