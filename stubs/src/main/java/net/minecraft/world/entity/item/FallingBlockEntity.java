// Stand-in for Minecraft's FallingBlockEntity: a block that left its place, flies, and lands as a block again.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A falling block. {@link #fall} takes the block out of the world (leaving air) and adds the entity at its place.
 * Server side each tick: gravity 0.04, move with collision, drag 0.98. On landing it places its block in the cell
 * it stands in if that cell can be replaced and the block below isn't free (air, liquid or replaceable);
 * otherwise it breaks and, if {@link #dropItem} and block drops are on, drops its item. After 600 ticks in the air
 * (or 100 below the world / above its top) it breaks the same way. With {@link #setHurtsEntities} it hurts the
 * living entities it lands in: min(floor(ceil(fall − 1) × per-block), max) damage.
 */
public class FallingBlockEntity extends Entity {
    protected static final EntityDataAccessor<BlockPos> DATA_START_POS =
            SynchedEntityData.defineId(FallingBlockEntity.class, EntityDataSerializers.BLOCK_POS);

    private BlockState blockState = Blocks.SAND.defaultBlockState();
    public int time;
    public boolean dropItem = true;
    private boolean cancelDrop;
    private boolean hurtEntities;
    private int fallDamageMax = 40;
    private float fallDamagePerDistance;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityTypes.FALLING_BLOCK, level);
        this.blockState = state;
        setPos(x, y, z);
        setDeltaMovement(Vec3.ZERO);
        setOldPosAndRot();
        setStartPos(blockPosition());
    }

    /** Turns the block at {@code pos} into a falling block entity: the block is removed and the entity added. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, state);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        level.addFreshEntity(entity);
        return entity;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_START_POS, BlockPos.ZERO);
    }

    public void setStartPos(BlockPos pos) {
        entityData.set(DATA_START_POS, pos);
    }

    public BlockState getBlockState() {
        return blockState;
    }

    /** Stand-in internal: sets the carried block (client copies, loading). */
    public void setBlockState(BlockState state) {
        this.blockState = state;
    }

    public void setHurtsEntities(float damagePerDistance, int max) {
        this.hurtEntities = true;
        this.fallDamagePerDistance = damagePerDistance;
        this.fallDamageMax = max;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04;
    }

    @Override
    public boolean isAttackable() {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public void tick() {
        if (blockState.isAir()) {
            discard();
            return;
        }
        super.tick();
        if (isRemoved() || level().isClientSide()) return;
        time++;
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        if (isRemoved()) return;
        if (level() instanceof ServerLevel level) {
            BlockPos pos = blockPosition();
            if (onGround()) {
                Vec3 v = getDeltaMovement();
                setDeltaMovement(v.x * 0.7, v.y * -0.5, v.z * 0.7);
                land(level, pos);
            } else if (time > 100 && (pos.getY() <= level.getMinY() || pos.getY() > level.getMaxY()) || time > 600) {
                breakApart(level);
            }
        }
        setDeltaMovement(getDeltaMovement().scale(0.98));
    }

    private void land(ServerLevel level, BlockPos pos) {
        Block block = blockState.getBlock();
        if (cancelDrop) {
            discard();
            return;
        }
        BlockState there = level.getBlockState(pos);
        boolean replaceable = there.canBeReplaced();
        boolean freeBelow = isFree(level.getBlockState(pos.below()));
        if (replaceable && !freeBelow && level.setBlock(pos, blockState, 3)) {
            discard();
            return;
        }
        breakApart(level);
    }

    /** Breaks without placing: drops its item if asked and block drops are on. */
    private void breakApart(ServerLevel level) {
        discard();
        if (dropItem && level.getGameRules().get(GameRules.BLOCK_DROPS)) {
            spawnAtLocation(level, new net.minecraft.world.item.ItemStack(blockState.getBlock()));
        }
    }

    /** A falling block would fall through this: air, liquids and replaceable blocks. */
    public static boolean isFree(BlockState state) {
        return state.isAir() || state.liquid() || state.canBeReplaced();
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, @Nullable DamageSource source) {
        if (!hurtEntities || !(level() instanceof ServerLevel level)) return false;
        int blocks = Mth.ceil(fallDistance - 1.0);
        if (blocks < 0) return false;
        float damage = Math.min(Mth.floor(blocks * fallDamagePerDistance), fallDamageMax);
        if (damage <= 0.0F) return false;
        DamageSource hit = level.damageSources().fallingBlock(this);
        for (Entity e : level.getEntities(this, getBoundingBox(),
                e -> e instanceof LivingEntity && e.isAlive() && !e.isSpectator())) {
            e.hurtServer(level, hit, damage);
        }
        return false;
    }

    @Override
    public void copyTrackedStateFrom(Entity source) {
        super.copyTrackedStateFrom(source);
        if (source instanceof FallingBlockEntity falling) {
            blockState = falling.blockState;
            time = falling.time;
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putString("Block", BuiltInRegistries.BLOCK.getKey(blockState.getBlock()).toString());
        output.putInt("Time", time);
        output.putBoolean("DropItem", dropItem);
        output.putBoolean("HurtEntities", hurtEntities);
        output.putFloat("FallHurtAmount", fallDamagePerDistance);
        output.putInt("FallHurtMax", fallDamageMax);
        output.putBoolean("CancelDrop", cancelDrop);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(input.getStringOr("Block", "minecraft:sand")));
        blockState = block == null ? Blocks.SAND.defaultBlockState() : block.defaultBlockState();
        time = input.getIntOr("Time", 0);
        dropItem = input.getBooleanOr("DropItem", true);
        hurtEntities = input.getBooleanOr("HurtEntities", false);
        fallDamagePerDistance = input.getFloatOr("FallHurtAmount", 0.0F);
        fallDamageMax = input.getIntOr("FallHurtMax", 40);
        cancelDrop = input.getBooleanOr("CancelDrop", false);
        if (blockState.isAir()) blockState = Blocks.SAND.defaultBlockState();
    }
}
