// Stand-in for Minecraft's EntityRenderState: an entity's data extracted for one frame.
package net.minecraft.client.renderer.entity.state;

/** The interpolated position of an entity for this frame. */
public class EntityRenderState {
    /**
     * Only the position is kept; the game's render state holds much more.
     */
    public double x;
    public double y;
    public double z;
}
