// Stand-in for Minecraft's PermissionSet: what a player or command source is allowed.
package net.minecraft.server.permissions;

/** A set of granted permissions. */
public interface PermissionSet {
    PermissionSet NO_PERMISSIONS = p -> false;
    PermissionSet ALL_PERMISSIONS = p -> true;

    boolean hasPermission(Permission permission);

    /** Stand-in helper: the set of an op level 0..4 (0 = a normal player, 4 = the singleplayer owner). */
    static PermissionSet forLevel(int level) {
        return LevelBasedPermissionSet.forLevel(PermissionLevel.byId(level));
    }
}
