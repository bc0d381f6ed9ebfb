// Stand-in for Minecraft's StringRepresentable: a value with a lower-case serialized name (used by enum properties).
package net.minecraft.util;

/** Something with a stable serialized name, such as a Direction or an enum block-state value. */
public interface StringRepresentable {
    String getSerializedName();
}
