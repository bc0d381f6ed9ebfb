/*
 * Defines the visible block of a flood tile. It adds five face flags to the LEVEL depth that it
 * shares with the filler block. A new block starts at depth 2 with its top open and its four sides
 * closed.
 */
package com.evberel.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** The visible cell of a flood tile: its depth, and which of its faces are open water. */
public class FloodBlock extends AbstractFloodBlock {

    public static final BooleanProperty TOP = BooleanProperty.create("top");
    public static final BooleanProperty NORTH = BooleanProperty.create("north");
    public static final BooleanProperty SOUTH = BooleanProperty.create("south");
    public static final BooleanProperty WEST = BooleanProperty.create("west");
    public static final BooleanProperty EAST = BooleanProperty.create("east");

    public FloodBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // LEVEL comes from AbstractFloodBlock, and each subclass builds its own state definition,
        // so it is listed again below next to the face flags.
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 2).setValue(TOP, true)
                .setValue(NORTH, false).setValue(SOUTH, false).setValue(WEST, false).setValue(EAST, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Every property set in the default state above must be added here, or that setValue
        // fails.
        builder.add(LEVEL, TOP, NORTH, SOUTH, WEST, EAST);
    }
}
