package com.evberel.weather;

import com.evberel.Config;

/**
 * The configured hemisphere is only a <em>default</em>: when creating a world an
 * explicit North/South choice overrides it.
 */
public final class HemisphereSetting {
    /**
     * Null means no explicit choice. Volatile so a value set on one thread is seen by another.
     */
    private static volatile Boolean pendingSouth;
    private static volatile Boolean pendingVolcanoes;

    private HemisphereSetting() {}

    public static void setPending(boolean south) { pendingSouth = south; }

    /**
     * Resets both choices so later worlds fall back to the config defaults.
     */
    public static void clearPending() { pendingSouth = null; pendingVolcanoes = null; }

    public static void setPendingVolcanoes(boolean enabled) { pendingVolcanoes = enabled; }

    /** Volcano toggle for a world being created: the explicit choice, else the config default. */
    public static boolean volcanoesForNewWorld() {
        // Read once so the null check and the returned value are the same.
        Boolean p = pendingVolcanoes;
        return p != null ? p : Config.DEFAULT_VOLCANOES.get();
    }

    /** Effective value for a world being created: the explicit choice, else the config default. */
    public static boolean forNewWorld() {
        Boolean p = pendingSouth;
        return p != null ? p : Config.DEFAULT_HEMISPHERE.get() == Config.Hemisphere.SOUTH;
    }
}
