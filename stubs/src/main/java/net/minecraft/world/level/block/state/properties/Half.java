// Stand-in for Minecraft's Half: a block-state enum value.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** Values of the {@code Half} block-state property. */
public enum Half implements StringRepresentable {
    TOP,BOTTOM;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        return getSerializedName();
    }
}
