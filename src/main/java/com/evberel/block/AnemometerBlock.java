/*
 * Declares the anemometer block and joins it to its block entity. The block carries a wind state
 * property that starts at 0 and makes an AnemometerBlockEntity for each placed block. It gives the
 * game a ticker that passes every tick to AnemometerBlockEntity.tick.
 */
package com.evberel.block;

import com.evberel.registry.ModRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Anemometer: {@link #WIND} holds the local wind power, 0 to 15. */
public class AnemometerBlock extends Block implements EntityBlock {

    /**
     * Sixteen allowed values give the block sixteen states; setValue rejects any number outside 0
     * to 15.
     */
    public static final IntegerProperty WIND = IntegerProperty.create("wind", 0, 15);

    public AnemometerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The super constructor has already run createBlockStateDefinition, so WIND exists on the
        // state by this point and setValue can use it.
        registerDefaultState(stateDefinition.any().setValue(WIND, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WIND);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AnemometerBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Only the registered anemometer type gets a ticker, which also keeps the cast to
        // AnemometerBlockEntity valid; any other type gets null and does not tick.
        return type == ModRegistry.ANEMOMETER_BE.get()
                ? (l, pos, s, be) -> AnemometerBlockEntity.tick(l, pos, s, (AnemometerBlockEntity) be) : null;
    }
}
