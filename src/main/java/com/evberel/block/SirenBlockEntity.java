/*
 * Runs a tornado siren on both sides. The server checks once a second, staggered per block by
 * position hash, whether a tornado of at least the configured category is within the configured
 * radius, and stores the answer in the ACTIVE property. The client turns the horn while ACTIVE is
 * set and passes the block entity and state to client hooks for its sound.
 */
package com.evberel.block;

import com.evberel.Config;
import com.evberel.registry.ModRegistry;
import com.evberel.weather.WeatherEngine;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class SirenBlockEntity extends BlockEntity {
    /** Horn rotation in degrees, animated client-side; NaN until the first client tick. */
    public float hornAngle = Float.NaN, hornAnglePrev;
    /** Looping siren sound owned by this block entity, client-side only. */
    public Object clientSound;

    /**
     * At 3 degrees per tick, an active horn makes a full turn in 120 ticks.
     */
    public static final float HORN_SPEED = 3.0f; // degrees per tick

    public SirenBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.SIREN_BE.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, SirenBlockEntity be) {
        if (level.isClientSide()) {
            be.tickHorn(state);
            com.evberel.client.ClientHooks.tickSiren(be, state);
            return;
        }

        // Re-evaluate the threat once a second.
        if (Math.floorMod(level.getGameTime() + pos.hashCode(), 20) != 0) return;
        boolean threat = WeatherEngine.isTornadoThreat((ServerLevel) level, pos,
                Config.SIREN_RADIUS.get(), Config.SIREN_MIN_CATEGORY.get());
        // Only a change is written, so steady conditions cause no block updates.
        if (threat != state.getValue(SirenBlock.ACTIVE))
            level.setBlock(pos, state.setValue(SirenBlock.ACTIVE, threat), Block.UPDATE_ALL);
    }

    private void tickHorn(BlockState state) {
        // The NaN sentinel makes the first client tick start the horn at the block's facing rather
        // than at zero.
        if (Float.isNaN(hornAngle)) hornAngle = facingAngle(state);
        hornAnglePrev = hornAngle;
        // An inactive horn keeps its angle, with the previous angle equal to it, so it rests
        // without jitter.
        if (state.getValue(SirenBlock.ACTIVE)) {
            hornAngle += HORN_SPEED;
            if (hornAngle >= 360) {
                // Both angles shift by 360 so interpolation between them does not sweep backwards
                // across the wrap.
                hornAngle -= 360;
                hornAnglePrev -= 360;
            }
        }
    }

    /** Render/resume angle: the horn faces the block's front (NORTH at rest). */
    public static float facingAngle(BlockState state) {
        // Angles step by 90 degrees from EAST through SOUTH to WEST. NORTH and any other value
        // fall to the default of 270.
        return switch (state.getValue(SirenBlock.FACING)) {
            case EAST -> 0f;
            case SOUTH -> 90f;
            case WEST -> 180f;
            default -> 270f;
        };
    }

}
