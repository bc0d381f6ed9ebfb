// Stand-in for Minecraft's Entity: position, motion with block collision, synched data, fire, removal and saving.
package net.minecraft.world.entity;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Base of every entity. Holds position (and the previous tick's, {@code xo/yo/zo}), rotation, velocity
 * ({@link #getDeltaMovement()}), the bounding box from its type's dimensions, synched data, fire and the removal
 * state. {@link #tick()} here only does the bookkeeping every entity shares ({@link #baseTick()}); entities that
 * fall (items, falling blocks, living ones) call {@link #move(MoverType, Vec3)}, which stops the motion at blocks
 * whose state {@code blocksMotion()} and then lets the blocks the box is in act on the entity
 * ({@code BlockState.entityInside}).
 *
 * <p>Stand-in internal: {@link #copyTrackedStateFrom(Entity)} is how the client copy of an entity is kept in step
 * with the server's one (position through the interpolation handler, rotation, velocity, synched data, fire,
 * removal); {@link #setId}/{@link #setUUID} give the copy the same identity.
 */
public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    /** Below this far under the world's bottom an entity is gone. */
    private static final double BELOW_WORLD = 64.0;
    private static final double EPS = 1.0E-7;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private EntityDimensions dimensions;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;

    public int tickCount;
    /** No collision with blocks: {@link #move} just adds the motion. */
    public boolean noPhysics;
    /** Set when the server changed the velocity and the client copy should take it (the loopback reads it). */
    public boolean needsSync;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    private boolean onGround;
    public double fallDistance;
    private int remainingFireTicks;
    private boolean wasTouchingWater;
    private boolean wasInLava;
    private boolean noGravity;
    private boolean invulnerable;
    public int invulnerableTime;
    @Nullable
    private Component customName;
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private InterpolationHandler interpolation;
    private boolean interpolationCreated;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.uuid = new UUID((random.nextLong() & ~0xF000L) | 0x4000L,
                (random.nextLong() & 0x3FFFFFFFFFFFFFFFL) | 0x8000000000000000L);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
        setPos(0.0, 0.0, 0.0);
    }

    // ----- what subclasses define ---------------------------------------------------------

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    /** Damage on the server side; true if it took effect. */
    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    // ----- identity -----------------------------------------------------------------------

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    /** Stand-in internal: moves the entity to another level object (no dimension travel is modelled). */
    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    public Component getName() {
        return customName != null ? customName : getTypeName();
    }

    protected Component getTypeName() {
        return type.getDescription();
    }

    public Component getDisplayName() {
        return getName();
    }

    /** The name as plain text. */
    public String getPlainTextName() {
        return getName().getString();
    }

    // ----- position and rotation ------------------------------------------------------------

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public int getBlockX() {
        return blockPosition.getX();
    }

    public int getBlockZ() {
        return blockPosition.getZ();
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    /** Moves the entity (and its box) without touching the previous-tick position. */
    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        int bx = Mth.floor(x);
        int by = Mth.floor(y);
        int bz = Mth.floor(z);
        if (bx != blockPosition.getX() || by != blockPosition.getY() || bz != blockPosition.getZ()) {
            this.blockPosition = new BlockPos(bx, by, bz);
        }
        this.bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    protected AABB makeBoundingBox() {
        return dimensions.makeBoundingBox(position);
    }

    /** Places the entity with this rotation and makes it the previous-tick state too (no interpolation). */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void snapTo(double x, double y, double z) {
        snapTo(x, y, z, getYRot(), getXRot());
    }

    public void snapTo(Vec3 pos) {
        snapTo(pos.x, pos.y, pos.z);
    }

    public void snapTo(Vec3 pos, float yRot, float xRot) {
        snapTo(pos.x, pos.y, pos.z, yRot, xRot);
    }

    public void snapTo(BlockPos pos, float yRot, float xRot) {
        snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot);
    }

    /** Teleports to the position, keeping rotation. */
    public void teleportTo(double x, double y, double z) {
        snapTo(x, y, z);
        if (getInterpolation() != null) getInterpolation().cancel();
    }

    public void setOldPosAndRot() {
        xo = xOld = position.x;
        yo = yOld = position.y;
        zo = zOld = position.z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = Mth.clamp(xRot % 360.0F, -90.0F, 90.0F);
    }

    /** The unit vector the entity looks along. */
    public Vec3 getLookAngle() {
        return calculateViewVector(getXRot(), getYRot());
    }

    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        double f = xRot * Math.PI / 180.0;
        double g = -yRot * Math.PI / 180.0;
        double h = Math.cos(g);
        double i = Math.sin(g);
        double j = Math.cos(f);
        double k = Math.sin(f);
        return new Vec3(i * j, -k, h * j);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x;
        double dy = getY() - y;
        double dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 pos) {
        return distanceToSqr(pos.x, pos.y, pos.z);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    // ----- size --------------------------------------------------------------------------

    public AABB getBoundingBox() {
        return bb;
    }

    public AABB getBoundingBoxForCulling() {
        return getBoundingBox();
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public boolean shouldRenderAtSqrDistance(double distance) {
        double size = getBoundingBox().getSize();
        if (Double.isNaN(size)) size = 1.0;
        size *= 64.0;
        return distance < size * size;
    }

    // ----- motion -------------------------------------------------------------------------

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 v) {
        this.deltaMovement = v;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        needsSync = true;
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    /** Gravity per tick of this kind of entity (0 here; items and falling blocks 0.04, living ones 0.08). */
    protected double getDefaultGravity() {
        return 0.0;
    }

    public final double getGravity() {
        return isNoGravity() ? 0.0 : getDefaultGravity();
    }

    protected void applyGravity() {
        double g = getGravity();
        if (g != 0.0) {
            setDeltaMovement(deltaMovement.add(0.0, -g, 0.0));
        }
    }

    public void resetFallDistance() {
        this.fallDistance = 0.0;
    }

    /**
     * Moves by {@code movement}, stopped by blocks that block motion (full cells); sets
     * {@link #onGround()}, the collision flags and the fall distance, zeroes the blocked parts of the velocity,
     * lands (fall damage for living entities) and then lets the blocks the box is in act on the entity.
     */
    public void move(MoverType moverType, Vec3 movement) {
        if (noPhysics) {
            setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
            horizontalCollision = verticalCollision = false;
            onGround = false;
            return;
        }
        AABB box = getBoundingBox();
        double dy = collideY(box, movement.y);
        box = box.move(0.0, dy, 0.0);
        double dx;
        double dz;
        if (Math.abs(movement.x) >= Math.abs(movement.z)) {
            dx = collideX(box, movement.x);
            box = box.move(dx, 0.0, 0.0);
            dz = collideZ(box, movement.z);
        } else {
            dz = collideZ(box, movement.z);
            box = box.move(0.0, 0.0, dz);
            dx = collideX(box, movement.x);
        }
        setPos(getX() + dx, getY() + dy, getZ() + dz);

        boolean xBlocked = !Mth.equal(movement.x, dx);
        boolean zBlocked = !Mth.equal(movement.z, dz);
        horizontalCollision = xBlocked || zBlocked;
        verticalCollision = movement.y != dy;
        onGround = verticalCollision && movement.y < 0.0;

        if (onGround) {
            if (fallDistance > 0.0) {
                checkFallDamage();
            }
            resetFallDistance();
        } else if (dy < 0.0) {
            fallDistance -= dy;
        }
        Vec3 v = getDeltaMovement();
        if (horizontalCollision || verticalCollision) {
            setDeltaMovement(xBlocked ? 0.0 : v.x, verticalCollision ? 0.0 : v.y, zBlocked ? 0.0 : v.z);
        }
        applyEffectsFromBlocks();
    }

    /** Called on landing with the accumulated {@link #fallDistance}; living entities take fall damage. */
    protected void checkFallDamage() {
        causeFallDamage(fallDistance, 1.0F, null);
    }

    /** Fall damage hook; nothing for plain entities. */
    public boolean causeFallDamage(double fallDistance, float multiplier, @Nullable DamageSource source) {
        return false;
    }

    private boolean blocks(int x, int y, int z) {
        BlockState state = level.getBlockState(new BlockPos(x, y, z));
        return state.blocksMotion();
    }

    private double collideY(AABB box, double dy) {
        if (dy == 0.0) return 0.0;
        int x0 = Mth.floor(box.minX + EPS), x1 = Mth.floor(box.maxX - EPS);
        int z0 = Mth.floor(box.minZ + EPS), z1 = Mth.floor(box.maxZ - EPS);
        if (dy < 0.0) {
            int yTop = Mth.floor(box.minY + EPS) - 1;
            int yBottom = Mth.floor(box.minY + dy);
            for (int y = yTop; y >= yBottom; y--) {
                for (int x = x0; x <= x1; x++) {
                    for (int z = z0; z <= z1; z++) {
                        if (blocks(x, y, z)) return Math.max(dy, (y + 1) - box.minY);
                    }
                }
            }
        } else {
            int yBottom = Mth.floor(box.maxY - EPS) + 1;
            int yTop = Mth.floor(box.maxY + dy);
            for (int y = yBottom; y <= yTop; y++) {
                for (int x = x0; x <= x1; x++) {
                    for (int z = z0; z <= z1; z++) {
                        if (blocks(x, y, z)) return Math.min(dy, y - box.maxY);
                    }
                }
            }
        }
        return dy;
    }

    private double collideX(AABB box, double dx) {
        if (dx == 0.0) return 0.0;
        int y0 = Mth.floor(box.minY + EPS), y1 = Mth.floor(box.maxY - EPS);
        int z0 = Mth.floor(box.minZ + EPS), z1 = Mth.floor(box.maxZ - EPS);
        if (dx < 0.0) {
            int from = Mth.floor(box.minX + EPS) - 1;
            int to = Mth.floor(box.minX + dx);
            for (int x = from; x >= to; x--) {
                for (int y = y0; y <= y1; y++) {
                    for (int z = z0; z <= z1; z++) {
                        if (blocks(x, y, z)) return Math.max(dx, (x + 1) - box.minX);
                    }
                }
            }
        } else {
            int from = Mth.floor(box.maxX - EPS) + 1;
            int to = Mth.floor(box.maxX + dx);
            for (int x = from; x <= to; x++) {
                for (int y = y0; y <= y1; y++) {
                    for (int z = z0; z <= z1; z++) {
                        if (blocks(x, y, z)) return Math.min(dx, x - box.maxX);
                    }
                }
            }
        }
        return dx;
    }

    private double collideZ(AABB box, double dz) {
        if (dz == 0.0) return 0.0;
        int y0 = Mth.floor(box.minY + EPS), y1 = Mth.floor(box.maxY - EPS);
        int x0 = Mth.floor(box.minX + EPS), x1 = Mth.floor(box.maxX - EPS);
        if (dz < 0.0) {
            int from = Mth.floor(box.minZ + EPS) - 1;
            int to = Mth.floor(box.minZ + dz);
            for (int z = from; z >= to; z--) {
                for (int y = y0; y <= y1; y++) {
                    for (int x = x0; x <= x1; x++) {
                        if (blocks(x, y, z)) return Math.max(dz, (z + 1) - box.minZ);
                    }
                }
            }
        } else {
            int from = Mth.floor(box.maxZ - EPS) + 1;
            int to = Mth.floor(box.maxZ + dz);
            for (int z = from; z <= to; z++) {
                for (int y = y0; y <= y1; y++) {
                    for (int x = x0; x <= x1; x++) {
                        if (blocks(x, y, z)) return Math.min(dz, z - box.maxZ);
                    }
                }
            }
        }
        return dz;
    }

    /** Lets each block the box is in act on the entity (Block.entityInside). */
    protected void applyEffectsFromBlocks() {
        if (isRemoved()) return;
        AABB box = getBoundingBox().deflate(1.0E-5);
        InsideBlockEffectApplier applier = InsideBlockEffectApplier.immediate(this);
        for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX); x++) {
            for (int y = Mth.floor(box.minY); y <= Mth.floor(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (!state.isAir()) {
                        state.entityInside(level, pos, this, applier, true);
                        if (isRemoved()) return;
                    }
                }
            }
        }
    }

    // ----- fluids -------------------------------------------------------------------------

    public boolean isInWater() {
        return wasTouchingWater;
    }

    public boolean isInLava() {
        return wasInLava;
    }

    private FluidState fluidAt(BlockPos pos) {
        return level.getFluidState(pos);
    }

    /** Looks at the fluids the box is in: water puts out fire and breaks falls; lava sets on fire. */
    protected void updateFluidState() {
        boolean water = false;
        boolean lava = false;
        AABB box = getBoundingBox().deflate(1.0E-3);
        for (int x = Mth.floor(box.minX); x <= Mth.floor(box.maxX); x++) {
            for (int y = Mth.floor(box.minY); y <= Mth.floor(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z <= Mth.floor(box.maxZ); z++) {
                    FluidState f = fluidAt(new BlockPos(x, y, z));
                    if (f.isEmpty()) continue;
                    if (f.is(FluidTags.WATER)) water = true;
                    if (f.is(FluidTags.LAVA)) lava = true;
                }
            }
        }
        wasTouchingWater = water;
        wasInLava = lava;
        if (water) {
            resetFallDistance();
            if (remainingFireTicks > 0) clearFire();
        }
        if (lava) {
            lavaHurt();
            fallDistance *= 0.5;
        }
    }

    /** In lava: burn (living entities also take lava damage). */
    protected void lavaHurt() {
        if (!fireImmune()) {
            igniteForSeconds(15.0F);
        }
    }

    // ----- fire ---------------------------------------------------------------------------

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public void igniteForSeconds(float seconds) {
        igniteForTicks(Mth.floor(seconds * 20.0F));
    }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) {
            remainingFireTicks = ticks;
        }
    }

    public void clearFire() {
        remainingFireTicks = Math.min(0, remainingFireTicks);
    }

    // ----- ticking ------------------------------------------------------------------------

    /** One game tick. Plain entities only do {@link #baseTick()}. */
    public void tick() {
        baseTick();
    }

    /**
     * The part every entity shares: remembers the previous position, steps the client-side interpolation,
     * counts ticks, looks at fluids, burns (1 damage a second unless fire-immune) and goes away far below the
     * world.
     */
    public void baseTick() {
        setOldPosAndRot();
        if (level.isClientSide()) {
            InterpolationHandler h = getInterpolation();
            if (h != null) h.interpolate();
        }
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
        updateFluidState();
        if (!level.isClientSide() && remainingFireTicks > 0) {
            if (fireImmune()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && level instanceof ServerLevel sl) {
                    hurtServer(sl, level.damageSources().onFire(), 1.0F);
                }
                remainingFireTicks--;
            }
        }
        if (getY() < level.getMinY() - BELOW_WORLD) {
            onBelowWorld();
        }
    }

    protected void onBelowWorld() {
        discard();
    }

    /** The handler that smooths client-side motion, or null for entities that snap. */
    @Nullable
    public InterpolationHandler getInterpolation() {
        if (!interpolationCreated) {
            interpolationCreated = true;
            interpolation = createInterpolationHandler();
        }
        return interpolation;
    }

    @Nullable
    protected InterpolationHandler createInterpolationHandler() {
        return null;
    }

    /**
     * Stand-in internal (the loopback's entity tracker): makes this client copy match {@code source}, the server
     * entity. Position goes through the interpolation handler if there is one, else it snaps (previous position
     * kept, so renderers still lerp); rotation, velocity, fall state, fire, synched data and removal are copied.
     */
    public void copyTrackedStateFrom(Entity source) {
        InterpolationHandler h = getInterpolation();
        boolean moved = !source.position().equals(position()) || source.getYRot() != yRot || source.getXRot() != xRot;
        if (tickCount == 0) {
            snapTo(source.getX(), source.getY(), source.getZ(), source.getYRot(), source.getXRot());
        } else if (moved) {
            if (h != null) {
                h.interpolateTo(source.position(), source.getYRot(), source.getXRot());
            } else {
                setPos(source.getX(), source.getY(), source.getZ());
                setYRot(source.getYRot());
                setXRot(source.getXRot());
            }
        }
        setDeltaMovement(source.getDeltaMovement());
        onGround = source.onGround;
        remainingFireTicks = source.remainingFireTicks;
        customName = source.customName;
        entityData.copyValuesFrom(source.entityData);
        if (source.isRemoved() && !isRemoved()) {
            remove(source.getRemovalReason());
        }
    }

    // ----- damage -------------------------------------------------------------------------

    /** Damages the entity on the server side (through {@link #hurtServer}); nothing on the client. */
    public boolean hurt(DamageSource source, float amount) {
        if (level instanceof ServerLevel sl) {
            return hurtServer(sl, source, amount);
        }
        return false;
    }

    /** Removed entities, invulnerable ones (but not to the void) and fire-immune ones against fire are spared. */
    public boolean isInvulnerableToBase(DamageSource source) {
        return isRemoved()
                || (invulnerable && !source.bypassesInvulnerability())
                || (source.isFire() && fireImmune());
    }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isInvulnerableToBase(source);
    }

    public boolean ignoreExplosion(Explosion explosion) {
        return false;
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPassenger() {
        return false;
    }

    // ----- removal ------------------------------------------------------------------------

    public boolean isAlive() {
        return !isRemoved();
    }

    public final boolean isRemoved() {
        return removalReason != null;
    }

    @Nullable
    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void remove(RemovalReason reason) {
        setRemoved(reason);
    }

    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void kill(ServerLevel level) {
        remove(RemovalReason.KILLED);
    }

    /** Why an entity left its level. */
    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }
    }

    // ----- drops --------------------------------------------------------------------------

    @Nullable
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        return spawnAtLocation(level, stack, 0.0F);
    }

    /** Drops the stack as an item entity at this entity's position, {@code yOffset} up. */
    @Nullable
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    @Override
    public String toString() {
        String levelName = level == null ? "~NULL~" : level.toString();
        return String.format(Locale.ROOT, "%s['%s'/%d, l='%s', x=%.2f, y=%.2f, z=%.2f]%s",
                getClass().getSimpleName(), getName().getString(), id, levelName, getX(), getY(), getZ(),
                removalReason != null ? ", removed=" + removalReason : "");
    }
}
