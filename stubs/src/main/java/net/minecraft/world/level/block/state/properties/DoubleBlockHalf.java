// Stand-in for Minecraft's DoubleBlockHalf: a block-state enum value.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** Values of the {@code DoubleBlockHalf} block-state property. */
public enum DoubleBlockHalf implements StringRepresentable {
    UPPER,LOWER;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        return getSerializedName();
    }
}
