// Stand-in for Minecraft's AbstractBoat: base of boats and rafts.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** A boat: floats on water, falls elsewhere, drifts with drag; enough damage breaks it. */
public abstract class AbstractBoat extends Entity {
    private float damage;

    protected AbstractBoat(EntityType<? extends AbstractBoat> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        Vec3 v = getDeltaMovement();
        if (isInWater()) {
            setDeltaMovement(v.x * 0.9, Math.min(v.y + 0.04, 0.1), v.z * 0.9);
        } else {
            applyGravity();
        }
        move(MoverType.SELF, getDeltaMovement());
        Vec3 after = getDeltaMovement();
        float friction = onGround() ? 0.5F : 0.95F;
        setDeltaMovement(after.x * friction, after.y * 0.98, after.z * friction);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source)) return false;
        // In this stub damage never wears off and isn't synced; Minecraft keeps it in synched data
        // and lowers it by 1 each tick.
        damage += amount * 10.0F;
        if (damage > 40.0F) kill(level);
        return true;
    }

    @Override
    public boolean isPushable() {
        return true;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }
}
