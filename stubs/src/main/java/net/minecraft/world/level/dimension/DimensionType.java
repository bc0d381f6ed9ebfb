// Stand-in for Minecraft's DimensionType: a dimension's sky, ceiling and height range.
package net.minecraft.world.level.dimension;

/** What a dimension is like. */
public record DimensionType(boolean hasSkyLight, boolean hasCeiling, int minY, int height) {
    /** The overworld: sky light, no ceiling, y from -64 to 319. */
    public static final DimensionType OVERWORLD = new DimensionType(true, false, -64, 384);
}
