// Stand-in for Minecraft's MoverType: who asked an entity to move.
package net.minecraft.world.entity;

/** The cause of an {@link Entity#move} call. */
public enum MoverType {
    SELF,
    PLAYER,
    PISTON,
    SHULKER_BOX,
    SHULKER
}
