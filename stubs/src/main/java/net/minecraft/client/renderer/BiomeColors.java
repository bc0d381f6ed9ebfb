// Stand-in for Minecraft's BiomeColors: biome colours blended over the neighbouring columns.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;

/** Biome-dependent colours, averaged over a square of columns around the position. */
public final class BiomeColors {
    /** Blend radius in blocks (the game's default biome blend: a 5 x 5 square). */
    private static final int BLEND_RADIUS = 2;

    private BiomeColors() {}

    /** The water colour (0xRRGGBB) averaged over the biomes of the 5 x 5 columns at the position's height. */
    public static int getAverageWaterColor(BlockAndTintGetter level, BlockPos pos) {
        int r = 0;
        int g = 0;
        int b = 0;
        int n = 0;
        for (int dx = -BLEND_RADIUS; dx <= BLEND_RADIUS; dx++) {
            for (int dz = -BLEND_RADIUS; dz <= BLEND_RADIUS; dz++) {
                int c = level.getBiome(new BlockPos(pos.getX() + dx, pos.getY(), pos.getZ() + dz)).value().getWaterColor();
                r += c >> 16 & 0xFF;
                g += c >> 8 & 0xFF;
                b += c & 0xFF;
                n++;
            }
        }
        return (r / n & 0xFF) << 16 | (g / n & 0xFF) << 8 | b / n & 0xFF;
    }
}
