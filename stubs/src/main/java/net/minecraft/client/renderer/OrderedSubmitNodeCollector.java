// Stand-in for Minecraft's OrderedSubmitNodeCollector: takes geometry submissions at one draw order.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.rendertype.RenderType;

/** Collects submissions at one draw order. */
public interface OrderedSubmitNodeCollector {
    /**
     * Submits custom geometry: the renderer is called later, when the frame's submissions are drawn, with a
     * copy of the pose stack's current pose and a vertex consumer for the render type.
     */
    void submitCustomGeometry(PoseStack poseStack, RenderType renderType,
                              SubmitNodeCollector.CustomGeometryRenderer renderer);
}
