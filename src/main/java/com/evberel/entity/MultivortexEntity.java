/*
 * Models a tornado made of a weakened main vortex plus satellite sub-vortices that orbit it.
 * Forces and block destruction both place the satellites with the same angle function at the same
 * game time, so pull and damage line up. The count is rolled in onCreated, synced, saved, and
 * clamped on every read to the bounds that subclasses override.
 */
package com.evberel.entity;

import com.evberel.Config;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A broad funnel containing several rotating sub-vortices. */
public class MultivortexEntity extends TornadoEntity {

    private static final EntityDataAccessor<Integer> DATA_SUBS =
            SynchedEntityData.defineId(MultivortexEntity.class, EntityDataSerializers.INT);

    public MultivortexEntity(EntityType<? extends TornadoEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // This default of 3 also stands in before onCreated runs, and getSubVortexCount clamps it
        // to subclass bounds, so El Reno reads it as 4.
        builder.define(DATA_SUBS, 3);
    }

    @Override
    protected void onCreated(RandomSource random) {
        // For example, with bounds of 2 and 4, nextInt(3) returns 0 to 2, which gives a count of 2
        // to 4 inclusive.
        entityData.set(DATA_SUBS, minSubVortices()
                + random.nextInt(maxSubVortices() - minSubVortices() + 1));
    }

    @Override
    public TornadoVariant getVariant() {
        return TornadoVariant.MULTIVORTEX;
    }

    public int getSubVortexCount() {
        // Clamping on read keeps saved or default values within the bounds of whatever subclass or
        // base shape is current.
        return Mth.clamp(entityData.get(DATA_SUBS), minSubVortices(), maxSubVortices());
    }

    protected int minSubVortices() {
        return 2;
    }

    protected int maxSubVortices() {
        return 4;
    }

    /** Sub-vortex core radius, derived from the main core. */
    public float getSubVortexCore() {
        return getCoreRadius() * 0.3f;
    }

    /** Distance of the satellite sub-vortices from the center (main) vortex. */
    public float getSubOrbitRadius() {
        return getCoreRadius() * 0.8f;
    }

    /** Each sub-vortex's angle — shared by the force and block destruction. */
    public float getSubVortexAngle(int i, float time) {
        // The satellites are spaced evenly at 2π/count apart and all rotate together with time.
        // The id term offsets each tornado's pattern, and Math.max avoids dividing by zero when
        // the count is 0.
        return time * 0.07f * spinDirection() + Mth.TWO_PI * i
                / Math.max(1, getSubVortexCount()) + getId() * 0.37f;
    }

    @Override
    protected void applyForces(ServerLevel level) {
        // A count of 0 only happens when both bounds are 0, as with firenado base shapes other
        // than the multivortex ones, and the entity then acts like a single-vortex tornado.
        if (getSubVortexCount() == 0) {
            super.applyForces(level);
            return;
        }
        float time = level.getGameTime();
        // Broader main vortex + rotating satellite vortices.
        applyVortex(level, getX(), getZ(), getCoreRadius() * 0.9f, getPullRadius(), strength() * 0.75f);
        float sub = getSubVortexCore();
        float orbit = getSubOrbitRadius();
        for (int i = 0; i < getSubVortexCount(); i++) {
            float a = getSubVortexAngle(i, time);
            applyVortex(level,
                    getX() + Mth.cos(a) * orbit, getZ() + Mth.sin(a) * orbit,
                    sub, sub * 2.4f, strength() * 0.95f);
        }
    }

    @Override
    protected void destroyBlocks(ServerLevel level) {
        if (getSubVortexCount() == 0) {
            super.destroyBlocks(level);
            return;
        }
        // Budgets scale with configured rate and size. For example, at intensity 2 and a rate of
        // 1.0, the main vortex gets (2+6)=8 and each sub-vortex gets (1+3)=4, and both are
        // truncated to int.
        double rate = Config.DESTRUCTION_RATE.get() * getScale();
        int mainBudget = (int) ((2.0f + getIntensity() * 3.0f) * rate);
        destroyArea(level, getX(), getZ(), getCoreRadius(), mainBudget, destroyPower(0));
        // Each sub-vortex chews its own patch, orbiting the center with the same angles as the
        // force.
        float time = level.getGameTime();
        float sub = getSubVortexCore();
        float orbit = getSubOrbitRadius();
        int subBudget = (int) ((1.0 + getIntensity() * 1.5) * rate);
        for (int i = 0; i < getSubVortexCount(); i++) {
            float a = getSubVortexAngle(i, time);
            destroyArea(level,
                    getX() + Mth.cos(a) * orbit, getZ() + Mth.sin(a) * orbit,
                    sub * 1.2f, subBudget, destroyPower(1));
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
        super.readAdditionalSaveData(tag);
        entityData.set(DATA_SUBS, tag.getIntOr("SubVortices", 3));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
        super.addAdditionalSaveData(tag);
        // Saves the clamped count, so an out-of-range stored value is corrected on the next load.
        tag.putInt("SubVortices", getSubVortexCount());
    }
}
