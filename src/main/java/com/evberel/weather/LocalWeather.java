package com.evberel.weather;

import com.evberel.disaster.Hurricane;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;

/**
 * The weather <em>as a player would experience it standing at {@code pos}</em>,
 * derived from the global state plus sky exposure at the position.
 */
public final class LocalWeather {
    private LocalWeather() {}

    /** max local wind by Fujita category: F0..F5 */
    private static final float[] TORNADO_KMH = {105f, 140f, 180f, 220f, 270f, 320f};
    /** peak local wind by hurricane category */
    private static final float[] HURRICANE_KMH = {90f, 135f, 165f, 195f, 235f, 280f};

    /** The local horizontal wind: speed in km/h and direction angle in radians. */
    public record Wind(float kmh, float angle) {}

    public static Wind wind(ServerLevel level, BlockPos pos) {
        DisasterData data = DisasterData.get(level);
        double px = pos.getX() + 0.5;
        double pz = pos.getZ() + 0.5;

        // background: the global wind plus the state the sky already shows
        float kmh = data.windSpeed * 20f * 3.6f;
        float angle = data.windAngle;
        if (level.isThundering()) kmh += 25f;
        else if (level.isRaining()) kmh += 10f;

        // storm gusts near each cell
        for (StormSystem s : data.storms) {
            double d = Math.sqrt(s.distanceSqr(px, pz));
            if (d < s.radius * 1.5) {
                float gust = (s.stage.ordinal() >= StormStage.THUNDERSTORM.ordinal() ? 45f : 15f) * (0.4f + s.energy);
                // The gust falls linearly to 0 at 1.5 radii and adds half the background, but
                // never lowers the background wind.
                kmh = Math.max(kmh, gust * (float) (1.0 - d / (s.radius * 1.5)) + kmh * 0.5f);
            }
        }

        // hurricane: the vortex wind at the position
        for (Hurricane h : data.hurricanes) {
            double[] w = h.windAt(px, pz);
            // Category is clamped into the table; w[2] scales the category peak and w[0], w[1]
            // give the direction.
            float v = (float) w[2] * HURRICANE_KMH[Math.max(0, Math.min(5, h.category()))];
            if (v > kmh) {
                kmh = v;
                angle = (float) Math.atan2(w[1], w[0]);
            }
        }

        // tornado: Rankine-like vortex profile
        for (DisasterData.TornadoInfo t : data.tornadoes.values()) {
            double dx = px - t.x();
            double dz = pz - t.z();
            double d = Math.sqrt(dx * dx + dz * dz);
            float r = Math.max(4f, t.radius());
            float peak = TORNADO_KMH[Math.max(0, Math.min(5, t.category()))];
            // Inside the core the speed rises from 60% at the centre to the peak at r and then
            // decays as (r/d)^0.8, continuous at r; the 4-block floor keeps r above zero. E.g. F3
            // at 2r: 220 * 0.574 ≈ 126 km/h.
            float v = d <= r ? peak * (float) (0.6 + 0.4 * d / r) : peak * (float) Math.pow(r / d, 0.8);
            if (v > kmh) {
                kmh = v;
                // direction tangent to the vortex
                angle = (float) Math.atan2(dx, -dz);
            }
        }

        // under a roof the outside wind is damped
        if (!level.canSeeSky(pos.above())) kmh *= 0.25f;
        return new Wind(kmh, angle);
    }

    /** Wind power on a 0-15 scale. */
    public static int windPower(float kmh) {
        // 20 km/h per step, rounded: 250 km/h gives 13 and 300 km/h or more gives 15.
        return Math.max(0, Math.min(15, Math.round(kmh / 20f)));
    }

    /** 0 storm / 1 unstable / 2 change / 3 fair / 4 dry. */
    public static int barometer(ServerLevel level, BlockPos pos) {
        DisasterData data = DisasterData.get(level);
        double px = pos.getX() + 0.5;
        double pz = pos.getZ() + 0.5;
        // Thunder overrides rain; after this, systems can only lower the reading.
        int reading = level.isRaining() ? 1 : 3;
        if (level.isThundering()) reading = 0;

        // any severe system on (or near) the position owns the reading
        for (Hurricane h : data.hurricanes) {
            double d = Math.sqrt(h.distanceSqr(px, pz));
            if (d < h.radius * 1.3) return 0;
            if (d < h.radius * 3f) reading = Math.min(reading, 1);
        }
        for (DisasterData.TornadoInfo t : data.tornadoes.values()) {
            double dx = px - t.x();
            double dz = pz - t.z();
            // Squared distances, so the limit is 400 blocks.
            if (dx * dx + dz * dz < 400.0 * 400.0) return 0;
        }

        // storm systems lower the reading by proximity and severity
        for (StormSystem s : data.storms) {
            double d = Math.sqrt(s.distanceSqr(px, pz));
            boolean severe = s.stage.ordinal() >= StormStage.THUNDERSTORM.ordinal();
            if (d < s.radius) reading = Math.min(reading, severe ? 0 : 1);
            else if (d < s.radius * 3f) reading = Math.min(reading, severe ? 1 : 2);
            else if (d < 700) reading = Math.min(reading, 2);
        }
        // clear weather in a biome without precipitation reads dry
        if (reading == 3 && data.storms.isEmpty() && !level.isRaining()
                && !level.getBiome(pos).value().hasPrecipitation()) {
            reading = 4;
        }
        return reading;
    }
}
