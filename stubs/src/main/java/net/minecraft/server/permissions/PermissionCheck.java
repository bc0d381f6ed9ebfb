// Stand-in for Minecraft's PermissionCheck: a test against a permission set, used by command requirements.
package net.minecraft.server.permissions;

/** A check of a permission set. */
public interface PermissionCheck {
    boolean check(PermissionSet permissions);

    /** Passes when the set has that permission. */
    record Require(Permission permission) implements PermissionCheck {
        @Override
        public boolean check(PermissionSet permissions) {
            return permissions.hasPermission(permission);
        }
    }
}
