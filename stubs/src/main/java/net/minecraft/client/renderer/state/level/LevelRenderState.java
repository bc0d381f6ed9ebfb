// Stand-in for Minecraft's LevelRenderState: what the level renderer extracted for this frame.
package net.minecraft.client.renderer.state.level;

/**
 * The frame's extracted level state: camera, sky, vanilla cloud colour (ARGB; 0 means vanilla clouds are not
 * drawn) and game time. Filled by the stand-in's GameRenderer, then handed to ExtractLevelRenderStateEvent.
 */
public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public final SkyRenderState skyRenderState = new SkyRenderState();
    public int cloudColor;
    public long gameTime;
}
