// Stand-in for Minecraft's GameRenderer: the client's frame: camera, level extraction, submissions and their "drawing".
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * The frame. Nothing is drawn: submitted geometry goes into counting vertex consumers whose counts land in
 * {@link VertexTally}. One frame, as {@link #renderFrame} runs it:
 * <ol>
 * <li>{@link Camera#setup} on the camera entity, then {@link FrameHooks#computeCameraAngles} (the launcher
 *     fires ViewportEvent.ComputeCameraAngles there and applies its angles with {@code Camera.setRotation});</li>
 * <li>{@link #extractLevel} fills {@link #getLevelRenderState()}, then {@link FrameHooks#extractLevel}
 *     (ExtractLevelRenderStateEvent);</li>
 * <li>entities and block entities are extracted and submitted through their registered renderers;</li>
 * <li>{@link FrameHooks#submitCustomGeometry} with the level state, {@link #getSubmitNodeStorage()} and a fresh
 *     pose stack (SubmitCustomGeometryEvent); an unbalanced pose stack throws;</li>
 * <li>{@link #endFrame()}: the submissions run into counting consumers and the tally is published as
 *     {@link VertexTally#lastFrame()}.</li>
 * </ol>
 * Call {@link #resetRenderers()} once after EntityRenderersEvent.RegisterRenderers.
 */
public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final LevelRenderState levelRenderState = new LevelRenderState();
    private final SubmitNodeStorage submitNodeStorage = new SubmitNodeStorage();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();

    /** What the host does at the event points of a frame (all optional). */
    public interface FrameHooks {
        default void computeCameraAngles(Camera camera, float partialTick) {}

        default void extractLevel(LevelRenderState state) {}

        default void submitCustomGeometry(LevelRenderState state, SubmitNodeCollector collector, PoseStack poseStack) {}
    }

    public Camera mainCamera() {
        return mainCamera;
    }

    public LevelRenderState getLevelRenderState() {
        return levelRenderState;
    }

    public SubmitNodeStorage getSubmitNodeStorage() {
        return submitNodeStorage;
    }

    /** Stand-in internal: makes the entity and block entity renderers from the registered providers. */
    public void resetRenderers() {
        entityRenderDispatcher.resetRenderers();
        blockEntityRenderDispatcher.resetRenderers();
    }

    /**
     * Stand-in internal: one whole frame of the level seen from the camera entity.
     *
     * @return the vertices drawn in this frame
     */
    public int renderFrame(Level level, Entity cameraEntity, Iterable<? extends Entity> entities,
                           Iterable<? extends BlockEntity> blockEntities, float partialTick, FrameHooks hooks) {
        mainCamera.setup(cameraEntity, partialTick);
        hooks.computeCameraAngles(mainCamera, partialTick);
        extractLevel(level, partialTick);
        hooks.extractLevel(levelRenderState);
        PoseStack poseStack = new PoseStack();
        entityRenderDispatcher.submit(entities, partialTick, poseStack, submitNodeStorage,
                levelRenderState.cameraRenderState);
        blockEntityRenderDispatcher.submit(blockEntities, partialTick, poseStack, submitNodeStorage,
                levelRenderState.cameraRenderState);
        PoseStack eventPoseStack = new PoseStack();
        hooks.submitCustomGeometry(levelRenderState, submitNodeStorage, eventPoseStack);
        if (!eventPoseStack.isEmpty()) {
            submitNodeStorage.clear();
            throw new IllegalStateException("Pose stack not empty after SubmitCustomGeometryEvent: "
                    + eventPoseStack.depth() + " pushes left");
        }
        endFrame();
        return VertexTally.lastFrameVertices();
    }

    /**
     * Stand-in internal: fills the level render state: the camera, the game time, the sun angle from the
     * overworld clock (0 at noon) and the vanilla cloud colour (white, greyed by rain, dimmed at night).
     */
    public void extractLevel(Level level, float partialTick) {
        mainCamera.extractRenderState(levelRenderState.cameraRenderState);
        levelRenderState.gameTime = level.getGameTime();
        float timeOfDay = timeOfDay(level.getOverworldClockTime(), partialTick);
        levelRenderState.skyRenderState.sunAngle = timeOfDay * Mth.TWO_PI;
        levelRenderState.cloudColor = cloudColor(timeOfDay, level.getRainLevel(partialTick));
    }

    /** Fraction of the day from the clock: 0 at noon, 0.5 at midnight, eased around sunrise and sunset. */
    static float timeOfDay(long clock, float partialTick) {
        double d = Mth.frac((clock % 24000L + partialTick) / 24000.0 - 0.25);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) (d * 2.0 + e) / 3.0F;
    }

    /** The vanilla cloud colour (opaque ARGB) for the time of day and rain level. */
    static int cloudColor(float timeOfDay, float rain) {
        float r = 1.0F;
        float g = 1.0F;
        float b = 1.0F;
        if (rain > 0.0F) {
            float grey = (r * 0.3F + g * 0.59F + b * 0.11F) * 0.6F;
            float t = rain * 0.95F;
            r = Mth.lerp(t, r, grey);
            g = Mth.lerp(t, g, grey);
            b = Mth.lerp(t, b, grey);
        }
        float k = Mth.clamp(Mth.cos(timeOfDay * Mth.TWO_PI) * 2.0F + 0.5F, 0.0F, 1.0F);
        r *= k * 0.9F + 0.1F;
        g *= k * 0.9F + 0.1F;
        b *= k * 0.85F + 0.15F;
        return 0xFF000000 | Math.round(r * 255.0F) << 16 | Math.round(g * 255.0F) << 8 | Math.round(b * 255.0F);
    }

    /** Stand-in internal: runs the frame's submissions into counting consumers and publishes the tally. */
    public void endFrame() {
        try {
            submitNodeStorage.flush();
        } finally {
            VertexTally.endFrame();
        }
    }
}
