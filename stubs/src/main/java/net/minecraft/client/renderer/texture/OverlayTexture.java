// Stand-in for Minecraft's OverlayTexture: packs the damage/white-flash overlay coordinates of a vertex.
package net.minecraft.client.renderer.texture;

/** Overlay coordinates: u is the white flash, v the red hurt tint (10 = none). */
public final class OverlayTexture {
    private OverlayTexture() {}

    /** No overlay: u 0, v 10. */
    public static final int NO_OVERLAY = pack(0, 10);

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
