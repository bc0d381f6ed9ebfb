// Stand-in for Minecraft's DamageSources: the level's factory of the common damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/** Makes the vanilla damage sources (a level keeps one: {@code level.damageSources()}). */
public class DamageSources {
    @Nullable
    private final RegistryAccess registries;
    private final DamageSource inFire;
    private final DamageSource onFire;
    private final DamageSource lava;
    private final DamageSource drown;
    private final DamageSource fall;
    private final DamageSource generic;
    private final DamageSource genericKill;
    private final DamageSource inWall;
    private final DamageSource magic;
    private final DamageSource fellOutOfWorld;
    private final DamageSource lightningBolt;

    /**
     * The registry access is stored but never read: every source, including the cached ones built
     * below, gets its holder from DamageTypes' built-in set, whereas the game looks each damage
     * type up in the given registries, so data-driven type definitions have no effect on these
     * sources.
     */
    public DamageSources(@Nullable RegistryAccess registries) {
        this.registries = registries;
        this.inFire = source(DamageTypes.IN_FIRE);
        this.onFire = source(DamageTypes.ON_FIRE);
        this.lava = source(DamageTypes.LAVA);
        this.drown = source(DamageTypes.DROWN);
        this.fall = source(DamageTypes.FALL);
        this.generic = source(DamageTypes.GENERIC);
        this.genericKill = source(DamageTypes.GENERIC_KILL);
        this.inWall = source(DamageTypes.IN_WALL);
        this.magic = source(DamageTypes.MAGIC);
        this.fellOutOfWorld = source(DamageTypes.FELL_OUT_OF_WORLD);
        this.lightningBolt = source(DamageTypes.LIGHTNING_BOLT);
    }

    public DamageSources() {
        this(null);
    }

    /** A source of a vanilla type. */
    public final DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(DamageTypes.holder(key));
    }

    public final DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) {
        return new DamageSource(DamageTypes.holder(key), entity);
    }

    public final DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(DamageTypes.holder(key), direct, causing);
    }

    public DamageSource inFire() {
        return inFire;
    }

    public DamageSource onFire() {
        return onFire;
    }

    public DamageSource lava() {
        return lava;
    }

    public DamageSource drown() {
        return drown;
    }

    public DamageSource fall() {
        return fall;
    }

    public DamageSource genericKill() {
        return genericKill;
    }

    public DamageSource inWall() {
        return inWall;
    }

    public DamageSource fellOutOfWorld() {
        return fellOutOfWorld;
    }

    public DamageSource lightningBolt() {
        return lightningBolt;
    }

    public DamageSource fallingBlock(Entity entity) {
        return source(DamageTypes.FALLING_BLOCK, entity);
    }

    /** An explosion's damage: "explosion.player" when a player caused it, else "explosion". */
    public DamageSource explosion(@Nullable Entity source, @Nullable Entity attacker) {
        return source(attacker instanceof net.minecraft.world.entity.player.Player
                ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, source, attacker);
    }
}
