// Stand-in for Minecraft's BlockTintSource: the colour one tint layer of a block is multiplied by.
package net.minecraft.client.color.block;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A block tint: a colour outside the world, and one in the world (by default the same). */
public interface BlockTintSource {
    /** The tint (0xAARRGGBB or 0xRRGGBB) without a world, e.g. for items. */
    int color(BlockState state);

    /** The tint of the block at that position. */
    default int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos) {
        return color(state);
    }
}
