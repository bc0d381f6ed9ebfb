// Stand-in for Minecraft's ModelFeatureRenderer: only its block-breaking overlay type is needed here.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;

/** Model submission renderer; here only holds {@link CrumblingOverlay}. */
public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {}

    /** The block-breaking overlay of a block being mined: its stage (0..9) and the camera pose. */
    public record CrumblingOverlay(int progress, PoseStack.Pose cameraPose) {}
}
