package com.evberel.weather;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.neoforge.common.Tags;

/**
 * Biome-aware atmosphere readings. Temperature and humidity are derived from the actual biome
 * at a spot (plus time of day), so deserts run dry and hot while wet biomes run humid;
 * coherent noise adds slow-moving variation across the terrain.
 */
public final class Atmosphere {
    /**
     * Temperature is in °C and humidity is clamped to 0..1. Pressure has no bound.
     */
    public record Reading(float temperature, float humidity, float pressure) {}

    /** Sampled atmosphere at a column; accounts for time of day, the ENSO cycle and active fronts. */
    public static Reading sample(ServerLevel level, double x, double z) {
        // Sampled at a fixed height above sea level, so the reading depends only on the column.
        Holder<Biome> biome = level.getBiome(BlockPos.containing(x, level.getSeaLevel() + 4, z));
        long time = level.getGameTime();

        // °C: biome climate, a day cycle, and gentle noise.
        float temp = biome.value().getBaseTemperature() * 20f + 2f;
        double dayFraction = (level.getOverworldClockTime() % 24000L) / 24000.0; // 0 = dawn, 0.25 = noon
        // Swings up to +5 °C at 0.25 and -5 °C at 0.75. A base temperature of 0.8 starts from 0.8
        // × 20 + 2 = 18 °C.
        temp += (float) Math.sin(dayFraction * Math.PI * 2) * 5f;
        temp += noise(x, z, time) * 3f;

        // Humidity: biome base with a little noise on top.
        float hum = humidityOf(biome) + noise(z + 9134, x - 3412, time) * 0.08f;
        hum = Math.max(0, Math.min(1, hum));

        // Global systems layered on top: the El Nino / La Nina cycle and persistent fronts.
        DisasterData data = DisasterData.get(level);
        float enso = data.ensoStrength(level);
        // ENSO offsets apply only while the strength is positive.
        if (enso > 0) {
            temp += data.enso.temperatureOffset(enso);
            hum = Math.max(0, Math.min(1, hum + data.enso.humidityOffset(enso, data.southern)));
        }
        // Humidity is clamped after each front, so front order matters near the bounds: 0.95 +
        // 0.12 clamps to 1, then -0.25 gives 0.75, not 0.82.
        for (ColdFront f : data.fronts) {
            temp += f.temperatureOffset(x, z);
            hum = Math.max(0, Math.min(1, hum + f.humidityOffset(x, z)));
        }

        // Pressure: falls with heat and moisture.
        float pressure = 1013f - (temp - 15f) * 0.45f - hum * 6f
            + noise(x - 7777, z + 1234, time / 2) * 4f;
        // Temperature is never clamped. Example: 25 °C and humidity 0.5 give a pressure of 1013 -
        // 4.5 - 3 = 1005.5, plus up to ±4 from noise.
        return new Reading(temp, hum, pressure);
    }

    /** Base humidity of a biome, 0..1. */
    public static float humidityOf(Holder<Biome> b) {
        // The first match wins. Water, swamp, jungle and beach tags are checked before
        // precipitation, so those biomes stay humid even without it.
        if (b.is(BiomeTags.IS_OCEAN) || b.is(BiomeTags.IS_DEEP_OCEAN)) return 0.95f;
        if (b.is(BiomeTags.IS_RIVER)) return 0.9f;
        if (b.is(Tags.Biomes.IS_SWAMP) || b.is(BiomeTags.IS_JUNGLE)) return 0.88f;
        if (b.is(BiomeTags.IS_BEACH)) return 0.75f;
        if (!b.value().hasPrecipitation()) return 0.1f; // biomes without precipitation
        if (b.is(BiomeTags.IS_FOREST) || b.is(BiomeTags.IS_TAIGA)) return 0.65f;
        if (b.is(Tags.Biomes.IS_PLAINS)) return 0.55f;
        return 0.5f; // everything else
    }

    public static boolean isWater(Holder<Biome> b) {
        return b.is(BiomeTags.IS_OCEAN) || b.is(BiomeTags.IS_DEEP_OCEAN) || b.is(BiomeTags.IS_RIVER);
    }

    public static boolean isDesertLike(Holder<Biome> b) {
        return b.is(Tags.Biomes.IS_DESERT) || b.is(BiomeTags.IS_BADLANDS);
    }

    /** What the atmosphere around a point means for fronts and storm mood. */
    public record FrontAnalysis(
        float instability,   // 0..1 how likely the air is to erupt into convective storms
        float avgHumidity,
        float avgTemperature,
        double frontX,
        double frontZ) {}     // point nearest the strongest front

    /** Samples a 3×3 grid and finds the boundary between hot-dry and cold-humid air masses. */
    public static FrontAnalysis analyzeFronts(ServerLevel level, double cx, double cz) {
        final int n = 3;
        double spacing = 160;
        Reading[][] grid = new Reading[n][n];
        float sumH = 0, sumT = 0;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                // n must stay odd. Then these integer offsets (-160, 0, +160 for n = 3) match the
                // fractional centring used for the front point below.
                Reading r = sample(level, cx + (i - (n - 1) / 2) * spacing,
                    cz + (j - (n - 1) / 2) * spacing);
                grid[i][j] = r;
                sumH += r.humidity();
                sumT += r.temperature();
            }
        }
        float best = 0;
        // With no qualifying pair, instability stays 0 and the front point stays at the centre,
        // unless the warm, humid floor applies.
        double fx = cx, fz = cz;
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                // Comparing each cell only with its right and lower neighbours visits every
                // adjacent pair once, 12 pairs for a 3×3 grid.
                for (int[] d : new int[][]{{1, 0}, {0, 1}}) {
                    int ii = i + d[0], jj = j + d[1];
                    if (ii >= n || jj >= n) continue;
                    Reading a = grid[i][j], b = grid[ii][jj];
                    Reading hot = a.temperature() >= b.temperature() ? a : b;
                    Reading cold = hot == a ? b : a;
                    // A front needs a dry warm mass meeting a humid cold one.
                    if (!(hot.humidity() > 0.35f) && !(cold.humidity() < 0.45f)) {
                        // A 25 °C gap saturates. Example: a 20 °C gap, cold humidity 0.7 and hot
                        // humidity 0.2 give 0.8 × 0.7 × 0.8 = 0.448.
                        float dT = Math.min(1f, (hot.temperature() - cold.temperature()) / 25f);
                        float inst = dT * cold.humidity() * (1f - hot.humidity());
                        if (inst > best) {
                            best = inst;
                            // Midpoint of the pair: cells 0 and 1 on an axis place the front 80
                            // blocks on the negative side of the centre.
                            fx = cx + ((i + ii) / 2.0 - (n - 1) / 2.0) * spacing;
                            fz = cz + ((j + jj) / 2.0 - (n - 1) / 2.0) * spacing;
                        }
                    }
                }
            }
        }
        float avgH = sumH / (n * n), avgT = sumT / (n * n);
        // Warm, saturated air with no hard front is still mildly unstable.
        if (avgT > 18f && avgH > 0.6f) best = Math.max(best, 0.35f * avgH);
        return new FrontAnalysis(Math.min(1f, best), avgH, avgT, fx, fz);
    }

    private Atmosphere() {}

    /** Smooth field-like noise in [-1, 1]; large scale, slowly moving over time. */
    public static float noise(double x, double z, long time) {
        double sx = x / 600.0 + time / 48000.0;
        double sz = z / 600.0 - time / 72000.0;
        // One noise unit spans 600 blocks, drifting one unit every 48000 ticks in x and 72000 in
        // z. A sine times a cosine stays within [-1, 1].
        return (float) (Math.sin(sx * 1.7 + Math.sin(sz * 1.3)) * Math.cos(sz * 1.1 - Math.sin(sx * 0.7)));
    }
}
