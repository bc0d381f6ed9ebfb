package com.evberel.disaster;

import com.evberel.Config;
import com.evberel.weather.Atmosphere;
import com.evberel.weather.StormStage;
import com.evberel.weather.StormSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.Tags;

/**
 * Owns every Flood and drives their lifetime: animation (delegated to each
 * Flood), storm-following and fade-out, spawning new natural floods under
 * storms, and storm-surge inundation for hurricanes.
 */
public class FloodManager {
    private static final int MAX_FLOODS = 6;
    private static final int MAX_NATURAL_HALF_TILES = 20;

    public final List<Flood> floods = new ArrayList<>();

    private static final int MAX_TSUNAMI_FLOODS = 40;
    private static final int TSUNAMI_HALF_TILES = 7;

    public void tick(ServerLevel level, List<StormSystem> storms, IntSupplier newId) {
        if (!floods.isEmpty()) {
            // The configured rate is shared among all floods, with a floor of 12 each: a rate of
            // 120 gives 4 floods 30 apiece, while 20 floods get 12 instead of 6. The isEmpty check
            // keeps the division off zero.
            int budget = Math.max(12, Config.FLOOD_RATE.get() / floods.size());
            floods.removeIf(f -> !f.tick(level, budget));
        }
        if (level.getGameTime() % 100 == 0) {
            followStorms(storms);
            if (Config.FLOODING.get()) startNaturalFloods(level, storms, newId);
        }
    }

    /** Fade any flood whose storm is gone, far away, or has calmed. */
    private void followStorms(List<StormSystem> storms) {
        for (Flood f : floods) {
            if (f.stormId < 0 || f.isDraining()) continue;
            StormSystem storm = null;
            for (StormSystem s : storms) {
                if (s.id == f.stormId) storm = s;
            }
            double reach = storm == null ? 0 : storm.radius + 100;
            if (storm == null || storm.energy < 0.4f || storm.distanceSqr(f.centerX, f.centerZ) > reach * reach) {
                f.drain();
            }
        }
    }

    private void startNaturalFloods(ServerLevel level, List<StormSystem> storms, IntSupplier newId) {
        // The cap counts every flood, tsunami tiles included, so surge tiles can hold off natural
        // floods.
        if (floods.size() >= MAX_FLOODS) return;
        RandomSource r = level.getRandom();
        for (ServerPlayer p : level.players()) {
            if (p.isSpectator() || floodNear(p.getX(), p.getZ(), 96)) continue;
            StormSystem storm = null;
            for (StormSystem s : storms) {
                // Starting a flood needs energy of at least 0.45, while followStorms drains below
                // 0.4, so a fresh flood isn't faded on its next check. When several storms
                // qualify, the last one in the list wins.
                if (s.stage.ordinal() >= StormStage.THUNDERSTORM.ordinal() && s.energy >= 0.45f) {
                    double reach = s.radius + 60;
                    if (s.distanceSqr(p.getX(), p.getZ()) < reach * reach) storm = s;
                }
            }
            if (storm == null) continue;
            BlockPos water = findFloodableWater(level, p.blockPosition(), r);
            if (water == null) continue;

            // Half-size is a third of the storm radius, kept within 1..20: radius 45 gives 15, and
            // radius 90 is capped at 20.
            int half = Math.min(MAX_NATURAL_HALF_TILES, Math.max(1, (int) (storm.radius / 3)));
            Flood f = Flood.create(newId.getAsInt(), water.getX(), water.getZ(), water.getY(),
                    roundToTiles(Config.MAX_FLOOD_HEIGHT.get()), half);
            f.stormId = storm.id;
            floods.add(f);
            if (floods.size() >= MAX_FLOODS) return;
        }
    }

    /** Find a water surface block in a water or swamp biome near `around`. */
    private static BlockPos findFloodableWater(ServerLevel level, BlockPos around, RandomSource r) {
        for (int i = 0; i < 40; i++) {
            int x = around.getX() + r.nextInt(97) - 48;
            int z = around.getZ() + r.nextInt(97) - 48;
            // Unloaded columns are skipped so the search only reads loaded chunks.
            if (!level.isLoaded(new BlockPos(x, 0, z))) continue;
            // The heightmap reports the first free Y, so one below is the surface block itself.
            BlockPos top = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) - 1, z);
            if (!level.getFluidState(top).is(FluidTags.WATER)) continue;
            Holder<Biome> b = level.getBiome(top);
            if (Atmosphere.isWater(b) || b.is(Tags.Biomes.IS_SWAMP)) return top;
        }
        return null;
    }

    // ---------- flood creation ----------

    /** Force a flood (command path). Returns the new flood. */
    public Flood startFlood(ServerLevel level, int id, BlockPos center, int height, int limit, int holdTicks) {
        // limit is divided by 3, the same step roundToTiles uses, to get the half-size.
        Flood f = Flood.create(id, center.getX(), center.getZ(), center.getY() - 1,
                height, limit / 3);
        f.holdTicks = holdTicks;
        floods.add(f);
        return f;
    }

    /**
     * A hurricane's storm surge reached dry coast: raise one tile there into a
     * temporary tsunami inundation that holds for a while and then drains.
     */
    public void coverWithTsunami(ServerLevel level, IntSupplier newId,
                                 double x, double z, int seaY, int rise) {
        // one surge tile per spot; a storm lingering offshore mustn't spawn a
        // new one every few seconds
        for (Flood f : floods) if (f.contains(x, z)) return;
        if (floods.size() >= MAX_FLOODS + MAX_TSUNAMI_FLOODS) return;
        // Large tiles so the slab's corners have elevation leeway and it doesn't
        // float unsupported over a sloped beach.
        int size = 45;
        // Snap to the centre of a 45-block grid cell so repeated hits in one cell share a centre:
        // x = 100 gives 2 * 45 + 22 = 112, and x = -1 gives -45 + 22 = -23.
        int cx = Math.floorDiv((int) Math.floor(x), size) * size + size / 2;
        int cz = Math.floorDiv((int) Math.floor(z), size) * size + size / 2;
        Flood f = Flood.create(newId.getAsInt(), cx, cz, seaY, roundToTiles(rise), TSUNAMI_HALF_TILES);
        f.taper = false;    // full depth everywhere so it reads as a tsunami
        f.riseStep = 2;     // the surge arrives fast
        f.holdTicks = 900;  // holds ~45s before the lowering phase drains it
        floods.add(f);
    }

    /**
     * Rounds down to a multiple of 3, with a minimum of 3: 7 gives 6, while 2, 0 and negatives
     * give 3.
     */
    public static int roundToTiles(int blocks) {
        return Math.max(3, (blocks / 3) * 3);
    }

    // ---------- queries ----------

    public boolean floodNear(double x, double z, double range) {
        for (Flood f : floods) {
            double dx = f.centerX - x, dz = f.centerZ - z;
            // Only flood centres are compared, not their extent, and the bound is exclusive.
            if (dx * dx + dz * dz < range * range) return true;
        }
        return false;
    }

    /** Highest flood surface height covering the column at (x, z), or 0 if none does. */
    public float levelAt(double x, double z) {
        float best = 0;
        for (Flood f : floods) if (f.contains(x, z)) best = Math.max(best, f.surfaceHeight());
        return best;
    }

    public void drainAll() {
        floods.forEach(Flood::drain);
    }

    // ---------- persistence ----------

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        ListTag list = new ListTag();
        for (Flood f : floods) list.add(f.save());
        t.put("floods", list);
        return t;
    }

    public void load(CompoundTag t) {
        // Loaded floods are appended; the existing list is not cleared.
        ListTag list = t.getListOrEmpty("floods");
        for (int i = 0; i < list.size(); i++) floods.add(Flood.load(list.getCompoundOrEmpty(i)));
    }
}
