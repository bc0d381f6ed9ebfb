package com.evberel.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.evberel.ClientConfig;
import com.evberel.EvbeRel;
import com.evberel.entity.MultivortexEntity;
import com.evberel.entity.TornadoEntity;
import com.evberel.entity.TornadoVariant;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** Renders the funnel as layered, spinning shells plus swirling ground
 *  debris, a touchdown disc and a debris skirt.
 *
 *  At the highest funnel detail a "cinematic" path kicks in: finer
 *  tessellation, an extra shell, sun-side shading, distance haze, view-angle
 *  edge feather, a helical texture twist and a dust-coloured base sheath. */
public final class TornadoRenderer {

    public static final Identifier TEXTURE = EvbeRel.id("textures/entity/tornado_funnel.png");
    public static final Identifier TEXTURE_HD = EvbeRel.id("textures/entity/tornado_funnel_hd.png");

    /** Tessellation steps keyed by funnel-detail cvar: {verticalSteps,
     *  angularSteps, shells}. Detail >= 4 selects the cinematic path. */
    private static final int[][] DETAIL = {{14, 12, 2}, {22, 18, 3}, {32, 24, 3}, {64, 48, 4}};

    /** Helical twist of the texture U coordinate over the funnel height
     *  (cinematic only). */
    private static final float TWIST = 1.6f;

    /** Haze colour and tint mixed into every funnel vertex by {@link #applyLook}. */
    static float hazeR = 0.7f, hazeG = 0.78f, hazeB = 0.9f;
    static float tintR = 1f, tintG = 1f, tintB = 1f;
    static float sunAngle;
    private static float lookLight = 1f, lookHaze = 0f;

    /** Per shell: radius multiplier, base alpha, spin multiplier. */
    private static final float[] SHELL_RADIUS = {0.72f, 1.00f, 1.28f};
    private static final float[] SHELL_ALPHA = {0.55f, 0.38f, 0.16f};
    private static final float[] SHELL_SPIN = {1.50f, 1.00f, 0.60f};

    /** Cinematic layering: four shells, the inner ones denser and spinning
     *  faster than the outer ones. */
    private static final float[] CINE_RADIUS = {0.62f, 0.86f, 1.06f, 1.32f};
    private static final float[] CINE_ALPHA = {0.84f, 0.50f, 0.27f, 0.10f};
    private static final float[] CINE_SPIN = {1.80f, 1.25f, 0.85f, 0.55f};

    /**
     * The palette alpha multiplies the funnel opacity and may exceed 1. A glowing core lights the
     * inner shell fully and suppresses the dust sheath.
     */
    private record Palette(float br, float bg, float bb,   // base colour
                           float tr, float tg, float tb,   // top colour
                           float dr, float dg, float db,   // dust colour
                           float alpha, boolean glowingCore) {}

    private static final Palette CLASSIC   = new Palette(0.42f, 0.37f, 0.31f, 0.55f, 0.56f, 0.58f, 0.40f, 0.33f, 0.25f, 1.00f, false);
    private static final Palette FIRE      = new Palette(1.00f, 0.55f, 0.15f, 0.25f, 0.20f, 0.18f, 0.20f, 0.16f, 0.14f, 1.00f, true);
    private static final Palette WATER     = new Palette(0.72f, 0.84f, 0.95f, 0.66f, 0.72f, 0.80f, 0.90f, 0.95f, 1.00f, 0.65f, false);
    private static final Palette ROPE      = new Palette(0.62f, 0.62f, 0.64f, 0.66f, 0.67f, 0.70f, 0.50f, 0.45f, 0.38f, 0.90f, false);
    private static final Palette WEDGE     = new Palette(0.24f, 0.22f, 0.20f, 0.32f, 0.33f, 0.36f, 0.30f, 0.25f, 0.20f, 1.25f, false);
    private static final Palette LANDSPOUT = new Palette(0.66f, 0.55f, 0.40f, 0.72f, 0.68f, 0.62f, 0.62f, 0.50f, 0.36f, 0.70f, false);
    private static final Palette EL_RENO   = new Palette(0.40f, 0.42f, 0.45f, 0.50f, 0.52f, 0.56f, 0.38f, 0.36f, 0.33f, 0.85f, false);

    /** Shared full-sky-light packing, computed once. */
    private static final int SKY_LIGHT = LightCoordsUtil.pack(0, 15);

    private TornadoRenderer() {
    }

    public static void draw(List<TornadoEntity> tornadoes, PoseStack poseStack, VertexConsumer vc, Vec3 camera, float partialTicks) {
        for (TornadoEntity e : tornadoes) {
            if (e.isRemoved()) continue;
            // interpolated world position, then express the camera relative to it
            double x = Mth.lerp(partialTicks, e.xo, e.getX());
            double y = Mth.lerp(partialTicks, e.yo, e.getY());
            double z = Mth.lerp(partialTicks, e.zo, e.getZ());
            poseStack.pushPose();
            // Geometry is built relative to the camera, matching the vertex positions the pose
            // expects.
            poseStack.translate(x - camera.x, y - camera.y, z - camera.z);
            // The camera is passed relative to the interpolated funnel base, the same frame as the
            // translated pose.
            draw(e, poseStack.last(), vc, partialTicks, y, camera.subtract(x, y, z));
            poseStack.popPose();
        }
    }

    /** Tornadoes queued for rendering; emptied by {@link #clearQueue}. */
    private static final List<TornadoEntity> QUEUE = new ArrayList<>();

    /**
     * This returns the live list, and callers fill it directly.
     */
    public static List<TornadoEntity> queued() { return QUEUE; }

    /** Whether the highest funnel detail, and with it the cinematic path, is
     *  selected. */
    public static boolean cinematic() {
        return ClientConfig.FUNNEL_DETAIL.get() >= 4;
    }

    /** The funnel texture for the current detail level. */
    public static Identifier texture() {
        return cinematic() ? TEXTURE_HD : TEXTURE;
    }

    /** Recompute the frame's environment look. Called from {@link #draw} with
     *  the camera-relative funnel centre; only active on the cinematic path. */
    private static void look(Vec3 camRel) {
        if (!cinematic()) {
            lookLight = 1f;
            lookHaze = 0f;
            return;
        }
        // Negating the camera-relative centre gives the horizontal direction from the camera to
        // the funnel.
        double dx = -camRel.x;
        double dz = -camRel.z;
        double len = Math.sqrt(dx * dx + dz * dz);
        // Daylight factor from the sun angle; at night it clamps to zero.
        float day = Mth.clamp(Mth.cos(sunAngle) * 2f + 0.3f, 0f, 1f);
        float sx = -Mth.sin(sunAngle);
        // looking toward the sun darkens the backlit funnel
        float dot = len < 1.0e-3 ? 0f : (float) (dx / len) * sx;
        // With a dot product in -1..1, this ranges from 0.68, when the camera looks toward the
        // sun, to 1.32 when the sun is behind it. At night it stays at 1.
        lookLight = 1f - 0.32f * dot * day;
        // distance haze: none inside 80 blocks, rising towards 0.7 further out
        lookHaze = (float) (1.0 - Math.exp(-Math.max(0.0, len - 80.0) / 1300.0)) * 0.7f;
    }

    public static void clearQueue() {
        QUEUE.clear();
    }

    /**
     * Every variant not listed here, including the default one, uses CLASSIC.
     */
    private static Palette palette(TornadoVariant v) {
        return switch (v) {
            case FIRENADO -> FIRE;
            case WATERSPOUT -> WATER;
            case ROPE -> ROPE;
            case WEDGE -> WEDGE;
            case LANDSPOUT -> LANDSPOUT;
            case EL_RENO -> EL_RENO;
            default -> CLASSIC;
        };
    }

    private static void draw(TornadoEntity e, PoseStack.Pose pose, VertexConsumer vc,
                             float partialTicks, double y, Vec3 camRel) {
        float scale = e.getScale();
        float time = e.level().getGameTime() + partialTicks;
        float height = (float) (e.getFunnelTopY() - y);
        float core = e.getCoreRadius();
        TornadoVariant variant = e.getVariant();
        Palette pal = palette(variant);
        // funnel opacity grows with scale and is weighted by the palette alpha
        float fade = Math.min(1f, scale * 1.5f) * pal.alpha;
        look(camRel);

        // A multivortex with no sub-vortices is drawn as a single ordinary funnel.
        if (e instanceof MultivortexEntity m && m.getSubVortexCount() > 0) {
            // a faint wide core plus smaller sub-vortices orbiting it
            drawFunnel(vc, pose, e, core * 0.90f, height, time, pal,
                    fade * 0.6f, 0f, 0f, 1f, false, camRel);
            float orbitR = m.getSubOrbitRadius();
            for (int i = 0; i < m.getSubVortexCount(); i++) {
                float ang = m.getSubVortexAngle(i, time);
                // Sub-vortices are shorter, spin 1.4 times faster, sway less, use the static
                // radius profile and have no ground gap.
                drawFunnel(vc, pose, e, m.getSubVortexCore(), height * 0.55f, time * 1.4f, pal,
                        fade * 0.95f,
                        Mth.cos(ang) * orbitR, Mth.sin(ang) * orbitR,
                        0.55f, true, camRel);
            }
        } else {
            drawFunnel(vc, pose, e, core, height, time, pal, fade, 0f, 0f, 1f, false, camRel);
        }

        // swirling ground dust around the base
        float debrisMul = variant == TornadoVariant.ROPE || variant == TornadoVariant.LANDSPOUT ? 0.5f : 1f;
        // the cinematic path thins the ground debris
        if (cinematic()) debrisMul *= 0.45f;
        float gv = -time * e.getSpinSpeed() * e.spinDirection() * 0.4f;
        FunnelMesh.cylinder(vc, pose, 0f, -0.5f, 0f, core * 0.9f, core * 1.35f, core * 1.75f,
                pal.dr, pal.dg, pal.db, 0.32f * fade * debrisMul, 0f, gv, time * 0.01f, SKY_LIGHT);
        FunnelMesh.cylinder(vc, pose, 0f, -0.5f, 0f, core * 0.5f, core * 1.1f, core * 1.3f,
                pal.dr, pal.dg, pal.db, 0.40f * fade * debrisMul, 0.05f, gv * 1.6f, time * 0.02f, SKY_LIGHT);

        // === contact point & debris skirt ===
        // A dark touchdown disc and spinning debris rings at the base; skipped
        // for waterspouts.
        if (variant != TornadoVariant.WATERSPOUT) {
            // dark touchdown disc
            FunnelMesh.annulus(vc, pose, 0f, 0.08f, 0f, 0f, core * 2.6f, 0f,
                    0f, 0f, 0f, 0.30f * fade, 0f, SKY_LIGHT);
            // debris skirt: two rings spinning with the funnel
            float donut = -time * e.getSpinSpeed() * e.spinDirection() * 0.6f;
            FunnelMesh.annulus(vc, pose, 0f, 0.45f, 0f, core * 0.6f, core * 2.4f, -0.6f,
                    pal.dr, pal.dg, pal.db, 0.50f * fade * debrisMul, donut, SKY_LIGHT);
            FunnelMesh.annulus(vc, pose, 0f, 1.60f, 0f, core * 0.8f, core * 2.0f, -1.2f,
                    pal.dr * 1.1f, pal.dg * 1.1f, pal.db * 1.1f, 0.30f * fade * debrisMul,
                    donut * 1.5f, SKY_LIGHT);
        }

        // el reno: a wide pale column around the whole funnel
        if (variant == TornadoVariant.EL_RENO) {
            // This column spans the full funnel height.
            FunnelMesh.cylinder(vc, pose, 0f, -0.5f, 0f, height, core * 1.9f, core * 2.6f,
                    0.55f, 0.58f, 0.62f, 0.28f * fade,
                    0.12f * fade, -time * 0.002f, -time * 0.03f, SKY_LIGHT);
        }
    }

    private static void drawFunnel(VertexConsumer vc, PoseStack.Pose pose, TornadoEntity e,
                                   float coreR, float height, float time, Palette pal,
                                   float alphaMul, float baseX, float baseZ, float swayMul,
                                   boolean defaultProfile, Vec3 camRel) {
        // The floor of 0.01 guards against division by a zero core radius. For example, a sub-core
        // of 1.5 against an entity core of 6 scales the entity's radius profile by 0.25.
        float coreScale = coreR / Math.max(0.01f, e.getCoreRadius());
        boolean cine = cinematic();
        // The config value is clamped to 1..4, so any detail below 1 uses the first row and any
        // value above 4 uses the last. Because cinematic() tests for at least 4, the cinematic
        // arrays are always paired with the last row. That row asks for 4 shells, which matches
        // the length of the CINE arrays, while the other rows ask for at most 3, which matches the
        // SHELL arrays. A row with more shells than its arrays would index past their end.
        int[] d = DETAIL[Mth.clamp(ClientConfig.FUNNEL_DETAIL.get(), 1, 4) - 1];
        int SEG_V = d[0];
        int SEG_A = d[1];
        int shells = d[2];
        float[] radiusMul = cine ? CINE_RADIUS : SHELL_RADIUS;
        float[] shellMul = cine ? CINE_ALPHA : SHELL_ALPHA;
        float[] spinMul = cine ? CINE_SPIN : SHELL_SPIN;
        // The sheath reaches 0.12 + 0.06 × intensity of the height, capped at intensity 5. For
        // example, intensity 3 gives 0.30 and the maximum is 0.42.
        float sheath = cine && !pal.glowingCore && e.getVariant() != TornadoVariant.WATERSPOUT
                ? 0.12f + 0.06f * Math.min(5f, e.getIntensity()) : 0f;
        float dir = e.spinDirection();
        float sx = -Mth.sin(sunAngle);   // sun direction along x for side shading
        // weak tornadoes leave a gap above the ground (see gapAlpha);
        // sub-vortices on the default profile have none
        float conv = defaultProfile ? 0f : Math.max(0f, (3f - e.getIntensity()) / 3f) * 0.22f;

        for (int s = 0; s < shells; s++) {
            float spin = time * e.getSpinSpeed() * dir * spinMul[s];
            // texture scrolls around the funnel axis with the spin
            float uBase = -spin / Mth.TWO_PI * 2f;
            // slow vertical scroll, faster for outer shells
            float vBase = -time * 0.012f * (s + 1);
            // the glowing core shell is drawn at full brightness
            boolean glow = pal.glowingCore && s == 0;
            // The glowing core shell uses full block and sky light, so it stays lit in darkness.
            int light = glow ? LightCoordsUtil.pack(15, 15) : SKY_LIGHT;

            for (int i = 0; i < SEG_V; i++) {
                double t0 = (double) i / SEG_V;
                double t1 = (double) (i + 1) / SEG_V;
                float r0 = (defaultProfile
                        ? TornadoEntity.funnelRadius(coreR, t0)
                        : e.funnelRadius(t0) * coreScale) * radiusMul[s];
                float r1 = (defaultProfile
                        ? TornadoEntity.funnelRadius(coreR, t1)
                        : e.funnelRadius(t1) * coreScale) * radiusMul[s];
                Vec3 sw0 = e.funnelOffset(t0, time).scale(swayMul);
                Vec3 sw1 = e.funnelOffset(t1, time).scale(swayMul);
                float y0 = (float) (t0 * height);
                float y1 = (float) (t1 * height);
                // The product can exceed 1, for example WEDGE's palette alpha of 1.25 on the 0.84
                // inner cinematic shell, so it is capped at 1.
                float a0 = Math.min(1f, shellMul[s] * alphaMul * heightAlpha(t0)
                        * gapAlpha(t0, conv));
                float a1 = Math.min(1f, shellMul[s] * alphaMul * heightAlpha(t1)
                        * gapAlpha(t1, conv));
                // Bands where both rings are practically transparent, such as inside the ground
                // gap, emit no quads.
                if (a0 <= 0.003f && a1 <= 0.003f) continue;

                float[] c0 = colour(pal, (float) t0, sheath, cine);
                float[] c1 = colour(pal, (float) t1, sheath, cine);

                // wispy debris detail scrolls upward enough to read as motion
                float v0 = (float) t0 * 4f + vBase;
                float v1 = (float) t1 * 4f + vBase;
                // cinematic helical twist of the texture up the column
                float twist = cine ? TWIST * dir : 0f;
                // The full twist of 1.6 in U equals 0.8 of a turn over the funnel height, since
                // one turn spans 2 in U.
                float twist0 = (float) t0 * twist;
                float twist1 = (float) t1 * twist;

                // ring centres including the sway offset
                float bx0 = baseX + (float) sw0.x, bz0 = baseZ + (float) sw0.z;
                float bx1 = baseX + (float) sw1.x, bz1 = baseZ + (float) sw1.z;

                for (int j = 0; j < SEG_A; j++) {
                    float ang0 = (float) j / SEG_A * Mth.TWO_PI;
                    float ang1 = (float) (j + 1) / SEG_A * Mth.TWO_PI;
                    float cos0 = Mth.cos(ang0), sin0 = Mth.sin(ang0);
                    float cos1 = Mth.cos(ang1), sin1 = Mth.sin(ang1);
                    // U runs from 0 to 2 around each ring, so the texture repeats twice around the
                    // circumference.
                    float us0 = (float) j / SEG_A * 2f + uBase;
                    float us1 = (float) (j + 1) / SEG_A * 2f + uBase;
                    // U coordinates twisted per ring
                    float tu0 = us0 + twist0, tu1 = us1 + twist0;
                    float tu0b = us0 + twist1, tu1b = us1 + twist1;

                    // per-quad rim deformation breaks up the tube into lumps
                    float n00 = r0 * turbulence(ang0, t0, time, dir, cine);
                    float n01 = r0 * turbulence(ang1, t0, time, dir, cine);
                    float n11 = r1 * turbulence(ang1, t1, time, dir, cine);
                    float n10 = r1 * turbulence(ang0, t1, time, dir, cine);

                    // Side shading ranges from 0.68 to 1.0 here and from 0.36 to 1.0 on the
                    // cinematic path.
                    float l0 = 0.84f + 0.16f * cos0 * sx;
                    float l1 = 0.84f + 0.16f * cos1 * sx;
                    // view-angle feather: quads seen edge-on fade out
                    float f00 = 1f, f01 = 1f, f11 = 1f, f10 = 1f;
                    if (cine) {
                        // stronger sun-side shading on the cinematic path
                        l0 = 0.68f + 0.32f * cos0 * sx;
                        l1 = 0.68f + 0.32f * cos1 * sx;
                        f00 = edge(camRel, bx0 + cos0 * n00, y0, bz0 + sin0 * n00, cos0, sin0);
                        f01 = edge(camRel, bx0 + cos1 * n01, y0, bz0 + sin1 * n01, cos1, sin1);
                        f11 = edge(camRel, bx1 + cos1 * n11, y1, bz1 + sin1 * n11, cos1, sin1);
                        f10 = edge(camRel, bx1 + cos0 * n10, y1, bz1 + sin0 * n10, cos0, sin0);
                    }
                    // The four vertices are emitted in order around the quad: lower ring at ang0
                    // and ang1, then upper ring at ang1 and ang0. Normals are horizontal and point
                    // outward.
                    FunnelMesh.vertex(vc, pose, bx0 + cos0 * n00, y0, bz0 + sin0 * n00, applyLook(c0[0] * l0, hazeR, tintR), applyLook(c0[1] * l0, hazeG, tintG), applyLook(c0[2] * l0, hazeB, tintB), a0 * f00, tu0, v0, light, cos0, 0f, sin0);
                    FunnelMesh.vertex(vc, pose, bx0 + cos1 * n01, y0, bz0 + sin1 * n01, applyLook(c0[0] * l1, hazeR, tintR), applyLook(c0[1] * l1, hazeG, tintG), applyLook(c0[2] * l1, hazeB, tintB), a0 * f01, tu1, v0, light, cos1, 0f, sin1);
                    FunnelMesh.vertex(vc, pose, bx1 + cos1 * n11, y1, bz1 + sin1 * n11, applyLook(c1[0] * l1, hazeR, tintR), applyLook(c1[1] * l1, hazeG, tintG), applyLook(c1[2] * l1, hazeB, tintB), a1 * f11, tu1b, v1, light, cos1, 0f, sin1);
                    FunnelMesh.vertex(vc, pose, bx1 + cos0 * n10, y1, bz1 + sin0 * n10, applyLook(c1[0] * l0, hazeR, tintR), applyLook(c1[1] * l0, hazeG, tintG), applyLook(c1[2] * l0, hazeB, tintB), a1 * f10, tu0b, v1, light, cos0, 0f, sin0);
                }
            }
        }
    }

    /** Colour at height t: the base-to-top palette gradient. The cinematic
     *  path adds a dust-coloured sheath near the base, a brighter middle and a
     *  darker top. */
    private static float[] colour(Palette pal, float t, float sheath, boolean cine) {
        float r = Mth.lerp(t, pal.br, pal.tr);
        float g = Mth.lerp(t, pal.bg, pal.tg);
        float b = Mth.lerp(t, pal.bb, pal.tb);
        if (cine) {
            if (sheath > 0f && t < sheath) {
                float k = 1f - t / sheath;
                // The smoothstep falloff peaks at 0.75 at the base, so the base is 75 percent
                // dust, dimmed to 80 percent, and the mix fades to nothing at the sheath height.
                k = k * k * (3f - 2f * k) * 0.75f;
                r = Mth.lerp(k, r, pal.dr * 0.8f);
                g = Mth.lerp(k, g, pal.dg * 0.8f);
                b = Mth.lerp(k, b, pal.db * 0.8f);
            }
            // The middle brightens by up to 12 percent at t = 0.5, and above t = 0.8 the colour
            // darkens linearly to 65 percent at the top.
            float u = 1f + 0.12f * Mth.sin(Mth.clamp(t, 0f, 1f) * Mth.PI);
            float top = 1f - 0.35f * Mth.clamp((t - 0.8f) / 0.2f, 0f, 1f);
            r *= u * top;
            g *= u * top;
            b *= u * top;
        }
        // The mid-height boost can push a channel above 1, so each channel is capped.
        return new float[]{Math.min(1f, r), Math.min(1f, g), Math.min(1f, b)};
    }

    /** Rim view-angle feather: fades quads the camera sees edge-on, softening
     *  the funnel's silhouette. */
    private static float edge(Vec3 camRel, float x, float y, float z, float nx, float nz) {
        double vx = camRel.x - x, vy = camRel.y - y, vz = camRel.z - z;
        double vlen = Math.sqrt(vx * vx + vy * vy + vz * vz);
        // A camera at the vertex has no view direction, so the vertex stays fully opaque.
        if (vlen < 1.0e-3) return 1f;
        // |dot| of the horizontal rim normal with the view direction
        float d = (float) Math.abs((vx * nx + vz * nz) / vlen);
        // sqrt keeps most rims solid; only near edge-on quads actually thin out
        return 0.12f + 0.88f * (float) Math.sqrt(d);
    }

    /** Rim-radius breakup from a few travelling sine waves so the tube does
     *  not read as a clean cone. The cinematic path damps these and adds
     *  finer, faster bands. */
    private static float turbulence(float angle, double t, float time, float dir, boolean cine) {
        double k = cine ? 0.55 : 1.0;
        // Outside the cinematic path the three waves add up to ±0.16, so the radius varies between
        // 0.84 and 1.16 of its profile value.
        double n = 1.0 + k * (0.07 * Math.sin(angle * 3.0f + t * 9.0 - time * 0.08 * dir)
                + 0.05 * Math.sin(angle * 7.0f - t * 21.0 + time * 0.13 * dir)
                + 0.04 * Math.sin(t * 31.0 + time * 0.05));
        if (cine) {
            n += 0.045 * Math.sin(t * 46.0 - time * 0.22)
                    * (0.6 + 0.4 * Math.sin(angle * 2.0f + time * 0.05 * dir))
                    + 0.025 * Math.sin(angle * 11.0f + t * 37.0 - time * 0.30 * dir);
        }
        return (float) n;
    }

    /** Apply the frame look to a colour component: tint, sun lighting, and
     *  distance haze mixed toward the haze colour. */
    private static float applyLook(float c, float haze, float tint) {
        c *= lookLight * tint;
        // This is a linear mix toward the haze colour weighted by lookHaze, and it is applied
        // after light and tint.
        return c + (haze - c) * lookHaze;
    }

    /** Hides the funnel below the gap height and fades it in just above it. */
    private static float gapAlpha(double t, float gap) {
        if (gap <= 0f) return 1f;
        // This is a smoothstep over 0.08 of the height. With a gap of 0.11, the funnel is
        // invisible below t = 0.11 and fully opaque from t = 0.19.
        float g = (float) Mth.clamp((t - gap) / 0.08, 0.0, 1.0);
        return g * g * (3f - 2f * g);
    }

    /** Fades the funnel in at the base and partly out at the top. */
    private static float heightAlpha(double t) {
        // The funnel ramps in over the bottom 3 percent of its height, and over the top 20 percent
        // it eases down to 45 percent opacity.
        float in = (float) Mth.clamp(t / 0.03, 0.0, 1.0);
        float out = (float) Mth.clamp((t - 0.80) / 0.20, 0.0, 1.0);
        return in * (1f - 0.55f * out * out * (3f - 2f * out));
    }
}
