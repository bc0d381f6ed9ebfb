/*
 * Gives the multivortex a higher sub-vortex range of four to six, an intensity floor of 3.0, a
 * raised minimum speed, and a wandering path that occasionally swerves hard.
 */
package com.evberel.entity;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Faster, stronger multivortex with more sub-vortices. */
public class ElRenoEntity extends MultivortexEntity {

    public ElRenoEntity(EntityType<? extends TornadoEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void onCreated(RandomSource random) {
        super.onCreated(random);
        // Picks a random speed floor between 0.20 and 0.30 and keeps the current speed if it is
        // already faster.
        speed = Math.max(speed, 0.20 + random.nextDouble() * 0.10);
    }

    @Override
    public TornadoVariant getVariant() { return TornadoVariant.EL_RENO; }

    @Override
    public void setIntensity(float intensity) { super.setIntensity(Math.max(intensity, 3.0f)); }

    @Override
    protected int minSubVortices() { return 4; }

    @Override
    protected int maxSubVortices() { return 6; }

    /** Continuous path jitter, with a rare large swerve. */
    @Override
    protected double wanderAmount() {
        // Each call has a 1% chance of returning the large swerve of 1.2, and otherwise returns
        // the steady 0.10 jitter.
        return random.nextFloat() < 0.01f ? 1.2 : 0.10;
    }
}
