/*
 * Drives an anemometer's rotor from the block's WIND property. The server samples the local wind
 * once a second and writes the derived strength into the block state. The client reads that state
 * every tick, eases the rotor speed toward a target, advances the angle, and keeps the previous
 * angle for interpolation.
 */
package com.evberel.block;

import com.evberel.registry.ModRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AnemometerBlockEntity extends BlockEntity {
    /** Rotor angle and smoothed rotor speed, animated on the client only. */
    public float rotor, rotorPrev, spin;

    public AnemometerBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.ANEMOMETER_BE.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, AnemometerBlockEntity be) {
        if (level.isClientSide()) {
            // Target degrees per tick grow with WIND. A WIND of 2 gives 2 + 2 * 4.5 = 11, and each
            // tick closes 5% of the gap between spin and that target.
            float target = 2 + state.getValue(AnemometerBlock.WIND) * 4.5f;
            be.spin += (target - be.spin) * 0.05f;
            be.rotorPrev = be.rotor;
            be.rotor += be.spin;
            // Both angles drop by 360 together so their difference, used for interpolation,
            // survives the wrap.
            if (be.rotor >= 360) {
                be.rotor -= 360;
                be.rotorPrev -= 360;
            }
            return;
        }

        // Re-read the local wind once a second.
        if (Math.floorMod(level.getGameTime() + pos.hashCode(), 20) != 0) return;
        int strength = com.evberel.weather.LocalWeather.windPower(
                com.evberel.weather.LocalWeather.wind(
                        (ServerLevel) level, pos).kmh());
        // Writing only on a change avoids a block update and client sync every second.
        if (strength != state.getValue(AnemometerBlock.WIND))
            level.setBlock(pos, state.setValue(AnemometerBlock.WIND, strength), Block.UPDATE_ALL);
    }
}
