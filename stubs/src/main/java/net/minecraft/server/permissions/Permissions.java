// Stand-in for Minecraft's Permissions: the named permissions.
package net.minecraft.server.permissions;

/** The command permissions by level. */
public final class Permissions {
    public static final Permission COMMANDS_GAMEMASTER = new Permission.HasCommandLevel(PermissionLevel.GAMEMASTERS);

    private Permissions() {
    }
}
