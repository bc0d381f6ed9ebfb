package com.evberel.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

/**
 * Low level vertex emission for the tornado volume: ground annuli and open cylinders. Each vertex
 * carries a packed light coordinate and clamped colour.
 */
public final class FunnelMesh {
    private FunnelMesh() {}

    /**
     * Colour channels are clamped to [0, 1], so callers may pass fades that overshoot or go
     * negative. The normal goes through the pose, so it follows the same transform as the
     * position.
     */
    public static void vertex(
            VertexConsumer vc,
            PoseStack.Pose pose,
            float x,
            float y,
            float z,
            float r,
            float g,
            float b,
            float a,
            float u,
            float v,
            int light,
            float nx,
            float ny,
            float nz) {
        vc.addVertex(pose, x, y, z)
                .setColor(
                        Mth.clamp(r, 0.0F, 1.0F),
                        Mth.clamp(g, 0.0F, 1.0F),
                        Mth.clamp(b, 0.0F, 1.0F),
                        Mth.clamp(a, 0.0F, 1.0F))
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, nx, ny, nz);
    }

    /**
     * A ground annulus from the inner radius to the outer radius. The inner edge sags down by
     * {@code sag}, and the alpha fades quadratically from {@code alphaInner} at the inner edge to zero at
     * the outer rim.
     */
    public static void annulus(
            VertexConsumer vc,
            PoseStack.Pose pose,
            float cx,
            float y,
            float cz,
            float innerR,
            float outerR,
            float sag,
            float r,
            float g,
            float b,
            float alphaInner,
            float uScroll,
            int light) {
        // Five rings of 36 segments make 180 quads, which is 720 vertices per call.
        final int rings = 5;
        final int segments = 36;
        for (int i = 0; i < rings; i++) {
            float f0 = i / (float) rings;
            float f1 = (i + 1) / (float) rings;
            float r0 = Mth.lerp(f0, innerR, outerR);
            float r1 = Mth.lerp(f1, innerR, outerR);
            // Sag deepest at the inner edge; alpha falls off quadratically towards the outer rim.
            float y0 = y - (1.0F - f0) * sag;
            float y1 = y - (1.0F - f1) * sag;
            // Alpha example: f = 0 gives alphaInner, f = 0.8 gives 0.36·alphaInner, and f = 1 at
            // the rim gives exactly 0.
            float a0 = alphaInner * (1.0F - f0 * f0);
            float a1 = alphaInner * (1.0F - f1 * f1);
            for (int j = 0; j < segments; j++) {
                float t0 = (j / (float) segments) * Mth.TWO_PI;
                float t1 = ((j + 1) / (float) segments) * Mth.TWO_PI;
                float c0 = Mth.cos(t0);
                float s0 = Mth.sin(t0);
                float c1 = Mth.cos(t1);
                float s1 = Mth.sin(t1);
                // The texture repeats four times around the ring. The v coordinate is the radial
                // fraction, from 0 at the inner edge to 1 at the rim.
                float u0 = j / (float) segments * 4.0F + uScroll;
                float u1 = (j + 1) / (float) segments * 4.0F + uScroll;
                // Every ring vertex has a straight-down normal, even where the sag slopes the
                // surface.
                vertex(vc, pose, cx + c0 * r0, y0, cz + s0 * r0, r, g, b, a0, u0, f0, light, 0.0F, -1.0F, 0.0F);
                vertex(vc, pose, cx + c1 * r0, y0, cz + s1 * r0, r, g, b, a0, u1, f0, light, 0.0F, -1.0F, 0.0F);
                vertex(vc, pose, cx + c1 * r1, y1, cz + s1 * r1, r, g, b, a1, u1, f1, light, 0.0F, -1.0F, 0.0F);
                vertex(vc, pose, cx + c0 * r1, y1, cz + s0 * r1, r, g, b, a1, u0, f1, light, 0.0F, -1.0F, 0.0F);
            }
        }
    }

    /**
     * An open vertical cylinder (or truncated cone) with separate bottom and top radii and alphas, its
     * texture scrolled by {@code uScroll} around and {@code vScroll} along the height.
     */
    public static void cylinder(
            VertexConsumer vc,
            PoseStack.Pose pose,
            float cx,
            float y0,
            float cz,
            float height,
            float rBottom,
            float rTop,
            float r,
            float g,
            float b,
            float alphaBottom,
            float alphaTop,
            float uScroll,
            float vScroll,
            int light) {
        // Twenty-eight segments give 112 vertices per call.
        final int segments = 28;
        float y1 = y0 + height;
        for (int j = 0; j < segments; j++) {
            float t0 = (j / (float) segments) * Mth.TWO_PI;
            float t1 = ((j + 1) / (float) segments) * Mth.TWO_PI;
            float c0 = Mth.cos(t0);
            float s0 = Mth.sin(t0);
            float c1 = Mth.cos(t1);
            float s1 = Mth.sin(t1);
            // The texture wraps three times around the circumference.
            float u0 = j / (float) segments * 3.0F + uScroll;
            float u1 = (j + 1) / (float) segments * 3.0F + uScroll;
            // Normals are horizontal, (cos, 0, sin), even when rBottom and rTop differ, so a cone
            // is lit like a straight cylinder.
            vertex(vc, pose, cx + c0 * rBottom, y0, cz + s0 * rBottom, r, g, b, alphaBottom, u0, vScroll, light, c0, 0.0F, s0);
            vertex(vc, pose, cx + c1 * rBottom, y0, cz + s1 * rBottom, r, g, b, alphaBottom, u1, vScroll, light, c1, 0.0F, s1);
            // From bottom to top v spans exactly one texture repeat, whatever the height.
            vertex(vc, pose, cx + c1 * rTop, y1, cz + s1 * rTop, r, g, b, alphaTop, u1, vScroll + 1.0F, light, c1, 0.0F, s1);
            vertex(vc, pose, cx + c0 * rTop, y1, cz + s0 * rTop, r, g, b, alphaTop, u0, vScroll + 1.0F, light, c0, 0.0F, s0);
        }
    }
}
