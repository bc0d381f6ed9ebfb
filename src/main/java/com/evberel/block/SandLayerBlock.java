/*
 * Defines blown-in sand whose LAYERS state sets its height. A placed block starts at one layer,
 * and its shape rises by two sixteenths of a block for each layer.
 */
package com.evberel.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Sand blown in by sandstorms: one to eight layers, each an eighth of a block. */
public class SandLayerBlock extends Block {

    public static final IntegerProperty LAYERS = IntegerProperty.create("layers", 1, 8);

    public SandLayerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LAYERS, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LAYERS);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Block.box counts in sixteenths of a block: one layer gives height 2 (an eighth of a
        // block) and eight layers give 16 (a full block). Unless the block's properties turn
        // collision off, its collision box also follows this shape.
        return Block.box(0, 0, 0, 16, state.getValue(LAYERS) * 2, 16);
    }
}
