/*
 * Exposes a fixed list of editable server settings, each binding a key, a value kind and an
 * allowed range to one config value. Entry.get turns each value into a double, and Entry.set
 * clamps a double and converts it back, so callers can treat every setting as a number. Keys are
 * looked up through a map built once from the list. Presets pair some of these keys with numeric
 * values.
 */
package com.evberel.settings;

import com.evberel.Config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Editable server settings, mapped onto their {@link Config} values. */
public final class ServerSettings {
    public enum Kind { BOOL, INT, DOUBLE }

    public record Entry(String key, Kind kind, double min, double max, ModConfigSpec.ConfigValue<?> value) {
        public double get() {
            Object v = value.get();
            // Booleans are read as 1 or 0 so they fit the same double form as numeric settings.
            if (v instanceof Boolean b) return b ? 1 : 0;
            return ((Number) v).doubleValue();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public void set(double v) {
            // Clamping comes before conversion, so maxIntensity given 7 is stored as 5.
            v = Math.max(min, Math.min(max, v));
            switch (kind) {
                // Any value from 0.5 up counts as true; 0.4 becomes false.
                case BOOL -> ((ModConfigSpec.ConfigValue) value).set(v >= 0.5);
                // Halves round up, so 2.5 is stored as 3.
                case INT -> ((ModConfigSpec.ConfigValue) value).set((int) Math.round(v));
                // For example, 1.236 becomes 123.6, then 124, then 1.24.
                case DOUBLE -> ((ModConfigSpec.ConfigValue) value).set(Math.round(v * 100) / 100.0); // 2 dp
            }
        }
    }

    public static final List<Entry> ENTRIES = List.of(
        new Entry("blockDamage", Kind.BOOL, 0, 1, Config.BLOCK_DAMAGE),
        new Entry("destructionRate", Kind.DOUBLE, 0, 3, Config.DESTRUCTION_RATE),
        new Entry("liftBlocks", Kind.BOOL, 0, 1, Config.LIFT_BLOCKS),
        new Entry("maxSuspendedBlocks", Kind.INT, 0, 300, Config.MAX_SUSPENDED_BLOCKS),
        new Entry("maxLiftPerTick", Kind.INT, 0, 16, Config.MAX_LIFT_PER_TICK),
        new Entry("affectPlayers", Kind.BOOL, 0, 1, Config.AFFECT_PLAYERS),
        new Entry("maxIntensity", Kind.INT, 1, 5, Config.MAX_INTENSITY),
        new Entry("stormFrequency", Kind.DOUBLE, 0, 5, Config.STORM_FREQUENCY),
        new Entry("disasterFrequency", Kind.DOUBLE, 0, 5, Config.DISASTER_FREQUENCY),
        new Entry("flooding", Kind.BOOL, 0, 1, Config.FLOODING),
        new Entry("earthquakes", Kind.BOOL, 0, 1, Config.EARTHQUAKES),
        new Entry("tsunamis", Kind.BOOL, 0, 1, Config.TSUNAMIS),
        new Entry("sandstorms", Kind.BOOL, 0, 1, Config.SANDSTORMS),
        new Entry("hurricanes", Kind.BOOL, 0, 1, Config.HURRICANES),
        new Entry("coldFronts", Kind.BOOL, 0, 1, Config.COLD_FRONTS),
        new Entry("volcanoEruptions", Kind.BOOL, 0, 1, Config.VOLCANO_ERUPTIONS));

    /**
     * Filled from ENTRIES in the static block below; a repeated key would keep only its last
     * entry.
     */
    private static final Map<String, Entry> BY_KEY = new LinkedHashMap<>();
    static {
        for (Entry e : ENTRIES) BY_KEY.put(e.key, e);
    }

    /**
     * Returns null for an unknown key, so callers must check the result.
     */
    public static Entry get(String key) {
        return BY_KEY.get(key);
    }

    private ServerSettings() {}

    /** Gameplay presets: setting keys mapped to the values they apply. */
    public enum Preset {
        /**
         * Each preset names only five of the settings; booleans are given as 1.0 or 0.0.
         */
        LIGHT(Map.of("blockDamage", 1.0, "destructionRate", 0.4, "liftBlocks", 0.0,
                "maxSuspendedBlocks", 24.0, "maxLiftPerTick", 1.0)),
        BALANCED(Map.of("blockDamage", 1.0, "destructionRate", 0.8, "liftBlocks", 1.0,
                "maxSuspendedBlocks", 64.0, "maxLiftPerTick", 2.0)),
        REALISTIC(Map.of("blockDamage", 1.0, "destructionRate", 1.0, "liftBlocks", 1.0,
                "maxSuspendedBlocks", 150.0, "maxLiftPerTick", 3.0)),
        EXTREME(Map.of("blockDamage", 1.0, "destructionRate", 2.0, "liftBlocks", 1.0,
                "maxSuspendedBlocks", 300.0, "maxLiftPerTick", 8.0));

        public final Map<String, Double> values;

        Preset(Map<String, Double> values) {
            this.values = values;
        }
    }
}
