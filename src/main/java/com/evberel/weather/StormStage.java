/*
 * Ranks storm stages by ascending energy thresholds and maps an energy value to the highest stage
 * it reaches, capping non-supercells at THUNDERSTORM; ordinals act as a severity order.
 */
package com.evberel.weather;

import java.util.Locale;

/** Lifecycle stage of a {@link StormSystem}. */
public enum StormStage {
    RAIN(0.0f),
    THUNDERSTORM(0.30f),
    WALL_CLOUD(0.55f),
    TORNADO_WARNING(0.75f);

    public final float threshold;

    StormStage(float threshold) {
        this.threshold = threshold;
    }

    /** Highest stage whose threshold is satisfied; non-supercells never exceed thunderstorm. */
    public static StormStage fromEnergy(float energy, boolean supercell) {
        StormStage result = RAIN;
        for (StormStage s : values()) {
            // This relies on the constants being declared in ascending threshold order: energy 0.6
            // passes RAIN, THUNDERSTORM and WALL_CLOUD.
            if (energy >= s.threshold) result = s;
        }
        if (!supercell && result.ordinal() > THUNDERSTORM.ordinal()) result = THUNDERSTORM;
        return result;
    }

    public String translationKey() {
        return "stage.evberel." + name().toLowerCase(Locale.ROOT);
    }

    public static StormStage byId(int id) {
        StormStage[] v = values();
        // Clamps to a valid ordinal, so -1 gives RAIN and 9 gives TORNADO_WARNING.
        return v[Math.max(0, Math.min(v.length - 1, id))];
    }
}
