// Stand-in for Minecraft's Permission: something a permission set may grant.
package net.minecraft.server.permissions;

/** A permission; here the ones the game has are "command level at least N". */
public interface Permission {
    /** Granted to sets at or above that level. */
    record HasCommandLevel(PermissionLevel level) implements Permission {
    }
}
