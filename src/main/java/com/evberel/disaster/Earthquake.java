package com.evberel.disaster;

import com.evberel.Config;
import com.evberel.network.ShakePayload;
import com.evberel.registry.ModRegistry;
import com.evberel.registry.ModTags;
import com.evberel.util.Sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * An earthquake: ground shaking for everyone nearby (network packet + randomized rumble sound),
 * plus cracks propagating across the surface while it builds and recedes, and — for strong quakes —
 * cave collapses underground.
 */
public class Earthquake {

    public int id;
    public BlockPos center = BlockPos.ZERO;
    public float magnitude;
    public int duration;
    public int age;
    /**
     * Saved with the quake; each fissure's tip and progress let carving resume after a reload.
     */
    public final List<Fissure> fissures = new ArrayList<>();

    /** One surface crack, advancing along its axis while the quake intensifies. */
    public static class Fissure {
        double x, z;
        float angle;
        float length;
        float progress;
        float maxDepth;
        int width;

        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.putDouble("x", x);
            t.putDouble("z", z);
            t.putFloat("angle", angle);
            t.putFloat("length", length);
            t.putFloat("progress", progress);
            t.putFloat("depth", maxDepth);
            t.putInt("width", width);
            return t;
        }

        static Fissure load(CompoundTag t) {
            Fissure f = new Fissure();
            f.x = t.getDoubleOr("x", 0);
            f.z = t.getDoubleOr("z", 0);
            f.angle = t.getFloatOr("angle", 0);
            f.length = t.getFloatOr("length", 0);
            f.progress = t.getFloatOr("progress", 0);
            f.maxDepth = t.getFloatOr("depth", 0);
            f.width = t.getIntOr("width", 0);
            return f;
        }
    }

    public static Earthquake create(int id, BlockPos center, float magnitude, RandomSource r) {
        Earthquake q = new Earthquake();
        q.id = id;
        q.center = center;
        q.magnitude = magnitude;
        // For example, magnitude 5 gives 400 to 499 ticks.
        q.duration = (int) (200 + magnitude * 40 + r.nextInt(100));
        // Quakes of magnitude 3.5 and up open surface fissures; stronger ones get more, wider and deeper cracks.
        if (magnitude >= 3.5F) {
            // Magnitude 3.5 to 5.9 gives 2 fissures, 6 to 8.9 gives 3, and 9 gives 4.
            int count = 1 + (int) (magnitude / 3.0F);
            for (int i = 0; i < count; i++) {
                Fissure f = new Fissure();
                // Each crack starts within 16 blocks of the epicentre on both axes.
                f.x = center.getX() + r.nextInt(33) - 16;
                f.z = center.getZ() + r.nextInt(33) - 16;
                f.angle = r.nextFloat() * Mth.TWO_PI;
                // For example, magnitude 5 gives 30 to 50 blocks.
                f.length = magnitude * 6 + r.nextFloat() * magnitude * 4;
                // Width is 1 below magnitude 6, 2 from 6, and 3 from 8.
                f.width = 1 + (magnitude >= 6 ? 1 : 0) + (magnitude >= 8 ? 1 : 0);
                f.maxDepth = 4 + magnitude * 2.5F;
                q.fissures.add(f);
            }
        }
        return q;
    }

    /** Radius within which players feel the quake: the configured radius, grown with magnitude. */
    public int feltRadius() {
        // Magnitude 4 reaches 180 blocks unless the configured radius is larger.
        return Math.max(Config.SHAKE_RADIUS.get(), (int) (magnitude * 45));
    }

    /** Advance one tick. Returns {@code false} when the quake has ended. */
    public boolean tick(ServerLevel level) {
        age++;
        RandomSource r = level.getRandom();
        // Envelope: build-up over the first 2 s, decay over the last 3 s.
        float envelope = Math.min(1F, age / 40F) * Math.min(1F, (duration - age) / 60F);
        // The clamp keeps the envelope from going negative when age passes duration, as after
        // loading a finished quake.
        envelope = Math.max(0, envelope);
        int radius = feltRadius();

        if (age % 5 == 0) {
            for (ServerPlayer p : level.players()) {
                // Horizontal distance only, because the player's own Y is used.
                double d = Math.sqrt(p.distanceToSqr(center.getX() + 0.5, p.getY(), center.getZ() + 0.5));
                if (d > radius) {
                    continue;
                }
                // Magnitude 6 at half radius with a full envelope gives 0.6 × 0.57 ≈ 0.34.
                float intensity = (magnitude / 10F) * envelope * (float) Math.pow(1 - d / radius, 0.8);
                if (intensity > 0.01F) {
                    PacketDistributor.sendToPlayer(p, new ShakePayload(intensity, 12));
                }
                // 45, 85, … are also multiples of 5, so the rumble fires inside this block every 2
                // s.
                if (age % 40 == 5 && intensity > 0.05F) {
                    Sounds.toPlayer(p, ModRegistry.EARTHQUAKE_RUMBLE.get(), SoundSource.AMBIENT,
                            Math.min(1.5F, intensity * 2F), 0.5F + r.nextFloat() * 0.2F);
                }
            }
        }

        // Surface cracks: extend one segment at a time while the ground heaves.
        if (Config.FISSURES.get() && envelope > 0.3F) {
            // Magnitude 5 advances 0.4 blocks a tick, so it carves one block every 2.5 ticks. A
            // crack stops growing once the envelope drops below 0.3.
            float speed = 0.2F + magnitude * 0.04F;
            for (Fissure f : fissures) {
                if (f.progress >= f.length) {
                    continue;
                }
                int before = (int) f.progress;
                f.progress += speed;
                // Carves only the whole blocks crossed this tick, and never a step at or past
                // length.
                for (int step = before; step < (int) f.progress && step < f.length; step++) {
                    carveStep(level, f, step, r);
                }
            }
        }

        // Underground: collapses — ceiling slabs crumble and drop as falling blocks that crush
        // whatever walks beneath them.
        if (Config.CAVE_COLLAPSES.get() && magnitude >= 4 && age % 2 == 0 && envelope > 0.2F) {
            // Magnitude 6 gives 6 attempts every other tick.
            int attempts = (int) magnitude;
            for (int i = 0; i < attempts; i++) {
                collapseAttempt(level, r);
            }
        }
        return age < duration;
    }

    /** Advances the fissure by one block and digs its cross-section down from the surface. */
    private void carveStep(ServerLevel level, Fissure f, int step, RandomSource r) {
        // Wanders by up to ±0.125 rad per block, then moves the tip one block.
        f.angle += (r.nextFloat() - 0.5F) * 0.25F;
        f.x += Mth.cos(f.angle);
        f.z += Mth.sin(f.angle);
        // Rift profile along its length: deepest mid-way, shallow at the tips.
        double t = (double) step / f.length;
        // With maxDepth 16.5, the midpoint (t = 0.5) digs about 11.7 to 17.5 blocks.
        float depth = 1 + f.maxDepth * (float) Math.pow(Math.sin(Math.PI * t), 0.6) * (0.65F + r.nextFloat() * 0.35F);
        // Single-block wide near the tips.
        int width = (t < 0.1 || t > 0.9) ? 1 : f.width;
        // Unit vector across the crack, used to lay out its width.
        float px = -Mth.sin(f.angle), pz = Mth.cos(f.angle);

        // Width 1 covers k = 0, width 2 covers 0..1, and width 3 covers −1..1.
        for (int k = -(width - 1) / 2; k <= width / 2; k++) {
            int x = Mth.floor(f.x + px * k);
            int z = Mth.floor(f.z + pz * k);
            // Unloaded columns are skipped rather than loaded.
            if (!level.isLoaded(new BlockPos(x, center.getY(), z))) {
                continue;
            }
            // The topmost motion-blocking block, ignoring leaves.
            int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
            // Outer columns are 2 blocks shallower per step away from the centre line.
            int d = (int) depth - Math.abs(k) * 2;
            // Read before carving, so the particles show the block that is removed.
            BlockState surface = level.getBlockState(new BlockPos(x, top, z));
            // Leaves the bottom three layers of the world untouched.
            for (int y = top; y > top - d && y > level.getMinY() + 2; y--) {
                BlockPos p = new BlockPos(x, y, z);
                BlockState s = level.getBlockState(p);
                if (s.isAir() || !s.getFluidState().isEmpty()) {
                    continue; // never drain oceans
                }
                // Unbreakable blocks, block entities and disaster-proof blocks end this column;
                // nothing below them is dug.
                if (s.getDestroySpeed(level, p) < 0 || s.hasBlockEntity() || s.is(ModTags.DISASTER_PROOF)) {
                    break;
                }
                level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
            // Debris particles from the surface block.
            if (!surface.isAir()) {
                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, surface),
                        x + 0.5, top + 1, z + 0.5, 10, 0.6, 0.3, 0.6, 0.15);
            }
        }
    }

    /** One collapse attempt: finds an air gap underground and drops part of the ceiling above it. */
    private void collapseAttempt(ServerLevel level, RandomSource r) {
        int x = center.getX() + r.nextInt(97) - 48;
        int z = center.getZ() + r.nextInt(97) - 48;
        // Y is irrelevant here and only used to check the column is loaded.
        BlockPos col = new BlockPos(x, 0, z);
        if (!level.isLoaded(col)) {
            return;
        }
        int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        int minY = level.getMinY() + 6;
        // The gap is sought between 6 above the world bottom and 8 below the surface. A
        // non-positive span also keeps nextInt from getting 0.
        int span = surface - 8 - minY;
        if (span <= 0) {
            return;
        }
        BlockPos p = new BlockPos(x, minY + r.nextInt(span), z);
        // The collapse must start from a cavity.
        if (!level.getBlockState(p).isAir()) {
            return;
        }
        // First solid block above the gap.
        BlockPos ceiling = null;
        // Looks up to 12 blocks for a ceiling.
        for (int dy = 1; dy <= 12; dy++) {
            BlockPos q = p.above(dy);
            if (!level.getBlockState(q).isAir()) {
                ceiling = q;
                break;
            }
        }
        // Ceilings within three blocks of the surface are left alone.
        if (ceiling == null || ceiling.getY() >= surface - 3) {
            return; // no ceiling in reach, or too close to the surface
        }
        // Drops 1 to 3 stacked blocks, stopping at the first air, fluid or protected block.
        int blocks = 1 + r.nextInt(3);
        for (int k = 0; k < blocks; k++) {
            BlockPos q = ceiling.above(k);
            BlockState s = level.getBlockState(q);
            if (s.isAir() || !s.getFluidState().isEmpty() || s.hasBlockEntity()
                    || s.getDestroySpeed(level, q) < 0 || s.is(ModTags.DISASTER_PROOF)) {
                break;
            }
            FallingBlockEntity fbe = FallingBlockEntity.fall(level, q, s);
            // Anything underneath takes 2 damage per block fallen, capped at 40.
            fbe.setHurtsEntities(2.0F, 40);
        }
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, 3, 0.5, 0.5, 0.5, 0.01);
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putInt("id", id);
        // The centre is packed into a single long.
        t.putLong("center", center.asLong());
        t.putFloat("magnitude", magnitude);
        t.putInt("duration", duration);
        t.putInt("age", age);
        ListTag list = new ListTag();
        for (Fissure f : fissures) {
            list.add(f.save());
        }
        t.put("fissures", list);
        return t;
    }

    public static Earthquake load(CompoundTag t) {
        Earthquake q = new Earthquake();
        q.id = t.getIntOr("id", 0);
        q.center = BlockPos.of(t.getLongOr("center", 0));
        q.magnitude = t.getFloatOr("magnitude", 0);
        // A missing duration gives 0, so the first tick after loading ends the quake. A fissure
        // loaded without a length never carves.
        q.duration = t.getIntOr("duration", 0);
        q.age = t.getIntOr("age", 0);
        ListTag list = t.getListOrEmpty("fissures");
        for (int i = 0; i < list.size(); i++) {
            q.fissures.add(Fissure.load(list.getCompoundOrEmpty(i)));
        }
        return q;
    }
}
