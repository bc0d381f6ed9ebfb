/*
 * Builds a burning tornado on top of the multivortex, which borrows the look and limits of another
 * variant. That base shape is kept as a synced ordinal and saved by name. It picks the funnel
 * profile and sets the intensity caps and the sub-vortex bounds that the parent uses when it rolls
 * and clamps its count. Entities near the core are set alight and hurt, and every fourth tick the
 * firenado tries to light fire on the ground surface beneath it.
 */
package com.evberel.entity;

import com.evberel.Config;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A tornado of fire. Fire line sweeps the ground; entities in range burn; ignites what it crosses. */
public class FirenadoEntity extends MultivortexEntity {

    /** The vortex shape the firewhirl is built on — a firenado is not shapeless fire. */
    private static final EntityDataAccessor<Integer> DATA_BASE =
            SynchedEntityData.defineId(FirenadoEntity.class, EntityDataSerializers.INT);

    /** Shapes a firenado can take — the non-water variants. */
    public static final List<TornadoVariant> SHAPES = List.of(
            TornadoVariant.CLASSIC, TornadoVariant.WEDGE, TornadoVariant.ROPE,
            TornadoVariant.LANDSPOUT, TornadoVariant.MULTIVORTEX, TornadoVariant.EL_RENO);

    public FirenadoEntity(EntityType<? extends TornadoEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The ordinal is stored, so reordering TornadoVariant would change which shape a synced
        // value means.
        builder.define(DATA_BASE, TornadoVariant.CLASSIC.ordinal());
    }

    public TornadoVariant getBaseShape() {
        // byId clamps out-of-range ordinals, and any variant outside SHAPES, such as FIRENADO or
        // WATERSPOUT, falls back to CLASSIC.
        TornadoVariant v = TornadoVariant.byId(entityData.get(DATA_BASE));
        return SHAPES.contains(v) ? v : TornadoVariant.CLASSIC;
    }

    public void setBaseShape(TornadoVariant shape, RandomSource random) {
        entityData.set(DATA_BASE, (SHAPES.contains(shape) ? shape : TornadoVariant.CLASSIC).ordinal());
        // Re-apply intensity so shape-specific caps (e.g. landspout's EF cap) hold, and let
        // the base shape shape its vortices.
        setIntensity(getIntensity());
        // Rolls the sub-vortex count again against the new shape's bounds; for shapes whose min
        // and max are both 0, nextInt(1) gives a count of 0, and the parent then falls back to
        // single-vortex forces and destruction.
        onCreated(random);
    }

    @Override
    public TornadoShapes.Shape shape() { return TornadoShapes.of(getBaseShape()); }

    @Override
    public void setIntensity(float intensity) {
        // Mirrors the caps of LandspoutEntity and ElRenoEntity, so that a firenado on those shapes
        // keeps the same intensity range.
        if (getBaseShape() == TornadoVariant.LANDSPOUT) intensity = Math.min(intensity, 1.9f);
        if (getBaseShape() == TornadoVariant.EL_RENO) intensity = Math.max(intensity, 3.0f);
        super.setIntensity(intensity);
    }

    @Override
    protected int minSubVortices() {
        return switch (getBaseShape()) {
            case MULTIVORTEX -> 2;
            case EL_RENO -> 4;
            default -> 0;
        };
    }

    @Override
    protected int maxSubVortices() {
        return switch (getBaseShape()) {
            case MULTIVORTEX -> 4;
            case EL_RENO -> 6;
            default -> 0;
        };
    }

    @Override
    public TornadoVariant getVariant() { return TornadoVariant.FIRENADO; }

    /** A firenado never becomes another firenado. */
    @Override
    protected boolean canBecomeFirenado() { return false; }

    @Override
    protected void onEntityInVortex(ServerLevel level, Entity e, double distance, float core) {
        super.onEntityInVortex(level, e, distance, core);
        // For example, a core radius of 4 burns anything within 5.2 blocks. Ignition is renewed to
        // six seconds on every call, while the one point of fire damage lands only on ticks where
        // life is a multiple of 20.
        if (distance < core * 1.3) {
            e.igniteForSeconds(6.0f);
            if (e instanceof LivingEntity && life % 20 == 0) {
                e.hurt(level.damageSources().inFire(), 1.0f);
            }
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
        // The shape is set before the parent load so that shape-dependent overrides called during
        // the rest of the load, such as the sub-vortex bounds, already see it. A missing or
        // unknown name loads as CLASSIC.
        entityData.set(DATA_BASE, TornadoVariant.byName(tag.getStringOr("BaseShape", "")).ordinal());
        super.readAdditionalSaveData(tag);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("BaseShape", getBaseShape().id());
    }

    @Override
    protected void variantTick(ServerLevel level) {
        // Runs only on every fourth tick, with two placement attempts each time, which is about
        // one attempt every two ticks.
        if (!Config.FIRENADO_FIRE.get() || life % 4 != 0) {
            return;
        }
        if (getScale() < 0.3f) {
            return; // too small to carry fire
        }
        if (!canDestroyBlocks(level)) {
            return;
        }

        float radius = getCoreRadius() * 1.4f;
        for (int i = 0; i < 2; i++) {
            double a = random.nextDouble() * Math.PI * 2;
            // Taking the square root of a uniform value spreads the points evenly over the area of
            // the disc instead of bunching them at the centre.
            double rr = Math.sqrt(random.nextDouble()) * radius;
            int x = Mth.floor(getX() + Math.cos(a) * rr);
            int z = Mth.floor(getZ() + Math.sin(a) * rr);
            // This position at the funnel's own height is used only for the loaded check, which
            // keeps the heightmap lookup out of unloaded chunks.
            BlockPos col = new BlockPos(x, (int) getY(), z);
            if (!level.isLoaded(col)) {
                continue;
            }
            // WORLD_SURFACE gives the first position above the highest non-air block in the
            // column, which is where fire would sit.
            BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z), z);
            if (level.getBlockState(pos).isAir() && BaseFireBlock.canBePlacedAt(level, pos, Direction.UP)) {
                // Flag 11 combines neighbour updates, sending the change to clients, and forcing a
                // re-render.
                level.setBlock(pos, BaseFireBlock.getState(level, pos), 11);
            }
        }
    }
}
