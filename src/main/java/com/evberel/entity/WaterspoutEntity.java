package com.evberel.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.level.Level;

/**
 * Funnel spinning over water.
 * <ul>
 *   <li><b>Over water:</b> throws up spray and falling water.</li>
 *   <li><b>Off water:</b> after a short time on land its remaining life is cut down to a short
 *       grace period before it dissipates.</li>
 * </ul>
 * Never becomes a firenado.
 */
public class WaterspoutEntity extends TornadoEntity {

    /** How long the funnel keeps going over land before it finally dies. */
    private static final int LAND_GRACE_TICKS = 60;

    private int landTicks = 0;

    public WaterspoutEntity(EntityType<? extends TornadoEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public TornadoVariant getVariant() {
        return TornadoVariant.WATERSPOUT;
    }

    @Override
    protected boolean canBecomeFirenado() {
        return false;
    }

    @Override
    protected void groundEffects(ServerLevel level) {
        // No ground effects; spray is emitted in variantTick.
    }

    /** True if there is water in the block just below the funnel or the one beneath it. */
    public boolean isOverWater() {
        // Sampled half a block below the entity so a funnel resting on the water surface still
        // finds water.
        BlockPos below = BlockPos.containing(getX(), getY() - 0.5, getZ());
        return level().getFluidState(below).is(FluidTags.WATER)
                || level().getFluidState(below.below()).is(FluidTags.WATER);
    }

    /** Spouts easily lift fish and small boats — they barely resist. */
    @Override
    protected double massFactor(Entity e) {
        if (e instanceof WaterAnimal || e instanceof AbstractBoat) {
            // A fixed 1.6 for fish and boats, whatever the base factor would be.
            return 1.6;
        }
        return super.massFactor(e);
    }

    @Override
    protected void variantTick(ServerLevel level) {
        if (isOverWater()) {
            // Any water contact resets the counter, so the cut only happens after more than 20
            // consecutive dry ticks.
            landTicks = 0;
            // Spray is sent only on every 3rd tick.
            if (life % 3 == 0) {
                level.sendParticles(ParticleTypes.SPLASH,
                        getX(), getY() + 0.5, getZ(), 30,
                        getCoreRadius() * 0.6, 0.3, getCoreRadius() * 0.6, 0.4);
                level.sendParticles(ParticleTypes.FALLING_WATER,
                        getX(), getY() + 20, getZ(), 12,
                        getCoreRadius() * 1.5, 8, getCoreRadius() * 1.5, 0.0);
            }
            return;
        }

        // Off water: after a short time on land, shorten the remaining life to the grace period.
        landTicks++;
        // Only ever shortens life. Example: with maxLife 1200 and life 300, life becomes 1140,
        // leaving 60 ticks. If 60 or fewer remain, nothing changes.
        if (landTicks > 20 && maxLife - life > LAND_GRACE_TICKS) {
            life = maxLife - LAND_GRACE_TICKS;
        }
    }
}
