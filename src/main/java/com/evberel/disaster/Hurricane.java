package com.evberel.disaster;

import com.evberel.Config;
import com.evberel.entity.TornadoEntity;
import com.evberel.entity.TornadoVariant;
import com.evberel.network.ShakePayload;
import com.evberel.registry.ModTags;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A tropical cyclone: an intense storm with a calm eye, an eyewall, and rainbands.
 * Unlike generic weather it is a *system* — it tracks a center, drifts across the
 * map, evolves in strength over time (pulling energy from warm ocean water,
 * collapsing over land), and projects all of that outward as a wind field that
 * pushes entities, damages loosely-attached blocks, drives storm surge onto the
 * coast, and occasionally spawns tornadoes in its rainbands.
 *
 * Intensity {@code 0..potential}: below 1 it is a storm, 1-5 maps to Saffir-Simpson.
 */
public class Hurricane {
    public int id;

    // --- track ---
    public double x, z;       // center, in world blocks
    public double vx, vz;     // blocks/tick drift
    public float intensity;   // 0..potential; category = (int) intensity
    public float potential;   // ceiling, up to ~5.99
    public float eyeRadius;   // eye wall radius, blocks
    public float radius;      // outer wind radius, blocks
    public int age;
    public int maxAge;
    public boolean southern;
    private int landTicks;    // cumulative ticks the center has spent over land
    private int tornadoes;

    /** Players already warned about this storm. Transient — server memory only. */
    public final transient Set<UUID> warned = new HashSet<>();

    /** Create a storm at (x,z) with the given potential strength. {@code windAngle} is the heading (radians, map XZ). */
    public static Hurricane create(int id, double x, double z, float potential, boolean southern, float windAngle, RandomSource r) {
        Hurricane h = new Hurricane();
        h.id = id;
        h.x = x;
        h.z = z;
        h.potential = Mth.clamp(potential, 1f, 5.99f);
        h.intensity = 0.6f;         // born a rough tropical storm, grows over warm water
        h.southern = southern;
        h.eyeRadius = 22f + r.nextFloat() * 14f;
        h.radius = 320f + r.nextFloat() * 160f;
        // At 20 ticks per second, 1200 ticks is a minute, so this gives 30000 to 52800 ticks.
        h.maxAge = 1200 * (25 + r.nextInt(20)); // ~25-45 minutes of game time
        // Cyclones translate slowly.
        double speed = 0.05 + r.nextDouble() * 0.04;
        // 0.05 to 0.09 blocks/tick, that is 1 to 1.8 blocks per second along windAngle.
        h.vx = Math.cos(windAngle) * speed;
        h.vz = Math.sin(windAngle) * speed;
        return h;
    }

    // ---------- queries ----------

    public double distanceSqr(double px, double pz) {
        return (px - x) * (px - x) + (pz - z) * (pz - z);
    }

    public int category() {
        return intensity < 1f ? 0 : Mth.clamp((int) intensity, 1, 5);
    }

    /**
     * Shared inflow wind model: the rotational tangent (mirrored in the south)
     * blended with a radial pull toward the eye. Returns {wx, wz, strength 0..1}.
     */
    public static double[] windAt(double cx, double cz, float eye, float radius, boolean southern,
                                  double px, double pz) {
        double dx = px - cx, dz = pz - cz;
        double d = Math.sqrt(dx * dx + dz * dz);
        // There is no wind outside the field or at the exact centre; the 0.01 floor also keeps the
        // normalisation below from dividing by zero.
        if (d >= radius || d < 0.01) return new double[]{0, 0, 0};

        // Speed rises linearly to 0.08 at the eye wall, ramps to 1.0 at 1.4 eye radii, then decays
        // with a cubic taper that reaches 0 at the outer radius. With eye 30 and radius 400, d =
        // 42 gives 1.0 and d = 168 gives about 0.47 * 0.93 = 0.43.
        double peak = eye * 1.4;
        double s;
        if (d < eye) s = 0.08 * (d / eye);
        else if (d < peak) s = 0.08 + 0.92 * (d - eye) / (peak - eye);
        else s = Math.pow(peak / d, 0.55) * (1 - Math.pow(d / radius, 3));

        double nx = dx / d, nz = dz / d;       // outward unit
        double sign = southern ? -1 : 1;
        double tx = -nz * sign, tz = nx * sign; // rotational (cyclonic)
        double inflow = 0.35;
        // The 0.35 inward part tilts the flow about 19 degrees toward the eye. Tangent and radial
        // are perpendicular, so len is about 1.06 and never zero, and the result has magnitude s.
        double wx = tx - nx * inflow, wz = tz - nz * inflow;
        double len = Math.sqrt(wx * wx + wz * wz);
        return new double[]{wx / len * s, wz / len * s, s};
    }

    /** Wind at a point — see {@link #windAt} for the shape. */
    public double[] windAt(double px, double pz) {
        return windAt(x, z, eyeRadius, radius, southern, px, pz);
    }

    // ---------- simulation ----------

    /** Advance one tick. Returns false when the storm has fully dissipated. */
    public boolean tick(ServerLevel level, FloodManager floods, IntSupplier newId) {
        age++;
        x += vx;
        z += vz;
        RandomSource r = level.getRandom();

        // Evolution and the dissipation check run only every 20 ticks, so a spent storm still acts
        // for up to 19 more ticks.
        if (age % 20 == 0) {
            evolve(level, r);
            if (intensity < 0.3f || age > maxAge) return false;
        }

        int cat = category();

        // Wind and debris act on every player near the storm; each entity is pushed once.
        Set<Entity> pushed = new HashSet<>();
        for (ServerPlayer p : level.players()) {
            double dx = p.getX() - x, dz = p.getZ() - z;
            if (dx * dx + dz * dz > (radius + 64) * (radius + 64)) continue;
            pushEntities(level, p.getBoundingBox().inflate(48, 24, 48), pushed);
            if (Config.BLOCK_DAMAGE.get()) damageBlocks(level, p, cat, r);
            // every player under the open sky feels the storm's raw force: a
            // screen shake that scales with how hard the wind is blowing
            if (age % 10 == 0) {
                double[] w = windAt(p.getX(), p.getZ());
                // At full wind a category 5 shake is 0.04 + 5 * 0.025 = 0.165; below 0.02 nothing
                // is sent.
                float shake = (float) (w[2] * (0.04 + cat * 0.025));
                if (shake > 0.02f && level.canSeeSky(p.blockPosition().above())) {
                    PacketDistributor.sendToPlayer(p,
                            new ShakePayload(shake, 14));
                }
            }
        }

        // Storm surge and band tornadoes tick on a slower cadence.
        if (age % 20 == 0 && cat >= 1) stormSurge(level, floods, newId, r);
        if (age % 200 == 0 && cat >= 2) bandTornado(level, r);

        return true;
    }

    private void evolve(ServerLevel level, RandomSource r) {
        BlockPos pos = BlockPos.containing(x, level.getSeaLevel(), z);
        Holder<Biome> biome = level.getBiome(pos);
        boolean ocean = biome.is(BiomeTags.IS_OCEAN);
        float delta;
        if (!ocean) {
            // over dry land the circulation collapses from friction
            delta = -0.012f;
            // landTicks only grows, so any landfall enables band tornadoes for the rest of the
            // storm's life.
            landTicks += 20;
        } else if (biome.is(Biomes.WARM_OCEAN) || biome.is(Biomes.LUKEWARM_OCEAN)
                || biome.is(Biomes.DEEP_LUKEWARM_OCEAN)) {
            delta = 0.012f;                 // fuel
        } else if (biome.is(Biomes.COLD_OCEAN) || biome.is(Biomes.DEEP_COLD_OCEAN)
                || biome.is(Biomes.FROZEN_OCEAN) || biome.is(Biomes.DEEP_FROZEN_OCEAN)) {
            delta = -0.01f;                 // running on fumes
        } else {
            delta = 0.006f;
        }
        // trend back down toward the end of life
        if (age > maxAge * 0.8) delta = Math.min(delta, -0.02f);
        // park against the ceiling rather than overshoot past the rolled potential
        if (delta > 0 && intensity >= potential) delta = 0;
        intensity = Mth.clamp(intensity + delta, 0f, potential);

        // secondary cycles: the eye breathes and the field expands
        eyeRadius = Mth.clamp(eyeRadius + (intensity > 3 ? -0.02f : 0.01f), 15f, 45f);
        // The field grows 0.2 blocks per evaluation, 1 block every 100 ticks, up to 650.
        radius = Math.min(radius + 0.2f, 650f);

        // slight recurvature so the track bends rather than going straight
        double turn = 0.0015 * (southern ? -1 : 1);
        double c = Math.cos(turn), s = Math.sin(turn);
        double nvx = vx * c - vz * s, nvz = vx * s + vz * c;
        vx = nvx;
        vz = nvz;
    }

    /** Wind pushing players and loose entities around inside the given box. */
    public void pushEntities(ServerLevel level, AABB box) {
        pushEntities(level, box, new HashSet<>());
    }

    /** Pushes the entities in {@code box} that {@code pushed} does not hold yet, and adds them to it. */
    private void pushEntities(ServerLevel level, AABB box, Set<Entity> pushed) {
        // pushed.add inside the filter drops entities that another player's box already reached
        // and records the new ones, so each entity is handled at most once per tick even where
        // boxes overlap. An entity counts as handled even if the checks below then skip it.
        for (Entity e : level.getEntities((Entity) null, box, e ->
                !(e instanceof HangingEntity)
                && !e.isSpectator() && !(e instanceof TornadoEntity)
                && !e.isPassenger() && pushed.add(e))) {
            if (e instanceof Player p && (p.isCreative() || p.getAbilities().flying)) continue;
            if (!level.canSeeSky(BlockPos.containing(e.getX(), e.getEyeY(), e.getZ()))) continue;
            double[] w = windAt(e.getX(), e.getZ());
            if (w[2] < 0.05) continue;
            // item entities blow around far harder than a walking player can
            double force = (0.01 + category() * 0.011)
                    * (e instanceof ItemEntity ? 2.0 : e instanceof Player ? 0.8 : 1.0);
            Vec3 v = e.getDeltaMovement();
            // Each horizontal component is clamped to ±0.7 blocks/tick; vertical motion is left as
            // is.
            double nvx = Mth.clamp(v.x + w[0] * force, -0.7, 0.7);
            double nvz = Mth.clamp(v.z + w[1] * force, -0.7, 0.7);
            e.setDeltaMovement(nvx, v.y, nvz);
            e.needsSync = true;
        }
    }

    /** Knocks loose blocks (and shreds leaves) around the player. */
    private void damageBlocks(ServerLevel level, ServerPlayer around, int cat, RandomSource r) {
        if (cat < 1) return;
        // Scale by wind threshold, not explosion power: dirt/sand blast resistance
        // is ~0.5, so a raw Explosion() would flatten hills.
        float threshold = switch (cat) {
            case 1 -> 0.25f; case 2 -> 0.35f; case 3 -> 0.9f; case 4 -> 2.1f; default -> 3.1f;
        };
        // Each player samples cat * 2 columns per tick within ±48 blocks.
        for (int i = 0; i < cat * 2; i++) {
            int bx = around.getBlockX() + r.nextInt(97) - 48;
            int bz = around.getBlockZ() + r.nextInt(97) - 48;
            if (!level.isLoaded(new BlockPos(bx, 0, bz))) continue;
            double[] w = windAt(bx + 0.5, bz + 0.5);
            // A column only proceeds with probability equal to the local wind strength.
            if (r.nextFloat() > w[2]) continue; // gentler outer bands break less

            BlockPos pos = new BlockPos(bx, level.getHeight(Heightmap.Types.WORLD_SURFACE, bx, bz) - 1, bz);
            BlockState s = level.getBlockState(pos);
            // Air, fluids, block entities and unbreakable blocks (destroy speed below 0) are never
            // touched.
            if (s.isAir() || !s.getFluidState().isEmpty() || s.hasBlockEntity()) continue;
            if (s.getDestroySpeed(level, pos) < 0) continue;
            if (s.is(ModTags.DISASTER_PROOF)
                    || s.is(ModTags.WAVE_PROOF)) continue;
            // the ground itself isn't scenery — natural terrain is left alone
            if (s.is(BlockTags.DIRT) || s.is(BlockTags.SAND)
                    || s.is(BlockTags.BASE_STONE_OVERWORLD)
                    || s.is(BlockTags.SNOW)) continue;

            // Leaves and replaceable, collision-free plants vanish without drops.
            // Anything else breaks by explosion resistance, dropping items.
            boolean flimsy = s.is(BlockTags.LEAVES)
                    || (s.canBeReplaced()
                    && s.getCollisionShape(level, pos).isEmpty());
            if (flimsy) {
                level.destroyBlock(pos, false);
            } else if (s.getBlock().getExplosionResistance() <= threshold && r.nextFloat() < 0.3f) {
                level.destroyBlock(pos, true);
            }
        }
    }

    /**
     * Onshore surge: dry, low-lying coastal ground near the eye gets a flood tile.
     * Same mechanic as a tsunami slab — a temporary inundation that drains away.
     */
    private void stormSurge(ServerLevel level, FloodManager floods, IntSupplier newId, RandomSource r) {
        int seaY = level.getSeaLevel() - 1;
        // Category 1 gives a rise of 3 and category 5 gives 7; coverWithTsunami rounds this down
        // to 3 or 6.
        int rise = 2 + category();
        for (ServerPlayer p : level.players()) {
            double dx = p.getX() - x, dz = p.getZ() - z;
            // Only players within 5 eye radii are sampled, and spots must lie within 4 eye radii
            // of the centre: with eye 30, that is 150 and 120 blocks.
            if (dx * dx + dz * dz > eyeRadius * 5f * (eyeRadius * 5f)) continue;
            for (int i = 0; i < 4; i++) {
                int bx = p.getBlockX() + r.nextInt(129) - 64;
                int bz = p.getBlockZ() + r.nextInt(129) - 64;
                // the surge stays within reach of the eye
                double ex = bx - x, ez = bz - z;
                if (ex * ex + ez * ez > (eyeRadius * 4f) * (eyeRadius * 4f)) continue;
                if (!level.isLoaded(new BlockPos(bx, 0, bz))) continue;
                BlockPos top = new BlockPos(bx, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz) - 1, bz);
                if (level.getFluidState(top).is(FluidTags.WATER)) continue;     // already underwater
                if (top.getY() > seaY + rise) continue;  // hilltops don't drown in a surge
                if (!nearSea(level, bx, bz, seaY)) continue;     // surge works on the coast, not in inland lakes
                floods.coverWithTsunami(level, newId, bx, bz, seaY, rise);
            }
        }
    }

    /** True when an ocean biome lies 40 blocks away in one of 8 directions, so the tile is coastal. */
    private static boolean nearSea(ServerLevel level, int bx, int bz, int seaY) {
        for (int i = 0; i < 8; i++) {
            double a = (i / 8.0) * Math.PI * 2;
            // Eight probes at 45 degree steps. The int cast truncates, so the diagonal probes sit
            // 28 blocks out on each axis.
            int sx = bx + (int) (Math.cos(a) * 40), sz = bz + (int) (Math.sin(a) * 40);
            if (level.getBiome(new BlockPos(sx, seaY, sz)).is(BiomeTags.IS_OCEAN)) return true;
        }
        return false;
    }

    /** Spawn a tornado (at most 3) in a rainband over land near a player, once the storm has made landfall. */
    private void bandTornado(ServerLevel level, RandomSource r) {
        // At most 3 successful spawns, only once the centre has spent any time over land, and only
        // on 35% of calls.
        if (tornadoes >= 3 || landTicks == 0 || r.nextFloat() > 0.35f) return;
        for (ServerPlayer p : level.players()) {
            double a = r.nextDouble() * Math.PI * 2;
            // outer rainband: between the eyewall and the edge of the field
            double d = radius * (0.35 + r.nextDouble() * 0.3);
            double tx = x + Math.cos(a) * d, tz = z + Math.sin(a) * d;
            if ((p.getX() - tx) * (p.getX() - tx) + (p.getZ() - tz) * (p.getZ() - tz) > 160 * 160) continue;
            BlockPos pos = BlockPos.containing(tx, level.getSeaLevel(), tz);
            if (!level.isPositionEntityTicking(pos) || level.getBiome(pos).is(BiomeTags.IS_OCEAN)) continue;
            double[] w = windAt(tx, tz);
            TornadoEntity t = TornadoEntity.spawn(level,
                    r.nextBoolean() ? TornadoVariant.CLASSIC
                            : TornadoVariant.ROPE,
                    tx, tz, 1.0f + r.nextFloat() * 1.5f,
                    Math.atan2(w[1], w[0]), 900 + r.nextInt(900), -1);
            // One spawn attempt per call: it returns after the first player near a valid spot, and
            // the count grows only when the spawn succeeds.
            if (t != null) tornadoes++;
            return;
        }
    }

    // ---------- persistence ----------

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putInt("id", id);
        t.putDouble("x", x);
        t.putDouble("z", z);
        t.putDouble("vx", vx);
        t.putDouble("vz", vz);
        t.putFloat("intensity", intensity);
        t.putFloat("potential", potential);
        t.putFloat("eye", eyeRadius);
        t.putFloat("radius", radius);
        t.putInt("age", age);
        t.putInt("maxAge", maxAge);
        t.putBoolean("southern", southern);
        t.putInt("landTicks", landTicks);
        t.putInt("tornadoes", tornadoes);
        return t;
    }

    public static Hurricane load(CompoundTag t) {
        // warned is not saved, so it starts empty after load.
        Hurricane h = new Hurricane();
        h.id = t.getIntOr("id", 0);
        h.x = t.getDoubleOr("x", 0);
        h.z = t.getDoubleOr("z", 0);
        h.vx = t.getDoubleOr("vx", 0);
        h.vz = t.getDoubleOr("vz", 0);
        h.intensity = t.getFloatOr("intensity", 0);
        h.potential = t.getFloatOr("potential", 0);
        h.eyeRadius = t.getFloatOr("eye", 0);
        h.radius = t.getFloatOr("radius", 0);
        h.age = t.getIntOr("age", 0);
        h.maxAge = t.getIntOr("maxAge", 0);
        h.southern = t.getBooleanOr("southern", false);
        h.landTicks = t.getIntOr("landTicks", 0);
        h.tornadoes = t.getIntOr("tornadoes", 0);
        return h;
    }
}
