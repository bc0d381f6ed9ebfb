// Stand-in for Minecraft's NumericTag: base of the number tags (byte, short, int, long, float, double).
package net.minecraft.nbt;

import java.util.Optional;

/** A tag holding one number; reads convert between the number types. */
public abstract class NumericTag implements Tag {
    public abstract Number box();

    @Override
    public Optional<Number> asNumber() {
        return Optional.of(box());
    }

    @Override
    public NumericTag copy() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && box().equals(((NumericTag) o).box());
    }

    @Override
    public int hashCode() {
        return box().hashCode();
    }
}
