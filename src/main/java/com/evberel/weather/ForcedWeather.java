package com.evberel.weather;

import java.util.Locale;

/** Weather forced by {@code /disaster weather}; {@link #AUTO} leaves it to the engine. */
public enum ForcedWeather {
    AUTO,
    SUN,
    CLOUDY,
    RAIN,
    THUNDER;

    /** Lowercase id, used by the command and the translation keys. */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** Lookup by ordinal, clamped to the known values. */
    public static ForcedWeather byId(int id) {
        ForcedWeather[] v = values();
        return v[Math.max(0, Math.min(v.length - 1, id))];
    }
}
