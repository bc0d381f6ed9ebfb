// Stand-in for Minecraft's SubmitNodeStorage: keeps the frame's submissions and "draws" them into counting consumers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.CountingVertexConsumer;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * The frame's submission store. Submissions keep a copy of the pose at submit time; {@link #flush()} (stand-in
 * internal, called by the frame) runs them in draw order (order, then submission order), each into a fresh
 * {@link CountingVertexConsumer} for its render type, and adds the counts to {@link VertexTally}.
 */
public class SubmitNodeStorage implements SubmitNodeCollector {
    private final List<Submission> submissions = new ArrayList<>();

    /** One queued custom-geometry submission. */
    public record Submission(int order, int sequence, PoseStack.Pose pose, RenderType renderType,
                             SubmitNodeCollector.CustomGeometryRenderer renderer) {}

    @Override
    public OrderedSubmitNodeCollector order(int order) {
        return (poseStack, renderType, renderer) -> add(order, poseStack, renderType, renderer);
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType,
                                     SubmitNodeCollector.CustomGeometryRenderer renderer) {
        add(0, poseStack, renderType, renderer);
    }

    private void add(int order, PoseStack poseStack, RenderType renderType,
                     SubmitNodeCollector.CustomGeometryRenderer renderer) {
        if (renderType == null) throw new NullPointerException("renderType");
        if (renderer == null) throw new NullPointerException("renderer");
        submissions.add(new Submission(order, submissions.size(), poseStack.last().copy(), renderType, renderer));
    }

    /** Stand-in internal: the queued submissions. */
    public List<Submission> pending() {
        return List.copyOf(submissions);
    }

    /** Stand-in internal: drops the queued submissions without running them. */
    public void clear() {
        submissions.clear();
    }

    /**
     * Stand-in internal: runs every queued submission in draw order into counting vertex consumers and empties
     * the queue (also when a renderer throws; the exception propagates).
     */
    public void flush() {
        List<Submission> batch = new ArrayList<>(submissions);
        submissions.clear();
        batch.sort(Comparator.comparingInt(Submission::order).thenComparingInt(Submission::sequence));
        for (Submission s : batch) {
            CountingVertexConsumer consumer = new CountingVertexConsumer(s.renderType().format(), s.renderType().mode());
            s.renderer().render(s.pose(), consumer);
            consumer.finish();
            VertexTally.record(s.renderType(), consumer);
        }
    }
}
