package com.evberel.disaster;

import com.evberel.network.ShakePayload;
import com.evberel.registry.ModTags;

import java.util.function.IntSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * A tsunami front: a line perpendicular to the travel direction, {@code width} blocks long. Inland, each sampled
 * column keeps flooding only while the local wave height still tops the terrain; once it doesn't, that column stops.
 */
public class Tsunami {
    private static final int SAMPLE_SPACING = 12;       // blocks between cross-section samples

    public int id;
    public double originX, originZ;
    public double dirX, dirZ;
    public double traveled;
    public float width;                 // length of the front, in blocks
    public float height;
    public double speed = 0.8;
    public int seaY;
    public int age;

    /** Distance inland each sampled column's water has reached; 0 while still at sea, negative once it has stopped. */
    private float[] inland;

    public static Tsunami create(int id, double originX, double originZ, double dirX, double dirZ,
                                 float width, float height, int seaY) {
        Tsunami t = new Tsunami();
        t.id = id;
        t.originX = originX;
        t.originZ = originZ;
        // The 1e-6 floor avoids division by zero. A zero direction leaves dir at (0,0), so the
        // front never moves.
        double len = Math.max(1e-6, Math.sqrt(dirX * dirX + dirZ * dirZ));
        t.dirX = dirX / len;
        t.dirZ = dirZ / len;
        t.width = width;
        t.height = height;
        t.seaY = seaY;
        // Example: width 100 gives 100/12 = 8, plus 1, so 9 samples. At least 2 keeps k / (length
        // - 1) from dividing by zero.
        t.inland = new float[Math.max(2, (int) (width / SAMPLE_SPACING) + 1)];
        return t;
    }

    public double frontX() { return originX + dirX * traveled; }

    public double frontZ() { return originZ + dirZ * traveled; }

    /** Position of the point at fraction {@code t} along the front (-0.5..0.5). */
    private double pointX(double t) { return frontX() - dirZ * t * width; }

    /**
     * (-dirZ, dirX) is the travel direction turned 90 degrees, so t from -0.5 to 0.5 spans the
     * whole front.
     */
    private double pointZ(double t) { return frontZ() + dirX * t * width; }

    /** Local wave height at {@code inland} blocks past the beach: full height at the shoreline, zero at ten times the height. */
    public float heightAfter(float inland) {
        // Example: height 8 reaches zero at 80 blocks inland and gives 4 at 40. Past that point
        // the result goes negative.
        return height * (1 - inland / (height * 10));
    }

    /** Returns {@code false} once the wave has died out and can be forgotten. */
    public boolean tick(ServerLevel level, FloodManager floods, IntSupplier newId) {
        age++;
        traveled += speed;
        RandomSource r = level.getRandom();

        boolean anyOnLand = false;
        boolean anyAlive = false;

        // Columns are sampled every 5 ticks, so each pass advances inland by speed * 5, the
        // distance travelled since the last pass.
        if (age % 5 == 0) {
            for (int k = 0; k < inland.length; k++) {
                if (inland[k] < 0) continue;        // this point has stopped

                double t = (double) k / (inland.length - 1) - 0.5;
                int x = Mth.floor(pointX(t)), z = Mth.floor(pointZ(t));
                BlockPos col = new BlockPos(x, seaY, z);
                // The front keeps living over unloaded chunks until the 7200-tick cap.
                if (!level.isLoaded(col)) {          // unloaded: keep the wave alive without touching it
                    anyAlive = true;
                    continue;
                }

                // getHeight returns the Y above the top blocking block, so -1 gives that block
                // itself.
                BlockPos top = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1, z);
                // Water only counts up to one block above sea level. Higher lakes are treated as
                // land.
                boolean water = level.getFluidState(top).is(FluidTags.WATER) && top.getY() <= seaY + 1;

                if (water) {
                    anyAlive = true;                            // still at sea, or crossing inland water
                    // Water crossed after landing still adds distance, so the wave keeps losing
                    // height over rivers.
                    if (inland[k] > 0) {                        // already ashore: keeps advancing
                        inland[k] += (float) speed * 5.0f;
                        anyOnLand = true;
                    }
                    continue;
                }
                // The wave only comes as high as the water still carries it.
                inland[k] += (float) speed * 5.0f;
                float local = heightAfter(inland[k]);
                // A stopped column is set to -1 and skipped from then on, so it never restarts.
                if (local < 1.5f || top.getY() > seaY + local) {
                    inland[k] = -1;
                    continue;
                }
                anyAlive = true;
                anyOnLand = true;
                // The flood depth is rounded up, e.g. 3.2 becomes 4.
                floods.coverWithTsunami(level, newId, x, z, seaY, (int) Math.ceil(local));
            }
            // Slower while any part of the front is on land.
            speed = anyOnLand ? 0.35 : 0.8;
            if (!anyAlive) return false;            // every point has stopped
        }

        sweepEntities(level);
        if (age % 2 == 0) smashBlocks(level, r);
        if (age % 10 == 0) effects(level);

        return age < 7200;  // hard lifetime cap, so none is left running forever
    }

    /** Pushes entities near the front along with the wave. */
    private void sweepEntities(ServerLevel level) {
        double fx = frontX(), fz = frontZ();
        // The box is a square around the centre of the front. The along/across tests below narrow
        // it to the strip the wave actually covers.
        double reach = width / 2 + 4;
        AABB box = new AABB(fx - reach, seaY - 4, fz - reach, fx + reach, seaY + height + 4, fz + reach);
        for (Entity e : level.getEntities((Entity) null, box, candidate ->
                !(candidate instanceof HangingEntity) && !candidate.isSpectator())) {
            if (e instanceof Player p && (p.isCreative() || p.getAbilities().flying)) continue;

            // Work in the wave's own frame: along is the distance ahead of the front, across is the
            // sideways offset from the centre of the front.
            double rx = e.getX() - fx, rz = e.getZ() - fz;
            // along is positive ahead of the front. across is the sideways offset along the
            // front's line.
            double along = rx * dirX + rz * dirZ;
            double across = -rx * dirZ + rz * dirX;
            if (Math.abs(across) > width / 2) continue;
            if (along < -10 || along > 3) continue;
            if (e.getY() > seaY + height + 2) continue;

            Vec3 v = e.getDeltaMovement();
            double push = 0.45 + height * 0.02;
            // Keeps 60% of the entity's own horizontal motion and adds the push. The vertical
            // floor of 0.12 lifts entities off the ground. Example: height 10 gives push 0.65.
            e.setDeltaMovement(v.x * 0.6 + dirX * push, Math.max(v.y, 0.12), v.z * 0.6 + dirZ * push);
            e.needsSync = true;
            e.clearFire();

            if (e instanceof LivingEntity && age % 20 == 0) {
                // Example: height 10 deals 3 damage every 20 ticks.
                e.hurt(level.damageSources().drown(), 1.5f + height * 0.15f);
            }
        }
    }

    private void smashBlocks(ServerLevel level, RandomSource r) {
        for (int i = 0; i < 12; i++) {
            int k = r.nextInt(inland.length);
            if (inland[k] <= 0) continue;           // still at sea, or already stopped: nothing to break
            // Jitter is up to half of one sample's share, and back is up to 4 blocks behind the
            // front, so breaks scatter between sample points.
            double t = (double) k / (inland.length - 1) - 0.5 + (r.nextDouble() - 0.5) / inland.length;
            double back = r.nextDouble() * 4;
            int x = Mth.floor(pointX(t) - dirX * back);
            int z = Mth.floor(pointZ(t) - dirZ * back);

            BlockPos colPos = new BlockPos(x, seaY, z);
            if (!level.isLoaded(colPos)) continue;
            // Unlike flooding, WORLD_SURFACE includes leaves, so treetops can be hit.
            int topY = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
            float waveHeight = heightAfter(inland[k]);     // surfaces above the local wave height are left alone
            if (topY > seaY + waveHeight) continue;
            BlockPos pos = new BlockPos(x, topY, z);
            BlockState s = level.getBlockState(pos);
            if (s.isAir() || s.liquid()) continue;
            if (s.hasBlockEntity()) continue;        // don't delete inventories
            if (s.getDestroySpeed(level, pos) < 0) continue;        // bedrock, end portal frames and the like
            if (s.is(ModTags.DISASTER_PROOF) || s.is(ModTags.WAVE_PROOF)) continue;

            // Flimsy blocks break without drops; weak solid ones sometimes break with drops.
            float res = s.getBlock().getExplosionResistance();
            // A resistance of 0.5 or less counts as flimsy. Up to 3.0, a block breaks with drops
            // 35% of the time. Anything stronger is never broken.
            boolean flimsy = s.canBeReplaced() || s.getCollisionShape(level, pos).isEmpty()
                    || s.is(BlockTags.LEAVES) || res <= 0.5f;
            if (flimsy) {
                level.destroyBlock(pos, false);
            } else if (res <= 3.0f && r.nextFloat() < 0.35f) {
                level.destroyBlock(pos, true);
            }
        }
    }

    private void effects(ServerLevel level) {
        double fx = frontX(), fz = frontZ();
        level.sendParticles(ParticleTypes.SPLASH, fx, seaY + height * 0.8, fz,
                40, width * 0.3, height * 0.3, width * 0.3, 0.3);
        for (ServerPlayer p : level.players()) {
            double dx = p.getX() - fx, dz = p.getZ() - fz;
            double d = Math.sqrt(dx * dx + dz * dz);
            if (d > width) continue;
            // Example: height 10 at d = 0 gives 0.15, falling linearly to 0 at distance width.
            float intensity = (float) ((0.05 + height * 0.01) * (1 - d / width));
            if (intensity > 0.02f) {
                PacketDistributor.sendToPlayer(p, new ShakePayload(intensity, 14));
            }
        }
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putInt("id", id);
        t.putDouble("ox", originX);
        t.putDouble("oz", originZ);
        t.putDouble("dx", dirX);
        t.putDouble("dz", dirZ);
        t.putDouble("traveled", traveled);
        t.putFloat("width", width);
        t.putFloat("height", height);
        t.putDouble("speed", speed);
        t.putInt("seaY", seaY);
        t.putInt("age", age);
        // Stored in sixteenths of a block.
        int[] in = new int[inland.length];
        // A stopped marker of -1 is stored as -16, and it loads back as -1.
        for (int i = 0; i < in.length; i++) in[i] = Math.round(inland[i] * 16);
        t.putIntArray("inland", in);
        return t;
    }

    public static Tsunami load(CompoundTag t) {
        // Loading goes through create, so the inland array is re-sized from width. A missing width
        // gives 2 samples.
        Tsunami w = create(
                t.getIntOr("id", 0),
                t.getDoubleOr("ox", 0), t.getDoubleOr("oz", 0),
                t.getDoubleOr("dx", 0), t.getDoubleOr("dz", 0),
                t.getFloatOr("width", 0), t.getFloatOr("height", 0),
                t.getIntOr("seaY", 0));
        w.traveled = t.getDoubleOr("traveled", 0);
        // A missing speed loads as 0, but the next sampling pass resets it.
        w.speed = t.getDoubleOr("speed", 0);
        w.age = t.getIntOr("age", 0);
        int[] in = t.getIntArray("inland").orElse(new int[0]);
        // A shorter saved array leaves the remaining columns at 0, meaning still at sea. Extra
        // entries are ignored.
        for (int i = 0; i < in.length && i < w.inland.length; i++) w.inland[i] = in[i] / 16f;
        return w;
    }
}
