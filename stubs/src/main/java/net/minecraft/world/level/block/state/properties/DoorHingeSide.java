// Stand-in for Minecraft's DoorHingeSide: a block-state enum value.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/** Values of the {@code DoorHingeSide} block-state property. */
public enum DoorHingeSide implements StringRepresentable {
    LEFT,RIGHT;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        return getSerializedName();
    }
}
