/*
 * Defines the tornado siren block with an on/off flag and a horizontal facing. Placing it turns
 * the horn back toward the player who placed it. Each placed block gets a SirenBlockEntity, and
 * getTicker passes the game's ticks to its static tick method. Nothing in this class changes
 * ACTIVE after the block is placed.
 */
package com.evberel.block;

import com.evberel.registry.ModRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** Tornado siren: turns {@link #ACTIVE} while a tornado threatens, its horn facing {@link #FACING}. */
public class SirenBlock extends Block implements EntityBlock {

    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    /**
     * Reuses the vanilla horizontal facing, which allows only north, south, west and east.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public SirenBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every siren starts off, not active. NORTH is used only where a state is made without
        // going through getStateForPlacement.
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false).setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE, FACING);
    }

    /** The horn faces the player who places it. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // getHorizontalDirection is the way the player is looking, so its opposite points the horn
        // back at them: a player looking north places a siren that faces south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SirenBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Any type other than the registered siren type gets null and so no ticker; the check also
        // keeps the cast to SirenBlockEntity valid.
        return type == ModRegistry.SIREN_BE.get()
                ? (l, pos, s, be) -> SirenBlockEntity.tick(l, pos, s, (SirenBlockEntity) be) : null;
    }
}
