// Stand-in for Minecraft's DamageScaling: whether a damage type's damage scales with difficulty.
package net.minecraft.world.damagesource;

import java.util.Locale;

/** Difficulty scaling of a damage type (read from the data file; difficulty itself isn't modelled). */
public enum DamageScaling {
    NEVER,
    WHEN_CAUSED_BY_LIVING_NON_PLAYER,
    ALWAYS;

    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The scaling named in a data file ("when_caused_by_living_non_player"…); unknown names throw. */
    public static DamageScaling byName(String name) {
        for (DamageScaling s : values()) {
            if (s.getSerializedName().equals(name)) return s;
        }
        throw new IllegalArgumentException("Unknown damage scaling: " + name);
    }
}
