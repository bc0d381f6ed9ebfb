// Stand-in for Minecraft's rendering: the per-frame tally of what the counting vertex consumers received.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.CountingVertexConsumer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * Stand-in internal: the per-frame tally of drawn geometry, keyed by render type (its name and textures).
 * {@link SubmitNodeStorage#flush()} adds to the current frame; the launcher calls {@link #endFrame()} once per
 * frame, which publishes the current counts as {@link #lastFrame()} and starts a new, empty frame.
 */
public final class VertexTally {
    private static Map<String, Entry> current = new LinkedHashMap<>();
    private static Map<String, Entry> last = Map.of();

    private VertexTally() {}

    /** Counts for one render type: submissions, vertices, non-finite values, vertices left after whole primitives. */
    public record Entry(int submissions, int vertices, int nonFinite, int leftover) {
        Entry plus(Entry o) {
            return new Entry(submissions + o.submissions, vertices + o.vertices, nonFinite + o.nonFinite,
                    leftover + o.leftover);
        }

        @Override
        public String toString() {
            String s = vertices + (vertices == 1 ? " vertex in " : " vertices in ") + submissions + (submissions == 1 ? " submission" : " submissions");
            if (nonFinite > 0) s += ", " + nonFinite + " non-finite";
            if (leftover > 0) s += ", " + leftover + " left over";
            return s;
        }
    }

    /** Adds one finished submission. */
    public static synchronized void record(RenderType type, CountingVertexConsumer consumer) {
        Entry e = new Entry(1, consumer.vertices(), consumer.nonFinite(), consumer.leftover());
        current.merge(type.toString(), e, Entry::plus);
    }

    /** The counts of the frame in progress. */
    public static synchronized Map<String, Entry> current() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(current));
    }

    /** The counts of the last finished frame. */
    public static synchronized Map<String, Entry> lastFrame() {
        return last;
    }

    /** Finishes the frame: publishes its counts as {@link #lastFrame()} and resets the current ones. */
    public static synchronized void endFrame() {
        last = Collections.unmodifiableMap(current);
        current = new LinkedHashMap<>();
    }

    /** Drops all counts. */
    public static synchronized void reset() {
        current = new LinkedHashMap<>();
        last = Map.of();
    }

    /** Total vertices of the last finished frame. */
    public static synchronized int lastFrameVertices() {
        return last.values().stream().mapToInt(Entry::vertices).sum();
    }
}
