package com.evberel.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;

/**
 * Shared behaviour of the flood blocks: no outline or collision, never
 * replaceable, and a waterline at a half-block or full-block height.
 */
public abstract class AbstractFloodBlock extends Block {

    /** Depth: {@code 1} = bottom half of the cell, {@code 2} = full cell. */
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 1, 2);

    protected AbstractFloodBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** The waterline: the top face of the flood block in {@code pos}. */
    public static double surface(BlockPos pos, BlockState state) {
        // LEVEL 1 puts the waterline half a block up and LEVEL 2 a full block up, e.g. y=64 at
        // level 1 gives 64.5.
        return pos.getY() + state.getValue(LEVEL) * 0.5;
    }

    // No own geometry: both the outline and the collision shape are empty.

    @Override
    protected net.minecraft.world.phys.shapes.VoxelShape getShape(
            net.minecraft.world.level.block.state.BlockState state,
            net.minecraft.world.level.BlockGetter level,
            net.minecraft.core.BlockPos pos,
            net.minecraft.world.phys.shapes.CollisionContext context) {
        return net.minecraft.world.phys.shapes.Shapes.empty();
    }

    @Override
    protected net.minecraft.world.phys.shapes.VoxelShape getCollisionShape(
            net.minecraft.world.level.block.state.BlockState state,
            net.minecraft.world.level.BlockGetter level,
            net.minecraft.core.BlockPos pos,
            net.minecraft.world.phys.shapes.CollisionContext context) {
        return net.minecraft.world.phys.shapes.Shapes.empty();
    }

    /** Flood blocks are never treated as replaceable by block placement. */
    @Override
    protected boolean canBeReplaced(net.minecraft.world.level.block.state.BlockState state,
            net.minecraft.world.item.context.BlockPlaceContext context) {
        return false;
    }

    /** Faces toward another flood block only: the top face is hidden when this
     *  block is full, the bottom face when the block below is full, and a side
     *  face when the neighbour is as deep or deeper. */
    @Override
    protected boolean skipRendering(net.minecraft.world.level.block.state.BlockState state,
            net.minecraft.world.level.block.state.BlockState adjacent,
            net.minecraft.core.Direction direction) {
        // Only another flood block can hide a face, and this check also ensures adjacent has LEVEL
        // before it is read.
        if (!(adjacent.getBlock() instanceof AbstractFloodBlock)) return false;
        int own = state.getValue(LEVEL);
        int neighbour = adjacent.getValue(LEVEL);
        // A half-full block keeps its top face drawn even under another flood block, so the
        // waterline stays visible.
        if (direction == net.minecraft.core.Direction.UP) return own == 2;
        if (direction == net.minecraft.core.Direction.DOWN) return neighbour == 2;
        // Example: own depth 2 beside a depth-1 neighbour draws the face, because the neighbour
        // covers only its lower half.
        return neighbour >= own;
    }

    /** Acts only on entities whose block position is this cell and who are
     *  below the waterline: puts out fire, resets fall distance, slows
     *  horizontal motion and lifts them while their eyes are near or under
     *  the surface. */
    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
            InsideBlockEffectApplier effectApplier, boolean isPrecise) {
        // Only the cell holding the entity's block position acts, so an entity overlapping several
        // flood cells is affected once, not once per cell.
        if (!pos.equals(entity.blockPosition())) return;
        double surface = surface(pos, state);
        if (entity.getY() >= surface) return; // walking on top
        entity.clearFire();
        entity.resetFallDistance(); // soft landing: no fall damage from the waterline
        Vec3 v = entity.getDeltaMovement();
        double vy = v.y;
        // Example: a level-2 cell at y=64 has its surface at 65, so lift applies while the eyes
        // are below 65.3. The cap also cuts faster upward motion, such as a jump at 0.3, down to
        // 0.14.
        if (entity.getEyeY() < surface + 0.3) {
            // Gentle buoyancy while the head is near or below the waterline,
            // capped to stay swimmable.
            vy = Math.min(vy + 0.06, 0.14);
        }
        // Water drag on horizontal motion.
        entity.setDeltaMovement(v.x * 0.7, vy, v.z * 0.7);
    }
}
