// Stand-in for Minecraft's BlockAndTintGetter: a world view that block tints read (blocks and biomes).
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

/** What a tint source may read: block states and biomes by position (the client level implements it). */
public interface BlockAndTintGetter {
    BlockState getBlockState(BlockPos pos);

    Holder<Biome> getBiome(BlockPos pos);
}
