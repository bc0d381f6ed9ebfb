// Stand-in for Minecraft's PermissionSetSupplier: anything with a permission set (command sources).
package net.minecraft.server.permissions;

/** Has a permission set. */
public interface PermissionSetSupplier {
    PermissionSet permissions();
}
