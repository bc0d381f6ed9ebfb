// Stand-in for Minecraft's LivingEntity: health, damage with armor and invulnerability time, death, effects, attributes, falling.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A living entity. Each tick (server side) it falls and slides ({@link #travel}: gravity 0.08, air drag 0.98,
 * ground friction 0.546, water and lava drag), takes fall damage on landing, suffocates with its eyes in a solid
 * block, ticks its effects and, once its health is 0, dies and is removed 20 ticks later (players aren't removed).
 * Health is synched data. {@link #hurtServer} follows vanilla: invulnerability after a hit (20 ticks, of which
 * the first 10 only let a bigger hit through, for the difference), armor, fire immunity.
 */
public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID =
            SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);

    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    protected boolean dead;
    public int deathTime;
    public int hurtTime;
    public int hurtDuration;
    protected float lastHurt;
    @Nullable
    private DamageSource lastDamageSource;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        registerAttributes(attributes);
        setHealth(getMaxHealth());
    }

    /** Gives the entity its attributes with their base values; subclasses add or change some after super. */
    protected void registerAttributes(AttributeMap attributes) {
        attributes.add(Attributes.MAX_HEALTH);
        attributes.add(Attributes.MOVEMENT_SPEED);
        attributes.add(Attributes.ARMOR);
        attributes.add(Attributes.ARMOR_TOUGHNESS);
        attributes.add(Attributes.KNOCKBACK_RESISTANCE);
        attributes.add(Attributes.SAFE_FALL_DISTANCE);
        attributes.add(Attributes.FALL_DAMAGE_MULTIPLIER);
        attributes.add(Attributes.GRAVITY);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
    }

    @Override
    protected InterpolationHandler createInterpolationHandler() {
        return new InterpolationHandler(this, 3);
    }

    // ----- attributes ---------------------------------------------------------------------

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public int getArmorValue() {
        return Mth.floor(getAttributeValue(Attributes.ARMOR));
    }

    @Override
    protected double getDefaultGravity() {
        return getAttributeValue(Attributes.GRAVITY);
    }

    // ----- health -------------------------------------------------------------------------

    public float getHealth() {
        return entityData.get(DATA_HEALTH_ID);
    }

    public void setHealth(float health) {
        entityData.set(DATA_HEALTH_ID, Mth.clamp(health, 0.0F, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    // ----- damage -------------------------------------------------------------------------

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Only health, invulnerability time and the last damage source change here; vanilla also
        // lets shields block the hit, applies knockback from the attacker and plays hurt and death
        // effects, and this stub does none of these.
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        if (amount < 0.0F) amount = 0.0F;
        if (invulnerableTime > 10 && !source.bypassesInvulnerability()) {
            if (amount <= lastHurt) return false;
            actuallyHurt(level, source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(level, source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        lastDamageSource = source;
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /** Takes the damage off the health, after armor. */
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source)) return;
        // Only armor reduces the damage in this stub; vanilla's actuallyHurt then also applies the
        // Resistance effect, protection enchantments and absorption hearts.
        amount = getDamageAfterArmorAbsorb(source, amount);
        if (amount != 0.0F) {
            setHealth(getHealth() - amount);
        }
    }

    /** Vanilla's armor formula (armor points and toughness), unless the damage bypasses armor. */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float damage) {
        if (source.bypassesArmor()) return damage;
        float armor = getArmorValue();
        float toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
        float f = 2.0F + toughness / 4.0F;
        float g = Mth.clamp(armor - damage / f, armor * 0.2F, 20.0F);
        return damage * (1.0F - g / 25.0F);
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, @Nullable DamageSource source) {
        double safe = getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        double over = fallDistance - safe;
        if (over <= 0.0) return false;
        int damage = Mth.ceil(over * multiplier * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
        if (damage <= 0 || !(level() instanceof ServerLevel sl)) return false;
        return hurtServer(sl, source != null ? source : level().damageSources().fall(), damage);
    }

    @Override
    protected void lavaHurt() {
        super.lavaHurt();
        if (!fireImmune() && level() instanceof ServerLevel sl) {
            hurtServer(sl, level().damageSources().lava(), 4.0F);
        }
    }

    @Override
    protected void onBelowWorld() {
        if (level() instanceof ServerLevel sl) {
            hurtServer(sl, level().damageSources().fellOutOfWorld(), 4.0F);
        }
        if (getY() < level().getMinY() - 128) {
            super.onBelowWorld();
        }
    }

    @Override
    public void kill(ServerLevel level) {
        hurtServer(level, level.damageSources().genericKill(), Float.MAX_VALUE);
    }

    /** Called once when health reaches 0. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        // Setting the flag is all this stub does on death; vanilla's die also drops the entity's
        // loot and credits the killer.
        dead = true;
    }

    /** Counts the death animation and removes the entity after 20 ticks. */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide() && !isRemoved()) {
            remove(RemovalReason.KILLED);
        }
    }

    // ----- effects ------------------------------------------------------------------------

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect.value());
    }

    public boolean canBeAffected(MobEffectInstance instance) {
        // Always true in this stub; vanilla refuses some effects to entity types tagged as immune
        // to them, such as poison and regeneration for the undead.
        return true;
    }

    public final boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    /** Adds the effect, or updates the one already there (higher level or longer wins); true if it changed. */
    public boolean addEffect(MobEffectInstance instance, @Nullable Entity source) {
        if (!canBeAffected(instance)) return false;
        MobEffect effect = instance.getEffect().value();
        MobEffectInstance old = activeEffects.get(effect);
        if (old == null) {
            activeEffects.put(effect, instance);
            onEffectAdded(instance);
            return true;
        }
        if (old.update(instance)) {
            onEffectUpdated(old);
            return true;
        }
        return false;
    }

    protected void onEffectAdded(MobEffectInstance instance) {
        MobEffect effect = instance.getEffect().value();
        effect.addAttributeModifiers(attributes, instance.getAmplifier());
        if (!level().isClientSide()) {
            instance.onEffectStarted(this);
        }
        effect.onEffectAdded(this, instance.getAmplifier());
    }

    protected void onEffectUpdated(MobEffectInstance instance) {
        MobEffect effect = instance.getEffect().value();
        effect.removeAttributeModifiers(attributes);
        effect.addAttributeModifiers(attributes, instance.getAmplifier());
    }

    protected void onEffectsRemoved(Collection<MobEffectInstance> removed) {
        for (MobEffectInstance instance : removed) {
            instance.getEffect().value().removeAttributeModifiers(attributes);
        }
    }

    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        java.util.List<MobEffectInstance> removed = new java.util.ArrayList<>(activeEffects.values());
        activeEffects.clear();
        onEffectsRemoved(removed);
        return true;
    }

    /** Ticks every effect; expired ones (or ones whose tick says stop) go away with their modifiers. */
    protected void tickEffects() {
        if (activeEffects.isEmpty()) return;
        if (level() instanceof ServerLevel sl) {
            java.util.List<MobEffectInstance> removed = new java.util.ArrayList<>();
            // Effects may add others while ticking; iterate over a copy.
            for (MobEffectInstance instance : new java.util.ArrayList<>(activeEffects.values())) {
                if (!instance.tickServer(sl, this)) {
                    activeEffects.remove(instance.getEffect().value(), instance);
                    removed.add(instance);
                }
            }
            if (!removed.isEmpty()) onEffectsRemoved(removed);
        } else {
            for (MobEffectInstance instance : activeEffects.values()) {
                instance.tickClient();
            }
        }
    }

    // ----- ticking ------------------------------------------------------------------------

    @Override
    public void baseTick() {
        super.baseTick();
        if (isRemoved()) return;
        if (!level().isClientSide() && isAlive() && isEyeInSolidBlock() && level() instanceof ServerLevel sl) {
            hurtServer(sl, level().damageSources().inWall(), 1.0F);
        }
        tickEffects();
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying()) {
            tickDeath();
        }
    }

    private boolean isEyeInSolidBlock() {
        if (noPhysics || isSpectator()) return false;
        BlockPos eye = BlockPos.containing(getX(), getEyeY(), getZ());
        return level().getBlockState(eye).blocksMotion();
    }

    @Override
    public void tick() {
        super.tick();
        if (!isRemoved()) {
            aiStep();
        }
    }

    /** Movement for this tick (server side; the client copy follows the server). */
    public void aiStep() {
        // This stub returns at once on the client and does nothing but damp and apply velocity;
        // vanilla's aiStep also handles jumping, AI and player input.
        if (level().isClientSide()) return;
        Vec3 v = getDeltaMovement();
        double x = Math.abs(v.x) < 0.003 ? 0.0 : v.x;
        double y = Math.abs(v.y) < 0.003 ? 0.0 : v.y;
        double z = Math.abs(v.z) < 0.003 ? 0.0 : v.z;
        setDeltaMovement(x, y, z);
        if (isDeadOrDying()) {
            setDeltaMovement(0.0, getDeltaMovement().y, 0.0);
        }
        travel(Vec3.ZERO);
    }

    /** Moves by the velocity, then applies gravity and drag (water 0.8, lava 0.5, air 0.98/0.91, ground 0.546). */
    public void travel(Vec3 input) {
        // The input vector is ignored in this stub, so nothing adds walking or swimming
        // acceleration; vanilla's travel accelerates the entity along it.
        double gravity = getGravity();
        if (isInWater()) {
            move(MoverType.SELF, getDeltaMovement());
            Vec3 v = getDeltaMovement().scale(0.8);
            setDeltaMovement(v.x, v.y - gravity / 16.0, v.z);
        } else if (isInLava()) {
            move(MoverType.SELF, getDeltaMovement());
            Vec3 v = getDeltaMovement().scale(0.5);
            setDeltaMovement(v.x, v.y - gravity / 4.0, v.z);
        } else {
            move(MoverType.SELF, getDeltaMovement());
            Vec3 v = getDeltaMovement();
            // Ground friction here is the fixed 0.6 of ordinary blocks; vanilla uses the friction
            // of the block underneath, so ice and slime keep more speed.
            float friction = onGround() ? 0.6F * 0.91F : 0.91F;
            setDeltaMovement(v.x * friction, (v.y - gravity) * 0.98, v.z * friction);
        }
    }

    // ----- misc ---------------------------------------------------------------------------

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean isPushable() {
        return isAlive() && !isSpectator();
    }

    @Override
    public void copyTrackedStateFrom(Entity source) {
        super.copyTrackedStateFrom(source);
        if (source instanceof LivingEntity living) {
            attributes.assignFrom(living.attributes);
            activeEffects.clear();
            for (Map.Entry<MobEffect, MobEffectInstance> e : living.activeEffects.entrySet()) {
                activeEffects.put(e.getKey(), new MobEffectInstance(e.getValue()));
            }
            deathTime = living.deathTime;
            hurtTime = living.hurtTime;
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Only health and death time are saved in this stub; vanilla also saves active effects,
        // attributes, hurt time and absorption.
        output.putFloat("Health", getHealth());
        output.putInt("DeathTime", deathTime);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        setHealth(input.getFloatOr("Health", getMaxHealth()));
        deathTime = input.getIntOr("DeathTime", 0);
    }
}
