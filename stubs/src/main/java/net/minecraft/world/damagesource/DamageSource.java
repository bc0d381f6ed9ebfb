// Stand-in for Minecraft's DamageSource: a damage type plus the entities behind the hit.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * One hit's cause: its {@link DamageType} holder, the entity that dealt it directly and the one responsible.
 * {@link #isFire()}, {@link #bypassesArmor()}, {@link #bypassesInvulnerability()} and {@link #isExplosion()}
 * answer vanilla's damage type tags for the vanilla types (see {@link DamageTypes}); data types are in none.
 */
public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable
    private final Entity causingEntity;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity,
                        @Nullable Vec3 damageSourcePosition) {
        this.type = type;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
        this.damageSourcePosition = damageSourcePosition;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, Vec3 damageSourcePosition) {
        this(type, null, null, damageSourcePosition);
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null, null);
    }

    public DamageType type() {
        return type.value();
    }

    public String getMsgId() {
        return type.value().msgId();
    }

    @Nullable
    public Entity getEntity() {
        return causingEntity;
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.is(key);
    }

    private boolean inSet(java.util.Set<ResourceKey<DamageType>> set) {
        return type.unwrapKey().map(set::contains).orElse(false);
    }

    /** Vanilla's is_fire tag. */
    public boolean isFire() {
        return inSet(DamageTypes.IS_FIRE);
    }

    /** Vanilla's bypasses_armor tag. */
    public boolean bypassesArmor() {
        return inSet(DamageTypes.BYPASSES_ARMOR);
    }

    /** Vanilla's bypasses_invulnerability tag. */
    public boolean bypassesInvulnerability() {
        return inSet(DamageTypes.BYPASSES_INVULNERABILITY);
    }

    /** Vanilla's is_explosion tag. */
    public boolean isExplosion() {
        return inSet(DamageTypes.IS_EXPLOSION);
    }

    /**
     * "death.attack.&lt;msgId&gt;" with the victim's name (and ".player" with the killer's, if there is one); vanilla's
     * texts aren't on the class path, so those fall back to "%1$s died" / "%1$s was killed by %2$s".
     */
    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String key = "death.attack." + getMsgId();
        Entity killer = causingEntity != null ? causingEntity : directEntity;
        if (killer != null && killer != victim) {
            return Component.translatableWithFallback(key + ".player", "%1$s was killed by %2$s",
                    victim.getDisplayName(), killer.getDisplayName());
        }
        return Component.translatableWithFallback(key, "%1$s died", victim.getDisplayName());
    }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}
