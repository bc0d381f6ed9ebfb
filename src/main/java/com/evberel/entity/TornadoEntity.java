package com.evberel.entity;

import com.evberel.Config;
import com.evberel.EvbeRel;
import com.evberel.client.ClientHooks;
import com.evberel.network.ShakePayload;
import com.evberel.registry.ModTags;
import com.evberel.weather.DisasterData;
import com.evberel.weather.WeatherEngine;

import java.util.ArrayDeque;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.LinearInterpolationHandler;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The tornado itself. A server-authoritative swirl: it drifts, pulls in and moves nearby
 * entities, destroys some blocks, and throws part of what it destroys back out as flying
 * debris (suspended falling blocks).
 *
 * The {@link TornadoVariant} decides what it looks like — see {@link #radiusProfile}.
 * Subclasses such as {@link FirenadoEntity} build on this shared behaviour.
 *
 * <h2>Shape model</h2>
 * The funnel's silhouette comes from the {@link TornadoShapes.Shape} descriptor resolved from
 * the variant — see that class.
 */
public class TornadoEntity extends Entity {

    /** This disaster's damage type, resolved against the registry at hit time. */
    public static final ResourceKey<DamageType> TORNADO_DAMAGE =
            ResourceKey.create(Registries.DAMAGE_TYPE, EvbeRel.id("tornado"));

    private static final EntityDataAccessor<Float> DATA_INTENSITY =
            SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.FLOAT); // 1..5.99
    private static final EntityDataAccessor<Float> DATA_SCALE =
            SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.FLOAT); // 0..1, grows over its life
    private static final EntityDataAccessor<Float> DATA_HEADING =
            SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> DATA_CLOCKWISE =
            SynchedEntityData.defineId(TornadoEntity.class, EntityDataSerializers.BOOLEAN);

    /** Destruction power (≈ explosion strength), indexed by category. */
    protected static final float[] DESTROY_POWER = {0.7F, 1.0F, 2.0F, 3.0F, 4.5F, 5.5F};

    protected int life;
    protected int maxLife = 3600; // 180 s
    protected double heading;
    protected double speed = 0.13;
    protected int stormId = -1;

    /** Blocks lifted (as falling blocks) this tick, capped by the config. */
    private int liftedThisTick;

    /**
     * Suspended (falling-block) blocks this tornado has thrown up, oldest first. The FIFO cap
     * (oldest drop when full) keeps the cost bounded.
     */
    protected final ArrayDeque<FallingBlockEntity> debris = new ArrayDeque<>();

    /** Client-only sound loop handle, managed by client code. */
    public Object clientSound;

    public static final float CLOUD_BASE_Y = 176.0F;

    public TornadoEntity(EntityType<? extends TornadoEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /** Spawns a tornado of {@code variant} on the surface at (x, z). */
    @Nullable
    public static TornadoEntity spawn(ServerLevel level, TornadoVariant variant,
                                      double x, double z, float intensity, double heading, int life, int stormId) {
        TornadoEntity t = variant.entityType().create(level, EntitySpawnReason.EVENT);
        if (t == null) return null;
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z));
        t.snapTo(x, y, z, 0f, 0f);
        t.setIntensity(intensity);
        t.heading = heading;
        t.entityData.set(DATA_HEADING, (float) heading);
        t.entityData.set(DATA_CLOCKWISE, DisasterData.get(level).southern);
        // At least 200 ticks, the length of the decay ramp, so a short-lived tornado still starts
        // at full decay factor.
        t.maxLife = Math.max(200, life);
        t.stormId = stormId;
        // Base drift 0.09..0.17 blocks per tick, before the config speed multiplier.
        t.speed = 0.09 + level.getRandom().nextDouble() * 0.08;
        // Per-tornado state derived from the spawn-time RNG.
        t.onCreated(level.getRandom());
        level.addFreshEntity(t);
        return t;
    }

    /**
     * Hook for subclasses to derive per-tornado state (e.g. column sway) from the spawn-time
     * RNG. Runs at spawn and when transforming into a variant other than the firenado.
     */
    protected void onCreated(RandomSource random) {
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_INTENSITY, 1f);
        builder.define(DATA_SCALE, 0f);
        builder.define(DATA_HEADING, 0f);
        builder.define(DATA_CLOCKWISE, false);
    }

    // ----- variant + configuration ---------------------------------------------------------

    /** Which tornado this is. Subclasses overriding the shape hooks should override this too. */
    public TornadoVariant getVariant() {
        return TornadoVariant.CLASSIC;
    }

    public float getIntensity() {
        return entityData.get(DATA_INTENSITY);
    }

    public void setIntensity(float intensity) {
        entityData.set(DATA_INTENSITY, Mth.clamp(intensity, 1f, 5.99f));
    }

    /** 0..1 growth factor (young tornadoes are small and weak). */
    public float getScale() {
        return entityData.get(DATA_SCALE);
    }

    protected void setScale(float scale) {
        entityData.set(DATA_SCALE, scale);
    }

    /** Category 1..5. */
    public int getCategory() {
        return Mth.clamp((int) getIntensity(), 1, 5);
    }

    /**
     * Radius of the fully-formed condensation/wind core where destruction happens. Scaled by
     * the variant's {@linkplain #coreMultiplier() core multiplier}.
     */
    public float getCoreRadius() {
        // Example: intensity 3, scale 1, multiplier 1 gives (4 + 13.5) × 1 = 17.5 blocks. The 0.15
        // floor keeps a newborn's core above zero.
        return (4f + getIntensity() * 4.5f) * Math.max(0.15f, getScale()) * coreMultiplier();
    }

    // ----- shape descriptor (data lives in TornadoShapes so the renderer shares it) ---------

    /** Resolved shape descriptor for this tornado's variant. */
    public TornadoShapes.Shape shape() {
        return TornadoShapes.of(getVariant());
    }

    /** How much of {@link #getCoreRadius()} this variant blows things apart over. */
    public float coreMultiplier() {
        return shape().core();
    }

    /**
     * Funnel radius factor at height fraction {@code t} above the ground, taken from the
     * variant's shape; multiplied by the core radius in {@link #funnelRadius(double)}.
     */
    public float radiusProfile(double t) {
        return shape().profile(t);
    }

    /** How much the column leans away from its ground center. */
    public float swayFactor() {
        return shape().sway();
    }

    /** Drift heading (radians). */
    public float getHeading() {
        return entityData.get(DATA_HEADING);
    }

    /** Spin sign: southern-hemisphere tornadoes spin clockwise. */
    public float spinDirection() {
        return entityData.get(DATA_CLOCKWISE) ? -1f : 1f;
    }

    /** Skip the formation phase, so the tornado is at full size immediately. */
    public void skipFormation() {
        // Life must be at least 120, or the next server tick recomputes grow as life / 120 below 1
        // and shrinks the tornado back down.
        this.life = Math.max(this.life, 120);
        setScale(1f);
    }

    // ----- geometry queries (client read these for the renderer; server for forces) --------

    /** Horizontal radius out to which the vortex still pulls entities in. */
    public float getPullRadius() {
        // Example: core 17.5 gives 51.5 blocks.
        return getCoreRadius() * 2.6f + 6f;
    }

    /** World-Y the intact funnel's visible top roughly reaches. */
    public double getFunnelTopY() {
        // At least 60 blocks above the base, and never below the cloud base.
        return Math.max(getY() + 60.0, CLOUD_BASE_Y);
    }

    /** Visual spin rate (radians/tick). */
    public float getSpinSpeed() {
        return 0.12f + getIntensity() * 0.05f;
    }

    /** Horizontal funnel radius at height fraction {@code t}. */
    public float funnelRadius(double t) {
        return getCoreRadius() * radiusProfile(t);
    }

    /**
     * Generic funnel widening at height fraction {@code t}, with no cloud-anchor offset —
     * purely the silhouette shape.
     */
    public static float funnelRadius(float core, double t) {
        // t = 0 gives 0.55 × core, t = 1 gives 3.35 × core.
        return core * (float) (0.55 + 2.8 * Math.pow(t, 2.3));
    }

    /**
     * Horizontal offset of the funnel's centreline at height fraction {@code t}. The weaker
     * the tornado, the more it wanders and leans.
     */
    public Vec3 funnelOffset(double t, float time) {
        // Intensity 1 gives weakness 1. The 5.99 intensity cap leaves weakness just above 0, at
        // 0.002.
        float weakness = Mth.clamp((6f - getIntensity()) / 5f, 0f, 1f);
        double bend = (getCoreRadius() * 0.5 + 6.0 + weakness * weakness * 34f) * swayFactor();
        double shape = Math.pow(t, 1.3);
        // The entity id sets the sway phase, so tornadoes side by side don't sway in step; a
        // transformed successor gets a new id and jumps to a new phase.
        int seed = getId();
        double sx = Math.sin(time * 0.021 + t * (2.6 + weakness * 2.5) + seed) * bend * shape;
        double sz = Math.cos(time * 0.017 + t * (2.2 + weakness * 2.0) + seed * 0.7) * bend * shape;
        // Column lean: a tilt that grows quadratically with height, like a windswept funnel.
        double lean = (8f + weakness * 22f) * swayFactor() * t * t;
        float h = getHeading();
        // The lean is subtracted along the heading, so the upper column trails behind the
        // direction of travel.
        return new Vec3(sx - Mth.cos(h) * lean, 0.0, sz - Mth.sin(h) * lean);
    }

    // ----- ticking -------------------------------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            ClientHooks.tickTornado(this);
            return;
        }
        serverTick((ServerLevel) level());
    }

    @Override
    protected InterpolationHandler createInterpolationHandler() {
        // Smooth linear interpolation of the slow drift on the client.
        return LinearInterpolationHandler.create(this, 4);
    }

    protected void serverTick(ServerLevel level) {
        life++;
        liftedThisTick = 0; // a fresh world tick, a fresh lift budget
        // Grow into formation at the start, spin down at the end.
        float grow = Math.min(1f, life / 120f);
        float decay = Math.min(1f, (maxLife - life) / 200f);
        // Clamped at 0 because decay goes negative once life passes maxLife.
        setScale(Math.max(0f, Math.min(grow, decay)));

        if (life >= maxLife) {
            dissipate(level);
            return;
        }

        move(level);

        // Below 0.2 the tornado neither pushes nor destroys: the first 24 ticks of formation and
        // the last 40 ticks before dissipating.
        if (getScale() > 0.2f) {
            applyForces(level);
            if (canDestroyBlocks(level)) {
                destroyBlocks(level);
                groundEffects(level);
            }
        }
        // Runs whatever the scale, so a young or fading tornado can still transform.
        variantTick(level);

        // A variant's tick can transform itself into another entity and discard this one;
        // bail before any of the bookkeeping would reference the replaced tornado.
        if (isRemoved()) return;

        if (life % 20 == 0) {
            debris.removeIf(Entity::isRemoved); // forget the ones that landed or despawned
        }
        if (life % 10 == 0) {
            WeatherEngine.reportTornado(level, this);
            shakeNearbyPlayers(level);
        }
    }

    protected void dissipate(ServerLevel level) {
        // Forget the debris references before going away.
        debris.clear();
        WeatherEngine.removeTornado(level, getUUID());
        discard();
    }

    // ----- movement ------------------------------------------------------------------------

    protected void move(ServerLevel level) {
        // Wander: slow random walk of the heading.
        heading += (random.nextDouble() - 0.5) * wanderAmount();
        // The synced heading is refreshed only every 5 ticks to limit traffic; clients see it up
        // to 4 ticks stale.
        if (life % 5 == 0) entityData.set(DATA_HEADING, (float) heading);

        double spd = speed * Config.TORNADO_SPEED.get();
        double nx = getX() + Math.cos(heading) * spd;
        double nz = getZ() + Math.sin(heading) * spd;

        // Follow the terrain.
        BlockPos col = BlockPos.containing(nx, getY(), nz);
        // The tornado stands still this tick, but the heading keeps wandering, so it can turn away
        // from the unloaded edge.
        if (!level.isLoaded(col)) return; // don't wander into unloaded terrain
        int ground = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, col.getX(), col.getZ());
        // Height changes by at most one block per tick, so a cliff is climbed over several ticks
        // instead of jumped.
        double ny = getY() + Mth.clamp(ground - getY(), -1.0, 1.0);
        setPos(nx, ny, nz);
    }

    /** Sends a short screen shake to nearby players, stronger the closer they are. */
    protected void shakeNearbyPlayers(ServerLevel level) {
        float range = getPullRadius() + 40f;
        for (ServerPlayer p : level.players()) {
            // Horizontal distance only: the player's own Y is used, so height above the tornado
            // doesn't weaken the shake.
            double d = Math.sqrt(p.distanceToSqr(getX(), p.getY(), getZ()));
            if (d > range) continue;
            // Example: category 3 and scale 1 give 0.23 on the axis and 0.115 at half range.
            float intensity = (0.08f + getCategory() * 0.05f) * (float) (1.0 - d / range) * getScale();
            // Skip packets for a shake too faint to notice.
            if (intensity > 0.02f) {
                PacketDistributor.sendToPlayer(p, new ShakePayload(intensity, 14));
            }
        }
    }

    // ----- destruction --------------------------------------------------------------------

    protected float strength() {
        // Example: intensity 3 at full scale gives 1.21.
        return (0.55f + getIntensity() * 0.22f) * getScale();
    }

    /** The base vortex force output at the current potency. */
    protected void applyForces(ServerLevel level) {
        applyVortex(level, getX(), getZ(), getCoreRadius(), getPullRadius(), strength());
    }

    protected void applyVortex(ServerLevel level, double cx, double cz, float core, float pull, float strength) {
        double top = getFunnelTopY();
        // Entities above the funnel top or more than 8 blocks below the base are not affected.
        AABB box = new AABB(cx - pull, getY() - 8, cz - pull, cx + pull, top, cz + pull);
        for (Entity e : level.getEntities(this, box, this::canAffect)) {
            pushEntity(level, e, cx, cz, core, pull, strength, top);
        }
    }

    protected boolean canAffect(Entity e) {
        if (e instanceof TornadoEntity) return false; // tornadoes don't eat tornadoes
        // Passengers are skipped; the vehicle they ride gets pushed instead.
        if (e.isSpectator() || e.isPassenger() || e instanceof HangingEntity) return false;
        if (e.getType().builtInRegistryHolder().is(Tags.EntityTypes.BOSSES)) return false;
        if (e instanceof Player p) {
            // Players are affected only when the config allows it, and never while in creative
            // mode or flying.
            return Config.AFFECT_PLAYERS.get() && !p.isCreative() && !p.getAbilities().flying;
        }
        return e.isAlive();
    }

    protected void pushEntity(ServerLevel level, Entity e, double cx, double cz,
                              float core, float pull, float strength, double top) {
        double dx = e.getX() - cx;
        double dz = e.getZ() - cz;
        double d = Math.sqrt(dx * dx + dz * dz);
        // The query box is square; this drops its corners beyond the pull radius.
        if (d > pull) return;
        // Keeps the normalising division away from a near-zero distance.
        if (d < 0.05) {
            // Exactly at the axis: push in an arbitrary horizontal direction.
            dx = 0.05;
            d = 0.05;
        }
        double nx = dx / d, nz = dz / d;

        // Tangential spin + radial inflow. The tangential push fades toward the axis inside
        // the core.
        double dir = spinDirection();
        // Unit tangent, perpendicular to the radial direction; its sign follows the hemisphere's
        // spin.
        double tx = -nz * dir, tz = nx * dir;
        // Falloff is 1 on the axis and 0 at the pull radius.
        double falloff = 1.0 - d / pull;

        // Example: strength 1.21 and falloff 0.5 give 1.21 × 0.06 × 0.5 ≈ 0.036 per tick.
        double inward = strength * (0.035 + 0.05 * falloff) * falloff;
        // The spin peaks at the core edge: it rises linearly inside the core and falls as 1/d
        // outside it.
        double tangential = strength * 0.16 * (d < core ? d / core : core / d) * (0.4 + 0.6 * falloff);
        // Updraft: strong within ~1.1 core radii, weak beyond.
        double lift = d < core * 1.1 ? strength * (0.075 + 0.06 * (1.0 - d / (core * 1.1)))
                : strength * 0.015 * falloff;

        // High up the funnel the wall pushes entities back out and stops lifting them;
        // above mid-height the lift is reduced.
        double height = e.getY() - getY();
        double funnelHeight = top - getY();
        // Above 75% of the funnel height the inflow turns into an outward push.
        if (height > funnelHeight * 0.75) {
            inward = -strength * 0.12;
            lift = Math.min(lift, 0.02);
        } else if (height > funnelHeight * 0.5) {
            lift *= 0.6;
        }

        // Larger factor means more acceleration: items and falling blocks are tossed hardest, wide
        // mobs least.
        double mass = massFactor(e);
        Vec3 v = e.getDeltaMovement();
        double vx = v.x + (-nx * inward + tx * tangential) * mass;
        double vz = v.z + (-nz * inward + tz * tangential) * mass;
        double vy = v.y + lift * mass;

        // Cap horizontal speed so no one is shot out at absurd velocity.
        double hs = Math.sqrt(vx * vx + vz * vz);
        // Example: strength 1.21 caps horizontal speed at about 1.99 blocks per tick.
        double max = 0.9 + strength * 0.9;
        if (hs > max) {
            vx *= max / hs;
            vz *= max / hs;
        }
        // Rise is capped, falling is allowed to be much faster.
        vy = Mth.clamp(vy, -2.0, 0.6 + strength * 0.4);
        e.setDeltaMovement(vx, vy, vz);
        // Marks the changed motion to be sent to clients.
        e.needsSync = true;

        onEntityInVortex(level, e, d, core);
    }

    protected double massFactor(Entity e) {
        if (e instanceof Player) return 0.7;          // players resist being tossed around
        if (e instanceof ItemEntity) return 1.3;
        if (e instanceof FallingBlockEntity) return 1.2;
        if (e instanceof LivingEntity) return e.getBbWidth() > 1.5f ? 0.55 : 0.85;
        return 1.0;
    }

    /** Side effects when an entity is actually inside the condensation core. */
    protected void onEntityInVortex(ServerLevel level, Entity e, double distance, float core) {
        // Only reached for entities within the pull radius. Hits come once a second, at category 2
        // and up: category 3 deals 2.75.
        if (distance < core && life % 20 == 0 && e instanceof LivingEntity && getCategory() >= 2) {
            e.hurt(damageSource(level), 0.5f + getCategory() * 0.75f);
        }
    }

    /** The damage source for this tornado's hits. */
    protected DamageSource damageSource(ServerLevel level) {
        // Throws if the tornado damage type is not present in the loaded registry.
        return new DamageSource(level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                .getOrThrow(TORNADO_DAMAGE));
    }

    // ----- block destruction & lifting -----------------------------------------------------

    protected boolean canDestroyBlocks(ServerLevel level) {
        if (!Config.BLOCK_DAMAGE.get()) return false;
        // The mob-griefing game rule is consulted only when the config says to respect it.
        return !Config.RESPECT_MOB_GRIEFING.get()
                || level.getGameRules().get(GameRules.MOB_GRIEFING);
    }

    /** Explosion-style power for the surface scan: the tornado's strength plus the variant's edge. */
    protected float destroyPower(int categoryBonus) {
        // The index is clamped to 1..5 whatever the bonus: category 5 with bonus 2 still reads
        // 5.5.
        return DESTROY_POWER[Mth.clamp(getCategory() + categoryBonus, 1, 5)];
    }

    protected void destroyBlocks(ServerLevel level) {
        // Example: intensity 3, rate 1, scale 1 gives 18 samples per tick; the int cast can make
        // it 0 for a young tornado.
        int budget = (int) ((3 + getIntensity() * 5) * Config.DESTRUCTION_RATE.get() * getScale());
        // Block damage only happens in the core.
        destroyArea(level, getX(), getZ(), getCoreRadius() * 1.05f, budget, destroyPower(0));
    }

    /**
     * One scour pass over the area under (cx,cz): random surface blocks within the radius
     * get damaged, cracked, destroyed or lifted into the vortex.
     */
    protected void destroyArea(ServerLevel level, double cx, double cz, float radius, int budget, float power) {
        int cat = getCategory();
        for (int i = 0; i < budget; i++) {
            double a = random.nextDouble() * Math.PI * 2;
            // sqrt spreads samples evenly over the disc's area; a plain uniform radius would bunch
            // them near the centre.
            double rr = Math.sqrt(random.nextDouble()) * radius;
            int x = Mth.floor(cx + Math.cos(a) * rr);
            int z = Mth.floor(cz + Math.sin(a) * rr);
            if (!level.isLoaded(new BlockPos(x, (int) getY(), z))) continue;
            // WORLD_SURFACE counts leaves and non-blocking cover; the -1 gives the top block
            // itself rather than the air above it.
            int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
            // Skip surfaces far above or below the tornado's base.
            if (top > getY() + 45 || top < getY() - 12) continue;
            // Higher categories rip through the solid thing under the surface too.
            int depth = random.nextFloat() < 0.15f + cat * 0.05f ? random.nextInt(1 + cat / 2) : 0;
            tryDamageBlock(level, new BlockPos(x, top - depth, z), power);
        }
    }

    /**
     * Damages one block: block entities only break at high categories, soil may be scoured,
     * weak blocks are destroyed or lifted, and slightly tougher ones may be stripped or cracked.
     */
    protected void tryDamageBlock(ServerLevel level, BlockPos pos, float power) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || state.liquid()) return;
        // A negative destroy speed marks unbreakable blocks; the tag lets blocks opt out of
        // disasters.
        if (state.getDestroySpeed(level, pos) < 0f || state.is(ModTags.DISASTER_PROOF)) return;
        float resistance = state.getBlock().getExplosionResistance();
        // Block entities are never lifted or scoured: at category 4+ they break with drops on a
        // 25% roll, otherwise they are left alone.
        if (state.hasBlockEntity()) {
            if (getCategory() >= 4 && resistance <= power && random.nextFloat() < 0.25f) {
                level.destroyBlock(pos, true);
            }
            return;
        }
        BlockState scoured = scour(state);
        // Scouring is rolled before the resistance test, so turf changes whatever the tornado's
        // power.
        if (scoured != null && random.nextFloat() < 0.45f) {
            level.setBlock(pos, scoured, Block.UPDATE_ALL);
            level.levelEvent(2014, pos, Block.getId(state));
            return;
        }
        if (resistance <= power) {
            // Resistance 0 always breaks (chance 1.0); resistance equal to power breaks 30% of the
            // time. Power 3.0 with resistance 0.6 gives 0.3 + 0.7 × 0.8 = 0.86.
            float chance = 0.3f + 0.7f * (1f - resistance / Math.max(power, 0.01f));
            if (random.nextFloat() > chance) {
                if (getCategory() >= 3 && random.nextFloat() < 0.3f) {
                    debark(level, pos, state);
                }
                return;
            }
            // && binds tighter than ||, so the 75% roll only gates leaves; replaceable or
            // collision-less blocks count as flimsy every time.
            boolean flimsy = state.canBeReplaced() || state.getCollisionShape(level, pos).isEmpty()
                    || state.is(BlockTags.LEAVES) && random.nextFloat() < 0.75f;
            if (flimsy) {
                level.destroyBlock(pos, false);
            } else if (random.nextFloat() < 0.65f) {
                liftBlock(level, pos, state);
            } else {
                level.destroyBlock(pos, Config.DEBRIS_DROPS.get() && random.nextFloat() < 0.25f);
            }
        } else if (resistance <= power * 2.2f && random.nextFloat() < 0.06f) {
            // A debarked log is not scratched as well.
            if (debark(level, pos, state)) return;
            BlockState scratched = scratch(state);
            if (scratched != null) {
                level.setBlock(pos, scratched, Block.UPDATE_ALL);
            }
            level.levelEvent(2014, pos, Block.getId(state));
        }
    }

    protected void groundEffects(ServerLevel level) {
        int cat = getCategory();
        float core = getCoreRadius();

        // Where the funnel touches the ground, grass and soil are scoured to dirt at a few
        // spots orbiting with the spin.
        if (cat >= 2) {
            int spots = cat >= 4 ? 3 : 2; // stronger tornadoes scour more spots
            float orbit = core * 0.65f;
            // The angle comes from game time, so the spots orbit steadily in the spin direction
            // instead of jumping about at random.
            float a0 = level.getGameTime() * (0.04f + cat * 0.005f) * spinDirection();
            for (int k = 0; k < spots; k++) {
                // The spots are spread evenly around the orbit.
                float a = a0 + k * Mth.TWO_PI / spots;
                scourColumn(level, Mth.floor(getX() + Mth.cos(a) * orbit),
                        Mth.floor(getZ() + Mth.sin(a) * orbit));
            }
        }

        float pull = getPullRadius();
        for (int i = 0; i < 3 + cat; i++) {
            double a = random.nextDouble() * Math.PI * 2;
            // Distance is uniform in radius, not area, so the ring is sampled more densely near
            // the core than near the pull edge.
            double d = core + random.nextDouble() * (pull - core);
            int x = Mth.floor(getX() + Math.cos(a) * d);
            int z = Mth.floor(getZ() + Math.sin(a) * d);
            if (!level.isLoaded(new BlockPos(x, (int) getY(), z))) continue;
            BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
            BlockState s = level.getBlockState(pos);
            // Only replaceable cover such as plants is knocked off out here, on half the samples.
            if (!s.isAir() && s.canBeReplaced() && !s.liquid() && random.nextFloat() < 0.5f) {
                level.destroyBlock(pos, false);
            }
        }
    }

    /** Scours the surface of one column under the funnel. */
    private void scourColumn(ServerLevel level, int x, int z) {
        if (!level.isLoaded(new BlockPos(x, (int) getY(), z))) return;
        BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1, z);
        // Skip a column wildly off the funnel's own height (a hilltop the eye can't reach).
        if (Math.abs(pos.getY() - getY()) > 6) return;
        BlockState s = level.getBlockState(pos);
        BlockState scoured = scour(s);
        if (scoured == null) return;
        BlockState above = level.getBlockState(pos.above());
        // Replaceable cover on top is cleared so it goes with the turf.
        if (!above.isAir() && above.canBeReplaced()) {
            level.setBlock(pos.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        level.setBlock(pos, scoured, Block.UPDATE_ALL);
    }

    /** The surface this block leaves behind where a vortex foot rests on it; null: untouched. */
    @Nullable
    protected BlockState scour(BlockState s) {
        if (!s.is(Blocks.GRASS_BLOCK) && !s.is(Blocks.PODZOL)
                && !s.is(Blocks.MYCELIUM) && !s.is(Blocks.DIRT_PATH)) {
            return null;
        }
        // Category 3 and up leave coarse dirt half the time.
        return getCategory() >= 3 && random.nextFloat() < 0.5f
                ? Blocks.COARSE_DIRT.defaultBlockState() : Blocks.DIRT.defaultBlockState();
    }

    /**
     * Shears the bark off a log by replacing it with its stripped form; already stripped logs
     * are left alone. Returns whether it did.
     */
    protected static boolean debark(ServerLevel level, BlockPos pos, BlockState s) {
        if (!s.is(BlockTags.LOGS)) return false;
        Identifier id = BuiltInRegistries.BLOCK.getKey(s.getBlock());
        // Already-stripped logs are skipped by their id prefix.
        if (id.getPath().startsWith("stripped_")) return false;
        Block stripped = BuiltInRegistries.BLOCK.getValue(
                Identifier.fromNamespaceAndPath(id.getNamespace(), "stripped_" + id.getPath()));
        // The block registry falls back to air for an unknown id, which here means the log has no
        // stripped form.
        if (stripped == Blocks.AIR) return false;
        // Copies the log's properties, such as its axis, onto the stripped block.
        level.setBlock(pos, stripped.withPropertiesOf(s), Block.UPDATE_ALL);
        level.levelEvent(2014, pos, Block.getId(s));
        return true;
    }

    /** The worn-but-standing face of a block grazed by the scan; null: no visible wear. */
    @Nullable
    protected static BlockState scratch(BlockState s) {
        if (s.is(Blocks.STONE)) return Blocks.COBBLESTONE.defaultBlockState();
        if (s.is(Blocks.COBBLESTONE) || s.is(Blocks.MOSSY_COBBLESTONE)) return Blocks.GRAVEL.defaultBlockState();
        if (s.is(Blocks.STONE_BRICKS)) return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        if (s.is(Blocks.DEEPSLATE)) return Blocks.COBBLED_DEEPSLATE.defaultBlockState();
        if (s.is(Blocks.DEEPSLATE_BRICKS)) return Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState();
        if (s.is(Blocks.DEEPSLATE_TILES)) return Blocks.CRACKED_DEEPSLATE_TILES.defaultBlockState();
        if (s.is(Blocks.NETHER_BRICKS)) return Blocks.CRACKED_NETHER_BRICKS.defaultBlockState();
        if (s.is(Blocks.POLISHED_BLACKSTONE_BRICKS)) return Blocks.CRACKED_POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
        return null;
    }

    /**
     * Lifts {@code pos} up into the vortex as a falling block if lifting is enabled and the
     * per-tick and suspended-block budgets allow it, otherwise destroys it outright.
     */
    protected void liftBlock(ServerLevel level, BlockPos pos, BlockState state) {
        int max = Config.MAX_SUSPENDED_BLOCKS.get();
        // With lifting off, the cap at zero, or this tick's lift budget spent, the block is
        // destroyed instead.
        if (max <= 0 || !Config.LIFT_BLOCKS.get()
                || liftedThisTick >= Config.MAX_LIFT_PER_TICK.get()) {
            level.destroyBlock(pos, Config.DEBRIS_DROPS.get());
            return;
        }
        liftedThisTick++;

        while (debris.size() >= max) evictOldestDebris(level);

        // The falling block replaces the block in the world, so the position is emptied here.
        FallingBlockEntity fbe = FallingBlockEntity.fall(level, pos, state);
        fbe.dropItem = Config.DEBRIS_DROPS.get();
        // Debris hurts what it hits.
        fbe.setHurtsEntities(1.0f + getCategory() * 0.5f, 20 + getCategory() * 8);

        // Initial toss: mostly upward with a little horizontal scatter.
        fbe.setDeltaMovement((random.nextDouble() - 0.5) * 0.3,
                0.45 + random.nextDouble() * 0.35,
                (random.nextDouble() - 0.5) * 0.3);
        // Newest at the tail, so pollFirst always evicts the oldest.
        debris.addLast(fbe);
    }

    /**
     * Removes the oldest suspended block. If excess debris drops are enabled and block drops
     * are on, its item is dropped on the ground below where it was.
     */
    protected void evictOldestDebris(ServerLevel level) {
        FallingBlockEntity old = debris.pollFirst();
        // Entries that already landed or despawned are just dropped and count as an eviction.
        if (old == null || old.isRemoved()) return;
        if (Config.EXCESS_DEBRIS_DROPS.get()
                && level.getGameRules().get(GameRules.BLOCK_DROPS)) {
            BlockPos ground = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, old.blockPosition());
            // A block with no item form gives an empty stack, so nothing drops.
            ItemStack stack = new ItemStack(old.getBlockState().getBlock());
            if (!stack.isEmpty()) {
                ItemEntity item = new ItemEntity(level, ground.getX() + 0.5, ground.getY() + 0.25,
                        ground.getZ() + 0.5, stack);
                item.setDefaultPickUpDelay();
                level.addFreshEntity(item);
            }
        }
        // Discarded whether or not an item dropped.
        old.discard();
    }

    public int getSuspendedBlockCount() {
        return debris.size();
    }

    /**
     * Server-side per-variant upkeep, run each tick after block damage. A core sampling
     * enough lava or fire turns into a firenado.
     */
    protected void variantTick(ServerLevel level) {
        // Sampled every 10 ticks, 16 points in the core.
        if (life % 10 != 0 || !canBecomeFirenado()) return;
        int heat = 0;
        float core = getCoreRadius();
        for (int i = 0; i < 16; i++) {
            double a = random.nextDouble() * Math.PI * 2;
            double rr = Math.sqrt(random.nextDouble()) * core;
            int x = Mth.floor(getX() + Math.cos(a) * rr);
            int z = Mth.floor(getZ() + Math.sin(a) * rr);
            BlockPos col = new BlockPos(x, (int) getY(), z);
            if (!level.isLoaded(col)) continue;
            BlockPos top = new BlockPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
            var s = level.getBlockState(top);
            if (s.getFluidState().is(FluidTags.LAVA)) heat += 3;
            else if (s.is(BlockTags.FIRE)) heat++;
        }
        // Lava adds 3 and fire adds 1, so two lava hits, one lava plus one fire, or four fires are
        // enough.
        if (heat >= 4) {
            transformInto(level, TornadoVariant.FIRENADO);
            return;
        }
        // About half of the classic tornadoes turn into the rope shape late in their life,
        // while enough of it is left.
        if (getVariant() == TornadoVariant.CLASSIC && getId() % 2 == 0
                && life > maxLife * 0.8 && maxLife - life > 150) {
            transformInto(level, TornadoVariant.ROPE);
        }
    }

    /** Heading wander per tick (radians). */
    protected double wanderAmount() {
        return 0.06;
    }

    /** Whether lava or fire under the funnel can turn it into a firenado. */
    protected boolean canBecomeFirenado() {
        return true;
    }

    /**
     * Replaces this tornado in place with the same storm reborn as {@code variant}: state,
     * drift and kept debris all carry over to the successor, and
     * {@link WeatherEngine#onTornadoReplaced} is told about the swap.
     */
    protected void transformInto(ServerLevel level, TornadoVariant variant) {
        TornadoEntity next = variant.entityType().create(level, EntitySpawnReason.EVENT);
        if (next == null) return;
        next.snapTo(getX(), getY(), getZ(), 0f, 0f);
        next.setIntensity(getIntensity());
        next.setScale(getScale());
        // Life carries over, so growth and decay continue where they were instead of restarting
        // formation.
        next.life = life;
        next.maxLife = maxLife;
        next.heading = heading;
        next.entityData.set(DATA_HEADING, (float) heading);
        next.entityData.set(DATA_CLOCKWISE, entityData.get(DATA_CLOCKWISE));
        next.speed = speed;
        next.stormId = stormId;
        // The successor takes over the debris deque, so the suspended-block cap keeps counting
        // those blocks; the clear below keeps both tornadoes from holding them.
        next.debris.addAll(debris);
        // A firenado takes its base shape from the predecessor's variant.
        if (next instanceof FirenadoEntity fire) fire.setBaseShape(getVariant(), random);
        else next.onCreated(random);
        level.addFreshEntity(next);
        // Called after the successor is in the world, so the engine can look it up.
        WeatherEngine.onTornadoReplaced(level, this, next);
        debris.clear(); // inherited, not duplicated
        // serverTick sees isRemoved() and stops after variantTick.
        discard();
    }

    // ----- disaster-ness -------------------------------------------------------------------

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false; // weather is immune to punches and explosions
    }

    @Override
    public boolean ignoreExplosion(Explosion explosion) {
        return true;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return distance < 768.0 * 768.0; // visible from a distance, this thing is huge
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // At least 8 blocks, and 4 core radii otherwise, so the wide upper funnel isn't culled
        // while its base is off screen.
        float r = Math.max(8f, getCoreRadius() * 4f);
        return new AABB(getX() - r, getY() - 4, getZ() - r, getX() + r, getFunnelTopY() + 10, getZ() + r);
    }

    // ----- persistence ---------------------------------------------------------------------

    @Override
    protected void readAdditionalSaveData(ValueInput tag) {
        // A missing value clamps up to intensity 1.
        setIntensity(tag.getFloatOr("Intensity", 0f));
        // The synced heading and the drift heading come from the same saved key.
        entityData.set(DATA_HEADING, (float) tag.getDoubleOr("Heading", 0.0));
        entityData.set(DATA_CLOCKWISE, tag.getBooleanOr("Clockwise", false));
        // Scale is not saved; the next server tick recomputes it from life and maxLife. The debris
        // deque is not saved either, so it starts empty after a reload.
        life = tag.getIntOr("Life", 0);
        maxLife = tag.getIntOr("MaxLife", 0);
        heading = tag.getDoubleOr("Heading", 0.0);
        speed = tag.getDoubleOr("Speed", 0.13);
        stormId = tag.getIntOr("StormId", 0);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput tag) {
        tag.putFloat("Intensity", getIntensity());
        tag.putInt("Life", life);
        tag.putInt("MaxLife", maxLife);
        tag.putDouble("Heading", heading);
        tag.putDouble("Speed", speed);
        tag.putInt("StormId", stormId);
        tag.putBoolean("Clockwise", entityData.get(DATA_CLOCKWISE));
    }

}
