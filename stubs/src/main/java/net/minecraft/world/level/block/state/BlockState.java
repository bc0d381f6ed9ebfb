// Stand-in for Minecraft's BlockState: one state of a block, answering the world's questions about it.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block with property values; canonical (compare with ==), its behaviour read from its block's Properties. */
public class BlockState extends StateHolder<Block, BlockState> {
    private final int id;
    private FluidState fluidState;
    private Boolean solid;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
        this.id = Block.registerStateId(this);
    }

    /** Global numeric id (Block.getId). */
    public int stateId() {
        return id;
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        Identifier key = BuiltInRegistries.BLOCK.getKey(owner);
        return key != null && tag.contains(key);
    }

    public boolean isAir() {
        return owner.properties().isAir;
    }

    public boolean liquid() {
        return owner.properties().liquid;
    }

    public FluidState getFluidState() {
        if (fluidState == null) fluidState = owner.getFluidState(this);
        return fluidState;
    }

    /** Replaceable by placement (grass, fire, fluids...). */
    public boolean canBeReplaced() {
        return owner.properties().replaceable;
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        return owner.canBeReplaced(this, context);
    }

    public boolean canBeReplaced(Fluid fluid) {
        return owner.canBeReplaced(this, fluid);
    }

    /** Solid for the heightmaps and collisions: from forceSolidOn/Off, else a colliding non-liquid block. */
    public boolean isSolid() {
        if (solid == null) solid = computeSolid();
        return solid;
    }

    private boolean computeSolid() {
        BlockBehaviour.Properties p = owner.properties();
        if (p.forceSolidOn) return true;
        if (p.forceSolidOff) return false;
        if (isAir() || liquid() || !p.hasCollision) return false;
        VoxelShape s = getCollisionShape(null, BlockPos.ZERO);
        if (s.isEmpty()) return false;
        AABB b = s.bounds();
        double avg = ((b.maxX - b.minX) + (b.maxY - b.minY) + (b.maxZ - b.minZ)) / 3.0;
        return avg >= 0.7291666666666666 || (b.maxY - b.minY) >= 1.0;
    }

    /** Whether entities stop against this block (a solid block). */
    public boolean blocksMotion() {
        // Only isSolid is consulted here. Minecraft also answers false for cobweb and bamboo
        // sapling, even though both count as solid.
        return isSolid();
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getShape(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getCollisionShape(this, level, pos, context);
    }

    /** Whether the given face is a full square of this state's collision shape. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction direction) {
        // This checks only the bounding box of the collision shape, so a shape with gaps still
        // counts as sturdy when its bounds span the face. Minecraft instead tests the actual face
        // of the block's support shape. For example, a stair-like shape with bounds 0..1 on every
        // axis passes every direction here, though some of its faces are not full squares.
        VoxelShape s = getCollisionShape(level, pos);
        if (s.isEmpty()) return false;
        AABB b = s.bounds();
        double eps = 1.0E-7;
        boolean fullX = b.minX <= eps && b.maxX >= 1 - eps;
        boolean fullY = b.minY <= eps && b.maxY >= 1 - eps;
        boolean fullZ = b.minZ <= eps && b.maxZ >= 1 - eps;
        return switch (direction) {
            case UP -> fullX && fullZ && b.maxY >= 1 - eps;
            case DOWN -> fullX && fullZ && b.minY <= eps;
            case NORTH -> fullX && fullY && b.minZ <= eps;
            case SOUTH -> fullX && fullY && b.maxZ >= 1 - eps;
            case WEST -> fullY && fullZ && b.minX <= eps;
            case EAST -> fullY && fullZ && b.maxX >= 1 - eps;
        };
    }

    /** Destroy time; negative for unbreakable blocks. */
    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return owner.properties().destroyTime;
    }

    public float getExplosionResistance() {
        return owner.getExplosionResistance();
    }

    public boolean hasBlockEntity() {
        return owner instanceof EntityBlock;
    }

    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockEntityType<T> type) {
        return owner instanceof EntityBlock eb ? eb.getTicker(level, this, type) : null;
    }

    public boolean requiresCorrectToolForDrops() {
        return owner.properties().requiresCorrectToolForDrops;
    }

    public boolean ignitedByLava() {
        return owner.properties().ignitedByLava;
    }

    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
        return owner.properties().isRedstoneConductor.test(this, level, pos);
    }

    public boolean isSuffocating(BlockGetter level, BlockPos pos) {
        return owner.properties().isSuffocating.test(this, level, pos);
    }

    public boolean isViewBlocking(BlockGetter level, BlockPos pos) {
        return owner.properties().isViewBlocking.test(this, level, pos, null);
    }

    public boolean isValidSpawn(BlockGetter level, BlockPos pos, EntityType<?> type) {
        return owner.properties().isValidSpawn.test(this, level, pos, type);
    }

    public boolean isRandomlyTicking() {
        return owner.isRandomlyTicking(this);
    }

    /** Whether sky light passes straight down through this state (Level.canSeeSky). */
    public boolean propagatesSkylightDown() {
        return owner.propagatesSkylightDown(this);
    }

    public RenderShape getRenderShape() {
        return owner.getRenderShape(this);
    }

    public boolean skipRendering(BlockState adjacent, Direction direction) {
        return owner.skipRendering(this, adjacent, direction);
    }

    public boolean canSurvive(Level level, BlockPos pos) {
        return owner.canSurvive(this, level, pos);
    }

    public void entityInside(Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier applier,
            boolean isPrecise) {
        owner.entityInside(this, level, pos, entity, applier, isPrecise);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return owner.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    /** Stand-in internal (vanilla's hook): tells the old block it was replaced by another block. */
    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean movedByPiston) {
        owner.affectNeighborsAfterRemoval(this, level, pos, movedByPiston);
    }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.tick(this, level, pos, random);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.randomTick(this, level, pos, random);
    }
}
