// Stand-in for Minecraft's SkyRenderState: the sky as extracted for this frame.
package net.minecraft.client.renderer.state.level;

/** The frame's sky: the sun angle in radians (0 at noon, pi at midnight). */
public class SkyRenderState {
    public float sunAngle;
}
