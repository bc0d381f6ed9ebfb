/*
 * Moves a sandstorm with the wind and, while it is strong enough, blinds and buries players who
 * stand in desert-like biomes inside its radius. tick ages and moves the storm, shortens its life
 * once its centre leaves desert, then calls depositSand for each qualifying player. depositSand
 * either thickens the sand layer on top of a column or starts a new one. save and load round-trip
 * all six fields through a CompoundTag.
 */
package com.evberel.disaster;

import com.evberel.Config;
import com.evberel.block.SandLayerBlock;
import com.evberel.registry.ModRegistry;
import com.evberel.weather.Atmosphere;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** A wandering sand storm. */
public class Sandstorm {
    public int id;
    public double x, z;
    public float radius;
    public int duration;
    public int age;

    public static Sandstorm create(int id, double x, double z, RandomSource r) {
        Sandstorm s = new Sandstorm();
        s.id = id;
        s.x = x;
        s.z = z;
        // Gives a radius of 120 to 219 blocks.
        s.radius = 120 + r.nextInt(100);
        s.duration = 3600 + r.nextInt(3600);       // 3-6 minutes
        return s;
    }

    /** Fades in and out over 200 ticks at each end. */
    public float intensity() {
        // Ramps up over the first 200 ticks and down over the last 200. With duration 4000 and age
        // 100, in is 0.5 and out is 1, so the result is 0.5. Past the end, out goes negative and
        // is clamped to 0.
        float in = Math.min(1, age / 200f);
        float out = Math.min(1, (duration - age) / 200f);
        return Math.max(0, Math.min(in, out));
    }

    /**
     * Returns true while age is below duration, so the caller keeps the storm.
     */
    public boolean tick(ServerLevel level, float windAngle, float windSpeed) {
        age++;
        x += Math.cos(windAngle) * windSpeed * 0.6;
        z += Math.sin(windAngle) * windSpeed * 0.6;

        if (age % 100 == 0) {
            BlockPos c = BlockPos.containing(x, level.getSeaLevel() + 4, z);
            // Checked every 100 ticks over the centre. Capping at age + 200 lets intensity fade
            // out over the full ramp instead of cutting off, and min never lengthens an earlier,
            // shorter end.
            if (!Atmosphere.isDesertLike(level.getBiome(c))) duration = Math.min(duration, age + 200);
        }

        float intensity = intensity();
        // A near-zero storm still moves and ages but touches no player.
        if (intensity <= 0.05f) return age < duration;

        RandomSource r = level.getRandom();
        int layerRate = Config.SAND_LAYER_RATE.get();

        for (ServerPlayer p : level.players()) {
            if (p.isSpectator()) continue;
            double dx = p.getX() - x, dz = p.getZ() - z;
            if (dx * dx + dz * dz > radius * radius) continue;

            BlockPos feet = p.blockPosition();
            if (!Atmosphere.isDesertLike(level.getBiome(feet))) continue;    // no desert, no storm

            // Refreshed every 20 ticks with a 60-tick effect, so it overlaps the next refresh. The
            // amplifier becomes 1 above 0.6 intensity.
            if (age % 20 == 0 && level.canSeeSky(feet.above())) {
                p.addEffect(new MobEffectInstance(ModRegistry.SAND_BLINDNESS, 60,
                        intensity > 0.6f ? 1 : 0, true, false, true));
            }

            if (layerRate > 0) {
                // Each player in range gets its own layerRate attempts per tick.
                for (int i = 0; i < layerRate; i++) depositSand(level, feet, r);
            }
        }
        return age < duration;
    }

    private void depositSand(ServerLevel level, BlockPos around, RandomSource r) {
        // The offset is -32 to 32 inclusive around the player.
        int x = around.getX() + r.nextInt(65) - 32;
        int z = around.getZ() + r.nextInt(65) - 32;
        BlockPos col = new BlockPos(x, 0, z);
        if (!level.isLoaded(col)) return;                 // never force a new chunk for dust

        // WORLD_SURFACE gives the Y just above the top block, so pos is the empty cell and below
        // is the surface block.
        BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z), z);
        if (!Atmosphere.isDesertLike(level.getBiome(pos))) return;

        // Grow an existing layer first.
        BlockPos below = pos.below();
        BlockState belowState = level.getBlockState(below);
        if (belowState.is(ModRegistry.SAND_LAYER.get())) {
            int layers = belowState.getValue(SandLayerBlock.LAYERS);
            // Seven layers plus one more becomes a full sand block.
            if (layers >= 7) level.setBlock(below, Blocks.SAND.defaultBlockState(), Block.UPDATE_ALL);
            else level.setBlock(below, belowState.setValue(SandLayerBlock.LAYERS, layers + 1), Block.UPDATE_ALL);
            return;
        }
        if (!level.getBlockState(pos).isAir()) return;
        // A new layer needs an empty cell resting on a sturdy upward face.
        if (!belowState.isFaceSturdy(level, below, Direction.UP)) return;
        level.setBlock(pos, ModRegistry.SAND_LAYER.get().defaultBlockState(), Block.UPDATE_ALL);
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putInt("id", id);
        t.putDouble("x", x);
        t.putDouble("z", z);
        t.putFloat("radius", radius);
        t.putInt("duration", duration);
        t.putInt("age", age);
        return t;
    }

    public static Sandstorm load(CompoundTag t) {
        Sandstorm s = new Sandstorm();
        // Missing keys read as 0, so a storm loaded without a duration ends on its next tick.
        s.id = t.getIntOr("id", 0);
        s.x = t.getDoubleOr("x", 0);
        s.z = t.getDoubleOr("z", 0);
        s.radius = t.getFloatOr("radius", 0);
        s.duration = t.getIntOr("duration", 0);
        s.age = t.getIntOr("age", 0);
        return s;
    }
}
