// Stand-in for Minecraft's Position: a read-only point in the world with double coordinates.
package net.minecraft.core;

/** A point with double coordinates (implemented by Vec3). */
public interface Position {
    double x();

    double y();

    double z();
}
