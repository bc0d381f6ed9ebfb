// Stand-in for Minecraft's FireBlock: fire that needs sturdy ground or something flammable beside it, and burns out.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Fire: ages on scheduled ticks and goes out in rain, when unsupported, or after burning a while. */
public class FireBlock extends BaseFireBlock {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_15;

    public FireBlock(BlockBehaviour.Properties properties) {
        super(properties, 1.0F);
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    /**
     * Only AGE is defined here; vanilla fire also has north, east, south, west and up properties
     * for the faces it clings to.
     */
    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    BlockState getStateForPlacementAt(BlockGetter level, BlockPos pos) {
        return defaultBlockState();
    }

    /**
     * Lava ignitability stands in for vanilla's per-block table of ignite and burn odds.
     */
    private static boolean flammable(BlockState s) {
        return s.ignitedByLava();
    }

    private static boolean nearFlammable(Level level, BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (flammable(level.getBlockState(pos.relative(d)))) return true;
        }
        return false;
    }

    @Override
    protected boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        BlockPos below = pos.below();
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP) || nearFlammable(level, pos);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (!level.isClientSide()) level.scheduleTick(pos, this, 30 + level.getRandom().nextInt(10));
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!canSurvive(state, level, pos)) {
            level.removeBlock(pos, false);
            return;
        }
        int age = state.getValue(AGE);
        if (level.isRaining() && level.canSeeSky(pos) && random.nextFloat() < 0.2F + age * 0.03F) {
            level.removeBlock(pos, false);
            return;
        }
        int next = Math.min(15, age + random.nextInt(3) / 2);
        if (next != age) {
            state = state.setValue(AGE, next);
            level.setBlock(pos, state, UPDATE_INVISIBLE);
        }
        BlockState below = level.getBlockState(pos.below());
        boolean onFuel = flammable(below) || below.is(Blocks.MAGMA_BLOCK) || below.is(Blocks.BEDROCK);
        if (!onFuel && !nearFlammable(level, pos) && (age > 3 || random.nextInt(4) == 0)) {
            level.removeBlock(pos, false);
            return;
        }
        if (!onFuel && age == 15 && random.nextInt(4) == 0) {
            level.removeBlock(pos, false);
            return;
        }
        // Unlike vanilla, this fire never spreads to nearby blocks or burns away what it sits next
        // to.
        level.scheduleTick(pos, this, 30 + random.nextInt(10));
    }
}
