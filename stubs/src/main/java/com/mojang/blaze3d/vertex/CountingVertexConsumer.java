// Stand-in for Mojang's blaze3d BufferBuilder: instead of filling a buffer it counts and checks the vertices it gets.
package com.mojang.blaze3d.vertex;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in internal: a vertex sink for one vertex format that counts vertices, checks that each vertex
 * carries every element of its format (missing ones throw, as the real buffer builder does), and counts
 * vertices whose position is not finite.
 */
public final class CountingVertexConsumer implements VertexConsumer {
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final Set<VertexFormatElement> current = EnumSet.noneOf(VertexFormatElement.class);
    private boolean building;
    private int vertices;
    private int nonFinite;
    private float minX = Float.POSITIVE_INFINITY, minY = Float.POSITIVE_INFINITY, minZ = Float.POSITIVE_INFINITY;
    private float maxX = Float.NEGATIVE_INFINITY, maxY = Float.NEGATIVE_INFINITY, maxZ = Float.NEGATIVE_INFINITY;

    public CountingVertexConsumer(VertexFormat format, VertexFormat.Mode mode) {
        this.format = format;
        this.mode = mode;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        endVertex();
        building = true;
        vertices++;
        current.add(VertexFormatElement.POSITION);
        if (Float.isFinite(x) && Float.isFinite(y) && Float.isFinite(z)) {
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            minZ = Math.min(minZ, z);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
            maxZ = Math.max(maxZ, z);
        } else {
            nonFinite++;
        }
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        return element(VertexFormatElement.COLOR);
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        if (!Float.isFinite(u) || !Float.isFinite(v)) nonFinite++;
        return element(VertexFormatElement.UV0);
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        return element(VertexFormatElement.UV1);
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return element(VertexFormatElement.UV2);
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return element(VertexFormatElement.NORMAL);
    }

    private VertexConsumer element(VertexFormatElement element) {
        if (!building) throw new IllegalStateException("Not building a vertex: call addVertex first");
        current.add(element);
        return this;
    }

    private void endVertex() {
        if (!building) return;
        if (!current.containsAll(format.getElements())) {
            Set<VertexFormatElement> missing = EnumSet.copyOf(format.getElements());
            missing.removeAll(current);
            throw new IllegalStateException("Missing elements in vertex: " + missing + " (format " + format + ")");
        }
        current.clear();
        building = false;
    }

    /** Completes the last vertex (checking it); call once the geometry callback returned. */
    public void finish() {
        endVertex();
    }

    public int vertices() {
        return vertices;
    }

    /** Vertices (or texture coordinates) that were NaN or infinite. */
    public int nonFinite() {
        return nonFinite;
    }

    /** Vertices left over after the last whole primitive (quad, triangle...). */
    public int leftover() {
        return vertices % mode.primitiveLength;
    }

    /** {minX, minY, minZ, maxX, maxY, maxZ} of the finite positions, or null if none. */
    public float[] bounds() {
        return minX > maxX ? null : new float[] {minX, minY, minZ, maxX, maxY, maxZ};
    }
}
