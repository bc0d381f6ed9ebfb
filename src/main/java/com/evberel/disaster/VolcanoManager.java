package com.evberel.disaster;

import com.evberel.Config;
import com.evberel.weather.DisasterData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;

/**
 * Plans volcano sites. The world is split into square regions; each region rolls once, seeded from the world seed,
 * for a volcano site, and the site is recorded when the chunk containing it is generated.
 */
public final class VolcanoManager {
    private static final int SPAWN_EXCLUSION = 400;

    private VolcanoManager() {}

    public static void onNewChunk(ServerLevel level, DisasterData data, ChunkPos chunk) {
        if (!data.volcanoes) return;

        int size = Config.VOLCANO_REGION_SIZE.get();
        // floorDiv keeps negative coordinates in the right region. With size 512, block -1 is in
        // region -1, not region 0.
        int rx = Math.floorDiv(chunk.getMiddleBlockX(), size);
        int rz = Math.floorDiv(chunk.getMiddleBlockZ(), size);
        // The mask stops a negative rz from sign-extending over the rx bits.
        long region = ((long) rx << 32) ^ (rz & 0xFFFFFFFFL);

        for (Volcano v : data.volcanoesList) {
            if (v.region == region) return;
        }

        // The seed depends only on the world seed and the region. Every chunk in a region
        // therefore rolls the same site, and only the one containing it records it.
        RandomSource r = RandomSource.create(level.getSeed() ^ (rx * 341873128712L) ^ (rz * 132897987541L) ^ 0x5EED_7011L);
        if (r.nextDouble() >= Config.VOLCANO_CHANCE.get()) return;

        // Keep the site away from the region's edges.
        int margin = Math.min(160, size / 4);
        // With size 512, margin is 128, so x falls from rx*512+128 to rx*512+383. The max(1) keeps
        // nextInt valid for tiny regions.
        int x = rx * size + margin + r.nextInt(Math.max(1, size - margin * 2));
        int z = rz * size + margin + r.nextInt(Math.max(1, size - margin * 2));

        // Only plan the site from the chunk that contains it.
        if (!chunk.equals(ChunkPos.containing(new BlockPos(x, 0, z)))) return;

        // Keep sites at least 400 blocks from the spawn point.
        BlockPos spawn = level.getRespawnData().pos();
        // The site is compared at spawn's Y, so only horizontal distance counts.
        if (spawn.distSqr(new BlockPos(x, spawn.getY(), z)) < SPAWN_EXCLUSION * SPAWN_EXCLUSION) return;

        Volcano v = Volcano.plan(data.newId(), x, z, r);
        v.region = region;
        data.volcanoesList.add(v);
        data.setDirty();
    }

    /**
     * Returns null when no volcano lies strictly within range.
     */
    public static Volcano nearest(DisasterData data, double px, double pz, double range) {
        Volcano best = null;
        double bestD = range * range;
        for (Volcano v : data.volcanoesList) {
            double d = (v.x - px) * (v.x - px) + (v.z - pz) * (v.z - pz);
            if (d < bestD) {
                bestD = d;
                best = v;
            }
        }
        return best;
    }
}
