package com.evberel.client;

import com.evberel.disaster.Hurricane;
import com.evberel.network.RadarGridPayload;
import com.evberel.network.WeatherSyncPayload;
import com.evberel.weather.StormStage;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side weather state synced from the server, plus smoothed local
 * effects (screen shake, sandstorm fog, hurricane wind).
 */
public final class ClientWeatherState {

    @Nullable
    public static WeatherSyncPayload latest;
    /**
     * Client game time when {@link #latest} arrived — lets the sky
     * darkness track moving storms between syncs.
     */
    public static long lastSyncTime;
    /** Latest streamed radar grid. */
    @Nullable
    public static RadarGridPayload grid;

    /** Server-config values received from the server. */
    public static Map<String, Double> serverSettings = Map.of();
    /** Whether this client may edit {@link #serverSettings}. */
    public static boolean canEditServerSettings;

    private static float shakeIntensity;
    private static int shakeTicks;
    /**
     * Kept at least 1 so the fade divisor in shake() is never zero.
     */
    private static int shakeDuration = 1;

    // Sandstorm fog.
    public static float sandFog;
    public static float sandFogPrev;
    public static int sandAmplifier;

    // Smoothed hurricane wind seen by the player.
    public static float hurricaneWind;
    public static float hurricaneWindPrev;
    public static float hurricaneDirX;
    public static float hurricaneDirZ;
    public static int hurricaneCategory;

    public static float hurricaneWind(float partialTick) {
        return hurricaneWindPrev + (hurricaneWind - hurricaneWindPrev) * partialTick;
    }

    /** Evaluates every synced cyclone's wind field at the local player. */
    public static void tickHurricane(double px, double pz, boolean exposed, float sinceSync) {
        hurricaneWindPrev = hurricaneWind;
        float target = 0f;
        int category = 0;
        if (latest != null) {
            for (var c : latest.hurricanes()) {
                double cx = c.x() + c.vx() * sinceSync, cz = c.z() + c.vz() * sinceSync;
                var w = Hurricane.windAt(
                        cx, cz, c.eye(), c.radius(), c.southern(), px, pz);
                // Intensity scales strength from 0.25 at intensity 0 up to full at 3.75 and above.
                float strength = (float) w[2] * Math.min(1f, 0.25f + c.intensity() / 5f);
                if (strength > target) {
                    target = strength;
                    category = c.category();
                    // The length is floored at 1e-6 so a zero wind vector cannot divide by zero.
                    double len = Math.max(1e-6, Math.sqrt(w[0] * w[0] + w[1] * w[1]));
                    hurricaneDirX = (float) (w[0] / len);
                    hurricaneDirZ = (float) (w[1] / len);
                }
            }
        }
        // A sheltered player feels a quarter of the wind.
        if (!exposed) target *= 0.25f;
        // Move 5% of the way to the target each tick.
        hurricaneWind += (target - hurricaneWind) * 0.05f;
        hurricaneCategory = category;
    }

    /**
     * Returns {@code {darkness, supercell green}} in 0..1 at the camera from
     * the synced storms and fronts.
     *
     * <p>Storms from the thunderstorm stage on darken within 1.4 times their
     * radius with a Hermite falloff, scaled by energy. Storms and fronts are
     * extrapolated by their velocity, with the sync age capped at 60 ticks.
     */
    public static float[] stormDarkness(double camX, double camZ, float time) {
        float dark = 0f, green = 0f;
        if (latest == null) return new float[]{0f, 0f};
        // The sync age is clamped to 0..60 ticks, so a stale sync cannot drift storms far. A clock
        // behind lastSyncTime gives 0.
        float since = Math.max(0f, Math.min(60f, time - lastSyncTime));
        for (var s : latest.storms()) {
            if (s.stage() < StormStage.THUNDERSTORM.ordinal()) continue;
            double dx = s.x() + s.vx() * since - camX;
            double dz = s.z() + s.vz() * since - camZ;
            // The radius is floored at 30, so the minimum reach is 42 blocks.
            double reach = Math.max(30f, s.radius()) * 1.4;
            float k = (float) Math.max(0, 1 - Math.sqrt(dx * dx + dz * dz) / reach);
            // Hermite smoothstep. The energy factor is 0.35 at zero energy and reaches 1 at energy
            // 0.65.
            k = k * k * (3f - 2f * k) * Math.min(1f, 0.35f + s.energy());
            if (k > dark) dark = k;
            if (s.supercell() && k > green) green = k;
        }
        // Fronts darken a band from 350 blocks behind to 60 blocks ahead of the line.
        for (var f : latest.fronts()) {
            double fx = f.x() + f.dirX() * f.speed() * since;
            double fz = f.z() + f.dirZ() * f.speed() * since;
            double s = (camX - fx) * f.dirX() + (camZ - fz) * f.dirZ();
            if (s > 60 || s < -350) continue;
            // Ahead of the line, darkness fades linearly to 0 at 60 blocks; for example, 30 blocks
            // gives 0.5. Behind it, darkness is full from 0 to -120 blocks and then falls to 0 at
            // -350. The result is scaled by strength.
            float k = (float) (s > 0 ? 1 - s / 60.0 : Math.min(1.0, 1.0 + (s + 120.0) / 230.0)) * f.strength();
            // A front alone never darkens past 0.9.
            dark = Math.max(dark, Math.min(1f, k * 0.9f));
        }
        return new float[]{dark, green};
    }

    private ClientWeatherState() {}

    public static void addShake(float intensity, int duration) {
        // A stronger shake replaces the current one; a weaker one only extends it.
        float current = shake(0f);
        if (intensity >= current) {
            shakeIntensity = intensity;
            shakeTicks = duration;
            shakeDuration = Math.max(1, duration);
        } else {
            // A weaker shake keeps the current intensity and fade length and only extends by half
            // its duration.
            shakeTicks = Math.max(shakeTicks, duration / 2);
        }
    }

    /** Shake strength in 0..intensity, fading out linearly at the end. */
    public static float shake(float partialTick) {
        if (shakeTicks <= 0) return 0f;
        float remaining = Math.max(0f, shakeTicks - partialTick);
        // The fade covers the last min(10, duration) ticks. Example: duration 40 with 5 ticks left
        // gives half intensity.
        return shakeIntensity * Math.min(1f, remaining / Math.min(10f, shakeDuration));
    }

    /**
     * Per-tick work: decays screen shake and moves sandstorm fog toward its
     * target. {@code inSandstorm}/{@code amplifier} describe the local
     * player's sandstorm exposure.
     */
    public static void tick(boolean inSandstorm, int amplifier) {
        if (shakeTicks > 0) shakeTicks--;

        sandFogPrev = sandFog;
        // Amplifier 1 or higher gives full fog, otherwise 0.75.
        float target = inSandstorm ? (amplifier >= 1 ? 1f : 0.75f) : 0f;
        sandFog += (target - sandFog) * 0.06f;
        // Snap to the target once within 0.002, since the easing alone never quite reaches it.
        if (Math.abs(sandFog - target) < 0.002f) sandFog = target;
        sandAmplifier = amplifier;
    }

    public static float sandFog(float partialTick) {
        return sandFogPrev + (sandFog - sandFogPrev) * partialTick;
    }

    public static float windAngle() {
        return latest == null ? 0f : latest.windAngle();
    }

    /**
     * Clears the synced data and the local effects.
     */
    public static void reset() {
        latest = null;
        grid = null;
        serverSettings = Map.of();
        canEditServerSettings = false;
        shakeTicks = 0;
        sandFog = sandFogPrev = 0f;
        // Shake intensity and duration are left as they are. shakeTicks = 0 already makes shake()
        // return 0.
        hurricaneWind = hurricaneWindPrev = 0f;
    }
}
