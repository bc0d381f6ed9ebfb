// Stand-in for Minecraft's LightCoordsUtil: packs block and sky light (0..15) into one int as the renderer takes it.
package net.minecraft.util;

/** Packed light coordinates: block light in bits 4..7, sky light in bits 20..23. */
public final class LightCoordsUtil {
    public static final int FULL_BRIGHT = pack(15, 15);

    private LightCoordsUtil() {}

    public static int pack(int blockLight, int skyLight) {
        return (blockLight & 0xF) << 4 | (skyLight & 0xF) << 20;
    }

    public static int block(int packed) {
        return (packed >>> 4) & 0xF;
    }
}
