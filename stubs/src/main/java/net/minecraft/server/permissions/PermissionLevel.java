// Stand-in for Minecraft's PermissionLevel: the op levels 0 (everyone) to 4 (owners).
package net.minecraft.server.permissions;

/** Op levels, ordered. */
public enum PermissionLevel {
    ALL(0), MODERATORS(1), GAMEMASTERS(2), ADMINS(3), OWNERS(4);

    private final int id;

    PermissionLevel(int id) {
        this.id = id;
    }

    public int id() {
        return id;
    }

    public boolean isEqualOrHigherThan(PermissionLevel other) {
        return id >= other.id;
    }

    /** The level of that number, clamped to 0..4. */
    public static PermissionLevel byId(int id) {
        PermissionLevel[] all = values();
        return all[Math.max(0, Math.min(all.length - 1, id))];
    }
}
