// Stand-in for Minecraft's MobCategory: the spawn category of an entity type.
package net.minecraft.world.entity;

import java.util.Locale;

/** Spawn category of an entity type (no spawning caps are kept here). */
public enum MobCategory {
    MONSTER(70, false, false),
    CREATURE(10, true, true),
    AMBIENT(15, true, false),
    AXOLOTLS(5, true, false),
    UNDERGROUND_WATER_CREATURE(5, true, false),
    WATER_CREATURE(5, true, false),
    WATER_AMBIENT(20, true, false),
    MISC(-1, true, true);

    /**
     * Stored but never read here; Minecraft's MobCategory exposes them through getters.
     */
    private final int max;
    private final boolean isFriendly;
    private final boolean isPersistent;

    MobCategory(int max, boolean isFriendly, boolean isPersistent) {
        this.max = max;
        this.isFriendly = isFriendly;
        this.isPersistent = isPersistent;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
