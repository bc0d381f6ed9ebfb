/*
 * Lists every tornado kind with a short code and maps each one to its registered entity type.
 * Other code refers to a variant either by ordinal through byId, as FirenadoEntity does for synced
 * data, or by its lowercase name through byName for saved data.
 */
package com.evberel.entity;

import com.evberel.registry.ModRegistry;

import java.util.Locale;

import net.minecraft.world.entity.EntityType;

public enum TornadoVariant {
    /**
     * Ordinal order matters, because synced values are stored as ordinals; reordering or inserting
     * constants changes how existing values are read.
     */
    CLASSIC("TOR"),
    MULTIVORTEX("MV"),
    FIRENADO("FN"),
    WATERSPOUT("WS"),
    ROPE("RP"),
    WEDGE("WDG"),
    LANDSPOUT("LS"),
    EL_RENO("ELR");

    public final String shortCode;

    TornadoVariant(String shortCode) {
        this.shortCode = shortCode;
    }

    public EntityType<? extends TornadoEntity> entityType() {
        return switch (this) {
            case CLASSIC -> ModRegistry.TORNADO.get();
            case MULTIVORTEX -> ModRegistry.MULTIVORTEX.get();
            case FIRENADO -> ModRegistry.FIRENADO.get();
            case WATERSPOUT -> ModRegistry.WATERSPOUT.get();
            case ROPE -> ModRegistry.ROPE.get();
            case WEDGE -> ModRegistry.WEDGE.get();
            case LANDSPOUT -> ModRegistry.LANDSPOUT.get();
            case EL_RENO -> ModRegistry.EL_RENO.get();
        };
    }

    /** Lowercase id, also used in saved data. */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static TornadoVariant byId(int id) {
        TornadoVariant[] v = values();
        // Out-of-range ids are clamped instead of throwing: negatives map to CLASSIC and values
        // that are too large map to EL_RENO.
        return v[Math.max(0, Math.min(v.length - 1, id))];
    }

    /** Lookup by {@link #id()}; returns {@code CLASSIC} for null/unknown. */
    public static TornadoVariant byName(String name) {
        for (TornadoVariant v : values()) {
            // The match ignores case, so "El_Reno" and "EL_RENO" both resolve to EL_RENO.
            if (v.id().equalsIgnoreCase(name)) {
                return v;
            }
        }
        return CLASSIC;
    }
}
