package com.evberel.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.evberel.EvbeRel;
import com.evberel.block.AnemometerBlockEntity;
import com.evberel.block.SirenBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * The spinning rotor blocks: the Siren's horn and the Anemometer's wind cups. Each is a small model
 * built from boxes textured from the block atlas, spun about the block's vertical axis by the
 * tick-interpolated angle.
 */
public abstract class RotorRenderer<T extends BlockEntity> implements BlockEntityRenderer<T, RotorRenderer.State> {

    /**
     * A block-space box (in sixteenths) of the prop's mini model, textured from the block atlas. The
     * optional east texture replaces the texture on the east face. A non-zero tilt rotates the box about
     * the Z axis, around the pivot (ox, oy).
     */
    private record Box(
            float x0,
            float y0,
            float z0,
            float x1,
            float y1,
            float z1,
            String texture,
            @Nullable String eastTexture,
            float tiltZ,
            float ox,
            float oy) {
        /**
         * Shorthand for a plain box: no east override and no tilt.
         */
        Box(float x0, float y0, float z0, float x1, float y1, float z1, String texture) {
            this(x0, y0, z0, x1, y1, z1, texture, null, 0.0F, 0.0F, 0.0F);
        }
    }

    /** The siren's horn: base, rear box, a tilted arm and the flaring segments ending in the mouth. */
    private static final Box[] SIREN_HORN = sirenHorn();

    /** The anemometer's hub, two crossed arms and four cups. */
    private static final Box[] ANEMOMETER_CUPS =
            {
                new Box(7.0F, 14.0F, 7.0F, 9.0F, 15.5F, 9.0F, "anemometer"),
                new Box(2.0F, 14.5F, 7.75F, 14.0F, 15.0F, 8.25F, "siren_metal"),
                new Box(7.75F, 14.5F, 2.0F, 8.25F, 15.0F, 14.0F, "siren_metal"),
                new Box(13.0F, 13.75F, 8.0F, 15.0F, 15.75F, 10.0F, "anemometer"),
                new Box(1.0F, 13.75F, 6.0F, 3.0F, 15.75F, 8.0F, "anemometer"),
                new Box(6.0F, 13.75F, 13.0F, 8.0F, 15.75F, 15.0F, "anemometer"),
                new Box(8.0F, 13.75F, 1.0F, 10.0F, 15.75F, 3.0F, "anemometer")
            };

    /** The horn along the east axis: each segment is {xStart, xEnd, halfSize}, centred at y 13.5, z 8. */
    private static Box[] sirenHorn() {
        // The horn reaches x = 30, well past the block edge. Its farthest corner (x 30, z 8 ± 7)
        // is √(22² + 7²) ≈ 23.1 sixteenths, about 1.44 blocks, from the spin axis.
        float[][] segments = {
            {10.0F, 14.0F, 1.25F},
            {14.0F, 18.0F, 1.75F},
            {18.0F, 21.5F, 2.5F},
            {21.5F, 24.5F, 3.5F},
            {24.5F, 27.0F, 4.75F},
            {27.0F, 29.0F, 6.0F},
            {29.0F, 30.0F, 7.0F}
        };
        // There are three fixed boxes (base, rear, arm) followed by one box per segment, so ten in
        // all.
        Box[] boxes = new Box[3 + segments.length];
        boxes[0] = new Box(6.0F, 11.0F, 6.0F, 10.0F, 14.0F, 10.0F, "siren_metal");
        boxes[1] = new Box(3.5F, 12.0F, 6.5F, 6.0F, 15.0F, 9.5F, "siren_metal");
        // A thin arm tilted 22.5 degrees about the Z axis.
        boxes[2] = new Box(10.0F, 9.5F, 7.5F, 19.0F, 10.5F, 8.5F, "siren_metal", null, 22.5F, 10.0F, 10.0F);
        for (int i = 0; i < segments.length; i++) {
            float[] s = segments[i];
            // Only the last, widest segment gets the mouth texture, and only on its east face.
            boolean mouth = i == segments.length - 1;
            boxes[3 + i] = new Box(
                    s[0],
                    13.5F - s[2],
                    8.0F - s[2],
                    s[1],
                    13.5F + s[2],
                    8.0F + s[2],
                    "siren_horn",
                    mouth ? "siren_mouth" : null,
                    0.0F,
                    0.0F,
                    0.0F);
        }
        return boxes;
    }

    private final Box[] boxes;
    private final double reach;

    protected RotorRenderer(Box[] boxes, double reach) {
        this.boxes = boxes;
        this.reach = reach;
    }

    /** Rotor angle in degrees about the block's vertical axis. */
    protected abstract float yaw(T be, float partialTick);

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(T be, State state, float partialTicks, Vec3 cameraPosition,
            ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(be, state, partialTicks, cameraPosition, breakProgress);
        state.yaw = yaw(be, partialTicks);
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        TextureAtlas atlas = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS);
        int light = state.lightCoords;
        poseStack.pushPose();
        // Spin the whole prop about the block centre.
        poseStack.translate(0.5, 0.0, 0.5);
        // Turning about +Y by a positive angle is counter-clockwise seen from above. The negation
        // makes a growing yaw turn the prop clockwise.
        poseStack.rotateDegrees(Axis.YP, -state.yaw);
        poseStack.translate(-0.5, 0.0, -0.5);
        collector.submitCustomGeometry(poseStack, RenderTypes.entityCutout(TextureAtlas.LOCATION_BLOCKS), (pose, vc) -> {
            for (Box b : boxes) {
                box(vc, pose, b, atlas, light);
            }
        });
        poseStack.popPose();
    }

    private static TextureAtlasSprite sprite(TextureAtlas atlas, String name) {
        return atlas.getSprite(EvbeRel.id("block/" + name));
    }

    private static void box(VertexConsumer vc, PoseStack.Pose pose, Box b, TextureAtlas atlas, int light) {
        var tex = sprite(atlas, b.texture());
        // The east face may use its own texture (the horn's mouth); otherwise all faces share one.
        var east = b.eastTexture() != null ? sprite(atlas, b.eastTexture()) : tex;
        // Box coordinates are stored in sixteenths and converted here to block units.
        float x0 = b.x0() / 16f;
        float y0 = b.y0() / 16f;
        float z0 = b.z0() / 16f;
        float x1 = b.x1() / 16f;
        float y1 = b.y1() / 16f;
        float z1 = b.z1() / 16f;
        // Corner indices: 0 to 3 run (x0,y0), (x1,y0), (x1,y1), (x0,y1) at z0, and 4 to 7 repeat
        // that order at z1. The face calls below depend on this order.
        Vector3f[] c =
                {
                    new Vector3f(x0, y0, z0),
                    new Vector3f(x1, y0, z0),
                    new Vector3f(x1, y1, z0),
                    new Vector3f(x0, y1, z0),
                    new Vector3f(x0, y0, z1),
                    new Vector3f(x1, y0, z1),
                    new Vector3f(x1, y1, z1),
                    new Vector3f(x0, y1, z1)
                };
        // Face normals: north, east, south, west, up, down.
        Vector3f[] n =
                {
                    new Vector3f(0, 0, -1),
                    new Vector3f(1, 0, 0),
                    new Vector3f(0, 0, 1),
                    new Vector3f(-1, 0, 0),
                    new Vector3f(0, 1, 0),
                    new Vector3f(0, -1, 0)
                };
        // The corners are rotated about the pivot, but the normals are rotated about the origin
        // because they are directions. Both must turn together or the lighting will not match the
        // tilted faces. A zero tilt skips the trig entirely.
        if (b.tiltZ() != 0.0F) {
            float a = b.tiltZ() * Mth.DEG_TO_RAD;
            float cos = Mth.cos(a);
            float sin = Mth.sin(a);
            float ox = b.ox() / 16f;
            float oy = b.oy() / 16f;
            for (Vector3f v : c) {
                float dx = v.x - ox;
                float dy = v.y - oy;
                v.set(ox + dx * cos - dy * sin, oy + dx * sin + dy * cos, v.z);
            }
            for (Vector3f v : n) {
                v.set(v.x * cos - v.y * sin, v.x * sin + v.y * cos, v.z);
            }
        }
        // Each corner list starts at the sprite's bottom-left and runs counter-clockwise seen from
        // outside, the order face() expects.
        face(vc, pose, c[1], c[0], c[3], c[2], n[0], tex, light); // north
        face(vc, pose, c[5], c[1], c[2], c[6], n[1], east, light); // east
        face(vc, pose, c[4], c[5], c[6], c[7], n[2], tex, light); // south
        face(vc, pose, c[0], c[4], c[7], c[3], n[3], tex, light); // west
        face(vc, pose, c[3], c[7], c[6], c[2], n[4], tex, light); // up
        face(vc, pose, c[0], c[1], c[5], c[4], n[5], tex, light); // down
    }

    /** Quad corners given counter-clockwise seen from outside. */
    private static void face(
            VertexConsumer vc,
            PoseStack.Pose pose,
            Vector3f a,
            Vector3f b,
            Vector3f c,
            Vector3f d,
            Vector3f normal,
            TextureAtlasSprite s,
            int light) {
        // The whole sprite is stretched over every face, whatever the face's size, so narrow arms
        // show a squeezed texture.
        vertex(vc, pose, a, s.getU0(), s.getV1(), normal, light);
        vertex(vc, pose, b, s.getU1(), s.getV1(), normal, light);
        vertex(vc, pose, c, s.getU1(), s.getV0(), normal, light);
        vertex(vc, pose, d, s.getU0(), s.getV0(), normal, light);
    }

    private static void vertex(
            VertexConsumer vc, PoseStack.Pose pose, Vector3f p, float u, float v, Vector3f n, int light) {
        vc.addVertex(pose, p.x, p.y, p.z)
                .setColor(1.0F, 1.0F, 1.0F, 1.0F)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, n.x, n.y, n.z);
    }

    public AABB getRenderBoundingBox(T be) {
        return new AABB(be.getBlockPos()).inflate(reach);
    }

    /** The Siren's spinning horn. */
    public static class Siren extends RotorRenderer<SirenBlockEntity> {
        public Siren(BlockEntityRendererProvider.Context context) {
            // The bounding box is the block inflated by 1.5 on every side, which covers the horn's
            // ≈ 1.44 block sweep.
            super(SIREN_HORN, 1.5); // spun horn sweeps a wide radius
        }

        @Override
        protected float yaw(SirenBlockEntity be, float partialTick) {
            // Without a horn angle yet, the horn points along the block's facing.
            if (Float.isNaN(be.hornAngle)) {
                return SirenBlockEntity.facingAngle(be.getBlockState());
            }
            // Lerps from the previous tick's angle towards the current one by the partial tick.
            return Mth.lerp(partialTick, be.hornAnglePrev, be.hornAngle);
        }
    }

    /** The Anemometer's spinning cups. */
    public static class Anemometer extends RotorRenderer<AnemometerBlockEntity> {
        public Anemometer(BlockEntityRendererProvider.Context context) {
            // The outermost cup corner, such as (15, 10), is √(7² + 2²) ≈ 7.3 sixteenths, about
            // 0.46 blocks, from the axis, inside the 0.5 reach.
            super(ANEMOMETER_CUPS, 0.5);
        }

        @Override
        protected float yaw(AnemometerBlockEntity be, float partialTick) {
            return Mth.lerp(partialTick, be.rotorPrev, be.rotor);
        }
    }

    /** Spun rotor angle, degrees. */
    public static class State extends BlockEntityRenderState {
        /**
         * Degrees, filled once per frame in extractRenderState.
         */
        float yaw;
    }
}
