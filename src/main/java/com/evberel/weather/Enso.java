/*
 * Tracks one world-wide climate phase that alternates between a neutral stretch and either El Niño
 * or La Niña. Each stretch lasts a random whole number of configured months. tick advances the
 * cycle from the current day. strength turns the day's position within the phase into a value from
 * 0 up to peak, and the offset and factor methods scale fixed per-phase, per-hemisphere
 * coefficients by that strength. save and load carry the four public fields through an NBT tag,
 * and players are told in chat when a non-neutral phase begins or ends.
 */
package com.evberel.weather;

import com.evberel.Config;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/** Global ENSO oscillation between El Niño, La Niña and neutral. */
public class Enso {

    public enum Phase {
        NEUTRAL, EL_NINO, LA_NINA;

        public String key() {
            return "enso.evberel." + name().toLowerCase(Locale.ROOT);
        }

        public static Phase byId(int id) {
            // Out-of-range ids are clamped to 0..2, so a bad saved value of 7 loads as LA_NINA
            // instead of throwing.
            return values()[Mth.clamp(id, 0, 2)];
        }
    }

    public Phase phase = Phase.NEUTRAL;
    /**
     * A startDay of -1 with durationDays 0 marks a cycle that has not begun; the first enabled
     * tick replaces both through startNeutral.
     */
    public long startDay = -1;
    public int durationDays;
    public float peak = 0.7f;

    public void tick(ServerLevel level, long day, RandomSource r) {
        if (!Config.ENSO.get()) return;
        // A zero duration, from a fresh object or a tag without one, begins a neutral stretch
        // today so the end check below has a real window.
        if (durationDays <= 0) startNeutral(day, r);
        if (day < startDay) startDay = day; // day counter went backwards
        // For example, a neutral phase started at day 100 with durationDays 90 switches at day
        // 190. Neutral always moves to one of the two active phases with equal odds, and an active
        // phase always returns to neutral, so two active phases never follow each other directly.
        if (day >= startDay + durationDays) {
            if (phase == Phase.NEUTRAL) {
                // Passing -1 months makes start roll from the configured ENSO range.
                start(level, r.nextBoolean() ? Phase.EL_NINO : Phase.LA_NINA, day, -1, r);
            } else {
                announce(level, Component.translatable("enso.evberel.ended",
                        Component.translatable(phase.key())), ChatFormatting.AQUA);
                // peak is left as it is, which does no harm because strength returns 0 while
                // neutral.
                startNeutral(day, r);
            }
        }
    }

    private void startNeutral(long day, RandomSource r) {
        phase = Phase.NEUTRAL;
        startDay = day;
        durationDays = months(Config.NEUTRAL_MIN_MONTHS.get(), Config.NEUTRAL_MAX_MONTHS.get(), r);
    }

    /** @param months forced length in months, or {@code <= 0} for the configured default range */
    public void start(ServerLevel level, Phase newPhase, long day, int months, RandomSource r) {
        phase = newPhase;
        startDay = day;
        // A forced length of 3 months with 30-day months gives 90 days.
        durationDays = months > 0 ? months * Config.MONTH_DAYS.get()
                : months(Config.ENSO_MIN_MONTHS.get(), Config.ENSO_MAX_MONTHS.get(), r);
        // Uniform in [0.4, 1.0).
        peak = 0.4f + r.nextFloat() * 0.6f;
        if (newPhase != Phase.NEUTRAL) {
            announce(level, Component.translatable("enso.evberel.started",
                            Component.translatable(newPhase.key()), durationDays / Config.MONTH_DAYS.get()),
                    newPhase == Phase.EL_NINO ? ChatFormatting.GOLD : ChatFormatting.BLUE);
        }
    }

    private static int months(int min, int max, RandomSource r) {
        int lo = Math.min(min, max);
        int hi = Math.max(min, max);
        // Swapping min and max tolerates a reversed config, and the +1 makes both ends inclusive:
        // min 9, max 12 and 30-day months give 270 to 360 days in 30-day steps.
        return (lo + r.nextInt(hi - lo + 1)) * Config.MONTH_DAYS.get();
    }

    private static void announce(ServerLevel level, Component msg, ChatFormatting color) {
        for (ServerPlayer p : level.players()) {
            // Each player gets a styled copy, so the shared message itself is not restyled.
            p.sendSystemMessage(msg.copy().withStyle(color));
        }
    }

    // --- strength envelope ---

    /** 0 at the ends of the phase, ramping to {@link #peak} over the first month and down over the last. */
    public float strength(long day) {
        if (phase == Phase.NEUTRAL || !Config.ENSO.get() || durationDays <= 0) return 0f;
        float month = Config.MONTH_DAYS.get();
        float in = day - startDay;
        float out = (startDay + durationDays) - day;
        // Example with 30-day months, durationDays 300 and peak 0.8: day 15 of the phase gives 0.5
        // × 0.8 = 0.4, days 30 to 270 give the full 0.8, and day 285 (15 days left) gives 0.4
        // again. Days before the start or past the end give negative ratios, which clamp to 0.
        return peak * Mth.clamp(Math.min(in / month, out / month), 0f, 1f);
    }

    public float temperatureOffset(float s) {
        return switch (phase) {
            case EL_NINO -> 1.5f * s;
            case LA_NINA -> -1.2f * s;
            default -> 0f;
        };
    }

    public float humidityOffset(float s, boolean south) {
        return switch (phase) {
            case EL_NINO -> (south ? 0.12f : 0.03f) * s;
            case LA_NINA -> (south ? -0.12f : -0.05f) * s;
            default -> 0f;
        };
    }

    public float supercellFactor(float s, boolean south) {
        return switch (phase) {
            // At full strength El Niño gives 1.5 in the south and 0.7 in the north; La Niña swaps
            // these effects.
            case EL_NINO -> 1f + (south ? 0.5f : -0.3f) * s;
            case LA_NINA -> 1f + (south ? -0.3f : 0.5f) * s;
            default -> 1f;
        };
    }

    public float rainFactor(float s, boolean south) {
        return switch (phase) {
            case EL_NINO -> 1f + (south ? 0.5f : 0.2f) * s;
            case LA_NINA -> 1f + (south ? -0.4f : -0.1f) * s;
            default -> 1f;
        };
    }

    public float sandstormFactor(float s, boolean south) {
        return switch (phase) {
            case EL_NINO -> 1f - (south ? 0.3f : 0.2f) * s;
            case LA_NINA -> 1f + (south ? 0.6f : 0.5f) * s;
            default -> 1f;
        };
    }

    // --- persistence ---

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        // The phase is stored by ordinal, so reordering the enum constants would change what saved
        // values mean.
        t.putInt("phase", phase.ordinal());
        t.putLong("start", startDay);
        t.putInt("duration", durationDays);
        t.putFloat("peak", peak);
        return t;
    }

    public void load(CompoundTag t) {
        // A tag without a phase key leaves every current field unchanged.
        if (!t.contains("phase")) return;
        phase = Phase.byId(t.getIntOr("phase", 0));
        startDay = t.getLongOr("start", 0L);
        // A missing duration loads as 0, which tick treats as a cycle that has not begun and
        // replaces with a fresh neutral stretch.
        durationDays = t.getIntOr("duration", 0);
        peak = t.getFloatOr("peak", 0f);
    }
}
