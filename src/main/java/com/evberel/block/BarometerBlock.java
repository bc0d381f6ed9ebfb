/*
 * Keeps READING in step with LocalWeather.barometer through a self-renewing chain of scheduled
 * ticks. onPlace starts the chain one tick after placement on the server. Each tick reads the
 * weather at the block, writes the state only if the value moved, and books the next read 20 ticks
 * later.
 */
package com.evberel.block;

import com.evberel.weather.LocalWeather;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Barometer: {@link #READING} shows the weather at the block, 0 storm … 4 dry, re-read once a second. */
public class BarometerBlock extends Block {

    public static final IntegerProperty READING = IntegerProperty.create("reading", 0, 4);

    public BarometerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(READING, 3));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(READING);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Scheduled ticks run on the server level, so the client's copy of the block never starts
        // a chain.
        if (!level.isClientSide()) level.scheduleTick(pos, this, 1);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int reading = LocalWeather.barometer(level, pos);
        // Skipping an unchanged value avoids sending a block update to neighbours and clients
        // every second.
        if (reading != state.getValue(READING)) level.setBlock(pos, state.setValue(READING, reading), Block.UPDATE_ALL);
        level.scheduleTick(pos, this, 20);
    }
}
