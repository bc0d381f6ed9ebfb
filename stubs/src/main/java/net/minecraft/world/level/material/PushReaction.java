// Stand-in for Minecraft's PushReaction: how a block reacts to pistons.
package net.minecraft.world.level.material;

/** How a piston treats a block. */
public enum PushReaction {
    NORMAL,
    /**
     * Minecraft names this DESTROY, and IMMOVEABLE BLOCK.
     */
    POPPED,
    IMMOVEABLE,
    PUSH_ONLY,
    IGNORE
}
