// Stand-in for Minecraft's BaseFireBlock: fire blocks, where fire may go, and which fire a spot gets.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A fire block: no collision, sets entities standing in it alight. */
public abstract class BaseFireBlock extends Block {
    private static final VoxelShape DOWN_AABB = Block.box(0, 0, 0, 16, 1, 16);

    protected final float fireDamage;

    protected BaseFireBlock(BlockBehaviour.Properties properties, float fireDamage) {
        super(properties);
        this.fireDamage = fireDamage;
    }

    /** The fire state for that spot (plain fire here: there is no soul soil in this world). */
    public static BlockState getState(BlockGetter level, BlockPos pos) {
        return Blocks.FIRE.getStateForPlacementAt(level, pos);
    }

    /** Whether fire can be lit at the spot: it must be air and the fire must be able to stay there. */
    public static boolean canBePlacedAt(Level level, BlockPos pos, Direction direction) {
        BlockState here = level.getBlockState(pos);
        if (!here.isAir()) return false;
        return getState(level, pos).canSurvive(level, pos);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return DOWN_AABB;
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
            InsideBlockEffectApplier effectApplier, boolean isPrecise) {
        entity.igniteForSeconds(8.0F);
    }
}
