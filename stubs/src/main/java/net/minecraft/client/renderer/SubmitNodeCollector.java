// Stand-in for Minecraft's SubmitNodeCollector: where renderers submit what to draw this frame.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/** Collects the frame's submissions; {@link #order(int)} picks a draw order (lower first, default 0). */
public interface SubmitNodeCollector extends OrderedSubmitNodeCollector {
    /** A collector whose submissions are drawn at the given order. */
    OrderedSubmitNodeCollector order(int order);

    /** Emits vertices for one submission. */
    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
