package com.evberel.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.evberel.network.WeatherSyncPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Tsunamis as full-bright water walls.
 *
 * <p>Each wave is a band of quads along its crest line, subdivided so the local wave height
 * follows an animated ripple and tapers at both ends. The cross-section follows {@link #PROFILE},
 * with a foam strip along the crest. Cinematic mode uses a darker palette and adds two extra bands
 * at the front.
 */
public final class TsunamiRenderer {

    private static final Identifier WATER = Identifier.withDefaultNamespace("block/water_still");

    /**
     * Cross-section: {@code {offsetAlongTravel, heightFraction}} from the long back slope to the
     * steep front face.
     */
    private static final float[][] PROFILE = {
        {-46f, 0f}, {-26f, 0.25f}, {-14f, 0.60f}, {-7f, 0.88f}, {-3f, 1f},
        {0f, 0.97f}, {1.6f, 0.80f}, {2.8f, 0.50f}, {3.6f, 0.20f}, {4.2f, 0f}
    };

    /**
     * Number of quads along the crest; each covers 1/64 of the wave width.
     */
    private static final int SEGMENTS = 64;

    private TsunamiRenderer() {}

    public static void render(
            PoseStack ps,
            SubmitNodeCollector collector,
            Vec3 cam,
            WeatherSyncPayload weather,
            float sinceSync,
            float time) {
        if (weather == null || weather.tsunamis().isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) {
            return;
        }
        // Only the sprite's UV bounds are used. They index into the blocks atlas that the render
        // type is bound to, so the sprite must come from that same atlas.
        TextureAtlasSprite water = mc.getAtlasManager()
                .getAtlasOrThrow(AtlasIds.BLOCKS)
                .getSprite(WATER);
        RenderType type = ModRenderTypes.vapor(TextureAtlas.LOCATION_BLOCKS);
        int packedLight = LightCoordsUtil.pack(0, 15); // glow
        // The geometry callback runs later, when the collector draws. Copying keeps the wave list
        // as it was at submit time.
        List<WeatherSyncPayload.Wave> waves = List.copyOf(weather.tsunamis());

        ps.pushPose();
        // Shifts by the camera so vertices can be given in world coordinates; the matching pop
        // follows the submit.
        ps.translate(-cam.x, -cam.y, -cam.z);
        collector.submitCustomGeometry(ps, type, (pose, vc) -> {
            boolean cine = TornadoRenderer.cinematic();
            for (WeatherSyncPayload.Wave w : waves) {
                drawWave(vc, pose, level, w, sinceSync, time, water, packedLight, cine);
            }
        });
        ps.popPose();
    }

    private static void drawWave(
            VertexConsumer vc,
            PoseStack.Pose pose,
            ClientLevel level,
            WeatherSyncPayload.Wave w,
            float sinceSync,
            float time,
            TextureAtlasSprite water,
            int light,
            boolean cine) {
        // Predicted crest position.
        double fx = w.x() + w.dirX() * w.speed() * sinceSync;
        // Extrapolates from the last synced position: with speed 2 and sinceSync 10, the crest
        // sits 20 blocks further along (dirX, dirZ).
        double fz = w.z() + w.dirZ() * w.speed() * sinceSync;
        // Perpendicular to travel (along the crest line).
        double px = -w.dirZ();
        double pz = w.dirX();
        float u0 = water.getU0(), u1 = water.getU1(), v0 = water.getV0(), v1 = water.getV1();
        float sea = w.seaY() + 0.9f;

        for (int i = 0; i < SEGMENTS; i++) {
            // t runs from -0.5 to +0.5 across the width, centred on the crest point; segment 0
            // spans -0.5 to -0.484375.
            double t0 = i / (double) SEGMENTS - 0.5;
            double t1 = (i + 1) / (double) SEGMENTS - 0.5;
            // Soften the crest height near the wave's ends; add a gentle ripple.
            float h0 = waveHeight(w, t0, time);
            float h1 = waveHeight(w, t1, time);
            double ax = fx + px * t0 * w.width(), az = fz + pz * t0 * w.width();
            double bx = fx + px * t1 * w.width(), bz = fz + pz * t1 * w.width();

            // Skip segments that are over dry land (no wall inland).
            int ground = level.getHeight(
                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            Mth.floor((ax + bx) / 2),
                            Mth.floor((az + bz) / 2))
                    - 1;
            if (ground > sea + Math.max(h0, h1)) {
                continue;
            }

            // Body: water wall along the cross profile.
            for (int k = 0; k < PROFILE.length - 1; k++) {
                // Consecutive profile points form nine strips. The a edge uses h0 and the b edge
                // uses h1, so height varies along the crest as well as across it.
                float d0 = PROFILE[k][0], d1 = PROFILE[k + 1][0];
                float y00 = sea + PROFILE[k][1] * h0, y01 = sea + PROFILE[k + 1][1] * h0;
                float y10 = sea + PROFILE[k][1] * h1, y11 = sea + PROFILE[k + 1][1] * h1;
                // Shades from each strip's first point, 0.75 at the base up to 1.0 at the peak, so
                // each strip is one flat colour.
                float bright = 0.75f + 0.25f * PROFILE[k][1];
                // Cinematic mode uses a darker teal palette.
                float r = cine ? 0.17f * bright * bright : 0.42f * bright;
                float g = cine ? 0.46f * bright : 0.60f * bright;
                float b = cine ? 0.52f * bright : 0.78f * bright;
                float a = cine ? 0.90f : 0.82f;
                quad(vc, pose, ax, az, bx, bz, w.dirX(), w.dirZ(), d0, d1, y00, y01, y10, y11,
                        r, g, b, a, u0, u1, v0, v1, light);
            }

            if (cine) {
                // Sheen band across the front shoulder.
                float l0 = sea + h0, l1 = sea + h1;
                // Runs from 0 to 3.6 and drops only 6% of the height, while the body falls to 20%
                // at 3.6, so the sheen stands above the front face.
                quad(vc, pose, ax, az, bx, bz, w.dirX(), w.dirZ(), 0f, 3.6f,
                        l0, l0 - h0 * 0.06f, l1, l1 - h1 * 0.06f,
                        0.36f, 0.66f, 0.70f, 0.85f, u0, u1, v0, v1, light);
                // Pale rim band past the front edge.
                quad(vc, pose, ax, az, bx, bz, w.dirX(), w.dirZ(), 3.6f, 4.9f,
                        l0 - h0 * 0.06f, l0 - h0 * 0.38f, l1 - h1 * 0.06f, l1 - h1 * 0.38f,
                        0.80f, 0.90f, 0.92f, 0.80f, u0, u1, v0, v1, light);
            }

            // Foam strip just above the crest.
            float c0 = sea + h0 + 0.15f, c1 = sea + h1 + 0.15f;
            // Spans -4 to 1.2 around the profile peak at -3: a 0.6-tall band whose top is 0.15
            // above the crest.
            quad(vc, pose, ax, az, bx, bz, w.dirX(), w.dirZ(), -4f, 1.2f,
                    c0 - 0.6f, c0, c1 - 0.6f, c1, 0.95f, 0.97f, 1f, 0.85f, u0, u1, v0, v1, light);
        }
    }

    /** Local crest height: tapering to zero at the wave's ends, with an animated ripple. */
    private static float waveHeight(WeatherSyncPayload.Wave w, double t, float time) {
        // Linear taper over the outer sixth at each end: 0 at t = ±0.5 and full for |t| ≤ 1/3. At
        // t = 0.45 the factor is 0.3.
        float ends = (float) Math.min(1.0, (0.5 - Math.abs(t)) * 6.0);
        // A ±8% ripple; 40 radians per unit t gives about six waves across the width, drifting
        // with time.
        float ripple = 1f + 0.08f * Mth.sin((float) (t * 40.0 + time * 0.05));
        // ends and ripple are never negative here, so only a negative wave height gets clamped.
        return Math.max(0f, w.height() * ends * ripple);
    }

    private static void quad(
            VertexConsumer vc,
            PoseStack.Pose pose,
            double ax,
            double az,
            double bx,
            double bz,
            float dx,
            float dz,
            float d0,
            float d1,
            float ya0,
            float ya1,
            float yb0,
            float yb1,
            float r,
            float g,
            float b,
            float a,
            float u0,
            float u1,
            float v0,
            float v1,
            int light) {
        // a and b are the crest endpoints, each pushed d0 and d1 along the travel direction;
        // ya0/yb0 sit at d0 and ya1/yb1 at d1.
        float x1 = (float) (ax + dx * d0), z1 = (float) (az + dz * d0);
        float x2 = (float) (bx + dx * d0), z2 = (float) (bz + dz * d0);
        float x3 = (float) (bx + dx * d1), z3 = (float) (bz + dz * d1);
        float x4 = (float) (ax + dx * d1), z4 = (float) (az + dz * d1);
        // Each quad stretches the whole sprite in one colour, and every vertex gets an upward
        // normal whatever the slope.
        FunnelMesh.vertex(vc, pose, x1, ya0, z1, r, g, b, a, u0, v0, light, 0f, 1f, 0f);
        FunnelMesh.vertex(vc, pose, x2, yb0, z2, r, g, b, a, u1, v0, light, 0f, 1f, 0f);
        FunnelMesh.vertex(vc, pose, x3, yb1, z3, r, g, b, a, u1, v1, light, 0f, 1f, 0f);
        FunnelMesh.vertex(vc, pose, x4, ya1, z4, r, g, b, a, u0, v1, light, 0f, 1f, 0f);
    }
}
