/*
 * Builds a per-frame list of textured cloud puffs and submits them for drawing. The puffs come
 * from synced weather (storms, hurricanes, volcano vents, fronts, tsunami spray and a drifting
 * fair-weather deck) and from nearby tornado entities. onSubmit is the entry point. It refreshes
 * the shared sun, tint and haze values, then clears and refills the static PUFFS list through the
 * add/puff helpers. It sorts that list far to near and cuts it at the nearest funnel's distance,
 * so the far half, the queued tornadoes and the near half go out on collector orders 0, 1 and 2.
 * Each puff becomes a camera-facing card, a vertical card or, in cinematic mode when close, a lit
 * ellipsoid mesh; seeded Random instances keep layouts repeatable frame to frame.
 */
package com.evberel.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.evberel.ClientConfig;
import com.evberel.EvbeRel;
import com.evberel.client.ClientWeatherState;
import com.evberel.client.Perf;
import com.evberel.disaster.Volcano;
import com.evberel.entity.TornadoEntity;
import com.evberel.entity.TornadoVariant;
import com.evberel.network.WeatherSyncPayload;
import com.evberel.weather.ForcedWeather;
import com.evberel.weather.StormStage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Renders storm, hurricane, front, volcano and fair-weather clouds as textured puffs drawn in
 * back-to-front translucent batches, with the tornado funnels submitted between the halves.
 */
public final class StormCloudRenderer {

    /**
     * Texture for non-cinematic mode; emit splits it into a 2x2 grid of cells, one per puff
     * variant.
     */
    public static final Identifier PUFF = EvbeRel.id("textures/environment/cloud_puff.png");
    /**
     * Texture for cinematic mode. Flat cards read only its left half (cells 0.25 wide), while
     * solid meshes sample the right half through solidVertex.
     */
    public static final Identifier CLOUD_ATLAS = EvbeRel.id("textures/environment/cloud_atlas_hd.png");
    /**
     * The limit is multiplied by Perf.quality() in puff, so a quality of 0.5 gives solid meshes
     * only within 210 blocks.
     */
    private static final double SOLID_RANGE = 420d; // cinematic mode: full billow shading inside this

    /**
     * dist holds the squared camera distance and is the sort key. r, g and b are already clamped
     * to 0..1. variant selects one of four texture cells, and rot is the in-view-plane angle in
     * radians.
     */
    private record Puff(double x, double y, double z, float w, float h, float r, float g, float b, float a,
                        int variant, float rot, boolean upright, double dist, boolean solid) {}

    /**
     * Rebuilt on every onSubmit call. The submitted lambdas work on copies, so the next frame's
     * clear cannot change geometry that is already queued.
     */
    private static final List<Puff> PUFFS = new ArrayList<>();
    /**
     * Cached cinematic flag for the current frame; puff, addStorm and onSubmit all read it.
     */
    private static boolean cine;
    /**
     * The sun direction lies in the X-Y plane, and these defaults apply before the first frame
     * runs. dayK scales the sunlit term and sunsetK scales the warm tint; both are set once per
     * frame in onSubmit.
     */
    private static float sunDX, sunDY = 1f, dayK = 1f, sunsetK;
    /**
     * lightning sets this and puff reads it. It is zeroed at the start of each frame and again at
     * the end of every addStorm call, so only puffs added by the storm that struck pick up the
     * glow.
     */
    private static float flashStrength;
    /**
     * Falloff radius of the flash glow; it is the width of the Gaussian in puff.
     */
    private static float flashRadius;
    /**
     * Centre of the current strike, in world coordinates.
     */
    private static double flashX, flashY, flashZ;

    private StormCloudRenderer() {}

    /**
     * Runs once per custom-geometry event, rebuilding every puff from scratch. The order matters:
     * the queue, sun values and haze must be ready before any add call, because puff bakes them
     * into each colour.
     */
    public static void onSubmit(SubmitCustomGeometryEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // With no level, nothing is gathered or submitted, and the tornado queue keeps whatever it
        // held.
        if (mc.level == null) return;

        // Partial tick, used to interpolate entity positions between ticks.
        float pt = mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        Camera camera = mc.gameRenderer.mainCamera();
        // Every puff position is later made relative to this point in emit, so geometry is built
        // in camera space.
        Vec3 camPos = event.getLevelRenderState().cameraRenderState.pos;
        SubmitNodeCollector collector = event.getSubmitNodeCollector();
        PoseStack ps = event.getPoseStack();
        // the funnel renderer shades from the same sun angle as the sky
        float sunAngle = event.getLevelRenderState().skyRenderState.sunAngle;
        com.evberel.client.render.TornadoRenderer.sunAngle = sunAngle;

        // Game time in ticks plus the fraction; every animation phase below derives from it.
        float time = mc.level.getGameTime() + pt;
        // The sync age is clamped to 0..60 ticks, so extrapolated motion stops one 60-tick span
        // after the last weather packet.
        com.evberel.client.render.TsunamiRenderer.render(ps, collector, camPos,
                com.evberel.client.ClientWeatherState.latest,
                Math.max(0f, Math.min(60f, time - com.evberel.client.ClientWeatherState.lastSyncTime)), time);

        // gather nearby tornadoes first; they are drawn in their own batch between the cloud halves
        TornadoRenderer.clearQueue();
        for (net.minecraft.world.entity.Entity e : mc.level.entitiesForRendering()) {
            // Funnels that have almost vanished are skipped, as are any beyond 768 blocks; the
            // test compares squared distances to avoid a square root.
            if (e instanceof TornadoEntity t && !t.isRemoved() && t.getScale() > 0.01f
                    && t.distanceToSqr(camPos) < 768d * 768d) {
                TornadoRenderer.queued().add(t);
            }
        }

        // Cleared before any add call, so nothing from the last frame survives.
        PUFFS.clear();
        cine = TornadoRenderer.cinematic();
        // sun position from the real sky state
        sunDX = -Mth.sin(sunAngle);
        sunDY = Mth.cos(sunAngle);
        // Examples: sunDY = 0 at the horizon gives 0.3, sunDY of 0.35 or more gives 1, and sunDY
        // of -0.15 or less gives 0.
        dayK = Mth.clamp(sunDY * 2f + 0.3f, 0f, 1f);
        // The value peaks at 1 with the sun on the horizon and drops to 0 once |sunDY| reaches
        // 0.3125. The -0.3 guard cuts it off slightly early below the horizon, where -0.29 still
        // gives about 0.07. daylight reads sunsetK, so this line must come before the sky colour
        // is computed.
        sunsetK = cine && sunDY > -0.3f ? Mth.clamp(1f - Math.abs(sunDY) * 3.2f, 0f, 1f) : 0f;
        // warm sunset tint shared with the funnel renderer
        TornadoRenderer.tintR = 1f;
        // At full sunset the tint becomes (1, 0.78, 0.6).
        TornadoRenderer.tintG = 1f - 0.22f * sunsetK;
        TornadoRenderer.tintB = 1f - 0.4f * sunsetK;

        // daylight sky color the puffs are tinted with
        Vec3 sky = daylight(sunAngle);
        // Clears any flash left from the last frame, so the tornado puffs added next are not lit
        // by a stale strike.
        flashStrength = 0f;
        // horizon haze color distant puffs fade toward in cinematic mode
        TornadoRenderer.hazeR = (float) sky.x * 0.74f;
        TornadoRenderer.hazeG = (float) sky.y * 0.81f;
        TornadoRenderer.hazeB = (float) sky.z * 0.92f;
        // Holds the squared distance to the closest funnel axis, or -1 when no tornado is queued.
        double nearestFunnel = -1;
        for (TornadoEntity t : TornadoRenderer.queued()) {
            // Tornado puffs go into PUFFS before the weather puffs, but the sort below places
            // everything by distance anyway.
            addTornadoCollar(t, camPos, time, sky, pt);
            addDebrisCloud(t, camPos, time, sky, pt);
            if (cine) addCinematic(t, camPos, time, sky, pt);
            double tx = Mth.lerp(pt, t.xo, t.getX());
            double ty = Mth.lerp(pt, t.yo, t.getY());
            double tz = Mth.lerp(pt, t.zo, t.getZ());
            // The camera height is clamped between the funnel base and its top, so this measures
            // to the nearest point on the vertical axis. For example, a camera at y 70 beside a
            // funnel spanning 64 to 150 gets a purely horizontal distance. It stays squared to
            // match Puff.dist.
            double d = camPos.distanceToSqr(tx, Mth.clamp(camPos.y, ty, t.getFunnelTopY()), tz);
            if (nearestFunnel < 0 || d < nearestFunnel) nearestFunnel = d;
        }

        WeatherSyncPayload weather = ClientWeatherState.latest;
        // Clamped the same way as the tsunami call, so every system is extrapolated from the same
        // sync age.
        float sinceSync = Math.max(0f, Math.min(60f, time - ClientWeatherState.lastSyncTime));

        // Weather-driven clouds need both the config switch and at least one received payload.
        if (ClientConfig.STORM_CLOUDS.get() && weather != null) {
            float dir = weather.southern() ? -1f : 1f; // Coriolis: hemispheres spin opposite ways
            for (WeatherSyncPayload.Storm s : weather.storms()) addStorm(s, camPos, time, sinceSync, sky, dir);
            for (WeatherSyncPayload.Cyclone c : weather.hurricanes()) addHurricane(c, camPos, time, sinceSync, sky);
            for (WeatherSyncPayload.Vent v : weather.volcanoes()) addVolcanoPlume(v, camPos, time, sky);
            for (WeatherSyncPayload.Front f : weather.fronts()) addFront(f, camPos, sinceSync, sky);
        }
        // Tsunami spray only appears in cinematic mode.
        if (cine && weather != null) {
            for (WeatherSyncPayload.Wave w : weather.tsunamis()) addTsunamiSpray(w, camPos, time, sinceSync, sky);
        }
        // Weather may still be null here; addFairWeather then uses the configured cover alone.
        if (ClientConfig.REPLACE_VANILLA_CLOUDS.get()) {
            addFairWeather(weather, camPos, time, sinceSync, sky, mc.level.getRainLevel(pt));
        }

        // back-to-front so the storm cloud mass layers correctly
        PUFFS.sort((a, b) -> Double.compare(b.dist, a.dist));

        // Both card batches share one render type, whose texture depends on the cinematic flag.
        RenderType type = ModRenderTypes.cloud(cine ? CLOUD_ATLAS : PUFF);
        // Copied into a local because the lambdas run after this method returns and must not see a
        // later change to cine.
        boolean atlas = cine;
        // Copies of the camera axes, taken so the deferred lambdas keep this frame's orientation.
        Vector3f left = new Vector3f(camera.leftVector());
        Vector3f up = new Vector3f(camera.upVector());

        // two batches so the tornadoes (their own vapor pass) sort correctly between them:
        // clouds beyond the nearest funnel draw first, closer ones after the funnel
        int split = 0;
        // The split index is the first puff no farther away than the nearest funnel. With no
        // tornado it stays 0, so every puff goes into the order-2 batch.
        if (nearestFunnel >= 0) {
            while (split < PUFFS.size() && PUFFS.get(split).dist > nearestFunnel) split++;
        }
        // Snapshot copies, because PUFFS is cleared and reused on the next call.
        List<Puff> backPuffs = List.copyOf(PUFFS.subList(0, split));
        List<Puff> frontPuffs = List.copyOf(PUFFS.subList(split, PUFFS.size()));
        if (!backPuffs.isEmpty()) {
            // Order 0 draws first: the far clouds behind the funnels.
            collector.order(0).submitCustomGeometry(ps, type, (pose, vc) -> {
                for (Puff p : backPuffs) emit(vc, pose, camPos, left, up, p, atlas);
            });
        }
        // tornadoes on their own order BETWEEN the halves: far clouds (and the sky) behind,
        // near clouds in front
        if (!TornadoRenderer.queued().isEmpty()) {
            // Copied because the queue is cleared again at the start of the next onSubmit.
            List<TornadoEntity> funnels = List.copyOf(TornadoRenderer.queued());
            collector.order(1).submitCustomGeometry(ps, ModRenderTypes.vapor(TornadoRenderer.texture()), (pose, vc) -> {
                // A fresh stack is seeded with the pose handed to the callback, because
                // TornadoRenderer.draw expects a PoseStack.
                PoseStack local = new PoseStack();
                local.last().set(pose);
                TornadoRenderer.draw(funnels, local, vc, camPos, pt);
            });
        }
        if (!frontPuffs.isEmpty()) {
            // Order 2 draws the near clouds after the funnels so they cover them.
            collector.order(2).submitCustomGeometry(ps, type, (pose, vc) -> {
                for (Puff p : frontPuffs) emit(vc, pose, camPos, left, up, p, atlas);
            });
        }
    }

    /** Daylight sky color for the sun angle, warmed toward sunset. */
    private static Vec3 daylight(float sunAngle) {
        // At noon with no sunset the result is (1, 1, 1). At night day is 0, giving (0.1, 0.1,
        // 0.15). The offset of 0.5 keeps full brightness until cos drops below 0.25.
        float day = Mth.clamp(Mth.cos(sunAngle) * 2f + 0.5f, 0f, 1f);
        return new Vec3(day * 0.9f + 0.1f, (day * 0.9f + 0.1f) * (1f - 0.26f * sunsetK),
                (day * 0.85f + 0.15f) * (1f - 0.45f * sunsetK));
    }

    /**
     * Returns the base shade for a storm stage and energy. For RAIN, energy 1 gives 0.77. Other
     * stages give 0.86 at energy 0, 0.74 at 0.3 and 0.46 at 1, with a floor of 0.45.
     */
    private static float stormShade(StormStage stage, float energy) {
        if (stage == StormStage.RAIN) return 0.92f - energy * 0.15f;
        return Math.max(0.45f, 0.74f - (energy - 0.3f) * 0.4f);
    }

    private static void addFairWeather(WeatherSyncPayload weather, Vec3 cam, float time, float sinceSync, Vec3 sky, float vanillaRain) {
        // The grid slides 0.04 blocks per tick along the wind angle, which makes the whole deck
        // drift.
        double wind = ClientWeatherState.windAngle();
        double driftX = Math.cos(wind) * time * 0.04;
        double driftZ = Math.sin(wind) * time * 0.04;
        // Puffs are placed only in cells whose centres fall within this many blocks, horizontally,
        // of the camera.
        int range = ClientConfig.CLOUD_RANGE.get();

        // forced weather overrides the coverage; the overcast states also darken the deck
        float cover = (float) (double) ClientConfig.CLOUD_COVER.get();
        // Acts as a cap on shade; only the forced overcast states lower it.
        float forcedShade = 1f;
        if (weather != null) {
            // THUNDER sets cover above 1, so even the lowest climate patch (1.1 - 0.3 = 0.8) fills
            // most cells.
            switch (ForcedWeather.byId(weather.forcedWeather())) {
                case SUN -> cover = 0.12f;
                case CLOUDY -> { cover = 0.9f; forcedShade = 0.9f; }
                case RAIN -> { cover = 0.97f; forcedShade = 0.80f; }
                case THUNDER -> { cover = 1.1f; forcedShade = 0.52f; }
                // Any other forced state keeps the configured cover and shade.
                default -> {}
            }
        }

        // The cell indices are in the drifted frame, so a given cell moves with the wind instead
        // of staying at one world position. These bounds span the square around the camera, and
        // the circle test below trims it.
        int c0x = Mth.floor((cam.x - driftX - range) / 40.0), c1x = Mth.floor((cam.x - driftX + range) / 40.0);
        int c0z = Mth.floor((cam.z - driftZ - range) / 40.0), c1z = Mth.floor((cam.z - driftZ + range) / 40.0);
        double range2 = (double) range * range;
        for (int gx = c0x; gx <= c1x; gx++) {
            for (int gz = c0z; gz <= c1z; gz++) {
                // Converts the cell centre back to world coordinates by adding the drift back in.
                double cx = gx * 40 + 20 + driftX, cz = gz * 40 + 20 + driftZ;
                double dx = cx - cam.x, dz = cz - cam.z;
                // Cells outside the circular range are skipped.
                if (dx * dx + dz * dz > range2) continue;

                // The seed depends only on the cell indices, so each cell keeps the same cloud as
                // it drifts. The first draw decides whether the cell is filled at all.
                Random rnd = new Random(gx * 341873128712L + gz * 132897987541L + 25214903917L);
                // smooth climate field so the weather feature sits in patches, not checkerboards
                float local = cover + 0.30f * (float) (Math.sin(gx * 0.23 + Math.cos(gz * 0.17)) * Math.cos(gz * 0.21 - gx * 0.07));
                // vanilla rain dims the deck; nearby storms and hurricanes darken it further
                float shade = Math.min(forcedShade, 1f - vanillaRain * 0.15f);
                // Storms and hurricanes can only raise coverage and lower shade; when several
                // overlap, the strongest effect wins.
                if (weather != null) {
                    for (WeatherSyncPayload.Storm s : weather.storms()) {
                        // Storm centre extrapolated by its velocity over the sync age.
                        double sx = s.x() + s.vx() * sinceSync, sz = s.z() + s.vz() * sinceSync;
                        // Influence reaches 1.7 times the radius, with a minimum of 68 blocks from
                        // the 40 floor.
                        double reach = Math.max(40f, s.radius()) * 1.7;
                        double ts2 = (cx - sx) * (cx - sx) + (cz - sz) * (cz - sz);
                        if (ts2 > reach * reach) continue;
                        // At half the reach, f = 0.5. That raises coverage to at least 0.75 and
                        // sets shade halfway between 1 and the storm's shade plus 0.08.
                        float f = 1f - (float) (Math.sqrt(ts2) / reach);
                        local = Math.max(local, 0.5f + f * 0.5f);
                        shade = Math.min(shade, Mth.lerp(f, 1f, stormShade(StormStage.byId(s.stage()), s.energy()) + 0.08f));
                    }
                    for (WeatherSyncPayload.Cyclone h : weather.hurricanes()) {
                        double hx = h.x() + h.vx() * sinceSync, hz = h.z() + h.vz() * sinceSync;
                        double hd = Math.sqrt((cx - hx) * (cx - hx) + (cz - hz) * (cz - hz));
                        // Setting -1 empties the cell against every draw. A later hurricane can
                        // still raise it again through max, but later storms cannot, since they
                        // are all processed first.
                        if (hd < h.eye() * 1.3) { local = -1f; continue; } // the calm eye
                        if (hd < h.radius()) {
                            float f = 1f - (float) (hd / h.radius());
                            local = Math.max(local, 0.6f + f * 0.4f);
                            // Shade reaches its full 0.55 once the cell is within half the radius
                            // (f at least 0.5).
                            shade = Math.min(shade, Mth.lerp(Math.min(1f, f * 2f), 1f, 0.55f));
                        }
                    }
                }
                // The cell is filled with probability equal to local; values of 1 or more always
                // fill it.
                if (rnd.nextFloat() >= local) continue;

                // The cluster centre is jittered up to ±12 blocks from the cell centre.
                double ox = cx + (rnd.nextDouble() - 0.5) * 40 * 0.6, oz = cz + (rnd.nextDouble() - 0.5) * 40 * 0.6;
                // Each cluster gets 3 to 7 puffs with a base size of 10 to 18.
                int puffs = 3 + rnd.nextInt(5);
                float size = 10f + rnd.nextFloat() * 8f;
                for (int i = 0; i < puffs; i++) {
                    double px = ox + (rnd.nextDouble() - 0.5) * size * 2.2;
                    double pz = oz + (rnd.nextDouble() - 0.5) * size * 2.2;
                    // The deck sits at y 192 to 198, with the first puff raised 4 more to form a
                    // crown.
                    double py = 192 + rnd.nextDouble() * 6 + (i == 0 ? 4 : 0);
                    float ps = size * (0.7f + rnd.nextFloat() * 0.6f);
                    // Puffs are 1.25 times wider than tall, and shade varies by -6% to +2% per
                    // puff.
                    add(cam, px, py, pz, ps * 1.25f, ps, sky, shade * (0.94f + rnd.nextFloat() * 0.08f), 0.9f, rnd);
                }
            }
        }
    }

    /**
     * Adds one storm's base deck, rain shafts, and stage-dependent towers, anvil, mammatus and
     * wall cloud, all oriented along its direction of motion.
     */
    private static void addStorm(WeatherSyncPayload.Storm s, Vec3 cam, float time, float sinceSync, Vec3 sky, float dir) {
        double cx = s.x() + s.vx() * sinceSync;
        double cz = s.z() + s.vz() * sinceSync;
        double ddx = cx - cam.x, ddz = cz - cam.z;
        // Storms more than 1100 blocks away horizontally are skipped.
        if (ddx * ddx + ddz * ddz > 1100d * 1100d) return;

        // Seeded by storm id alone, so the layout stays fixed. All blocks below draw from this one
        // sequence, so inserting or removing a draw shifts every later puff.
        Random rnd = new Random(s.id() * 341873128712L + 132897987541L);
        // A radius floor of 30 keeps small storms visible.
        float radius = Math.max(30f, s.radius());
        float energy = s.energy();
        StormStage stage = StormStage.byId(s.stage());
        double speed = Math.sqrt(s.vx() * s.vx() + s.vz() * s.vz());
        // Unit forward vector; a storm that is nearly stationary points along +X.
        double fx = speed < 1e-4 ? 1 : s.vx() / speed, fz = speed < 1e-4 ? 0 : s.vz() / speed;
        // The forward vector rotated a quarter turn in the horizontal plane, used as the sideways
        // axis.
        double lx = -fz, lz = fx;
        float baseShade = stormShade(stage, energy);
        // Only supercells turn. dir reverses the rotation in the southern hemisphere.
        float spin = s.supercell() ? time * 0.0006f * dir : 0;

        // cinematic lightning flash for thunderstorms
        if (cine && stage.ordinal() >= StormStage.THUNDERSTORM.ordinal()) {
            // Sets the flash fields before any of this storm's puffs are added, so puff can light
            // them.
            lightning(s.id(), cx, cz, radius, energy, time);
        }

        // base deck, turning slowly for supercells
        int baseCount = Math.min(140, 35 + (int) (radius * 0.6f));
        // For example, radius 100 gives 35 + 60 = 95 puffs; the cap of 140 is reached at radius
        // 175.
        for (int i = 0; i < baseCount; i++) {
            double a = rnd.nextDouble() * Mth.TWO_PI + spin;
            // The square root spreads puffs evenly by area across the disc instead of crowding the
            // centre.
            double d = Math.sqrt(rnd.nextDouble()) * radius;
            float size = 16f + rnd.nextFloat() * 16f + radius * 0.06f;
            float shade = baseShade * (0.88f + rnd.nextFloat() * 0.18f);
            add(cam, cx + Math.cos(a) * d, 176 + rnd.nextFloat() * 9, cz + Math.sin(a) * d, size * 1.4f, size, sky, shade, 0.82f, rnd);
        }

        // rain shafts hanging under the leading part of the storm
        int shafts = 2 + (int) (energy * 4);
        // Energy 0 gives 2 shafts and energy 1 gives 6; the cast truncates, so energy 0.5 gives 4.
        for (int i = 0; i < shafts; i++) {
            // Shafts sit 0.05 to 0.65 radii ahead of the centre, on the leading side.
            double off = (0.05 + rnd.nextDouble() * 0.6) * radius;
            double side = (rnd.nextDouble() - 0.5) * radius * 0.9;
            double x = cx + fx * off + lx * side, z = cz + fz * off + lz * side;
            // This is a half-height. Centred at y 119.5, each shaft spans y 63 to 176, the base of
            // the deck.
            float h = 56.5f;
            float shade = baseShade * 0.9f;
            addUpright(cam, x, 63 + h, z, radius * (0.18f + rnd.nextFloat() * 0.15f), h, sky, shade, 0.18f + energy * 0.17f, rnd);
        }

        // Towers, the anvil and mammatus appear only from the THUNDERSTORM stage on.
        if (stage.ordinal() >= StormStage.THUNDERSTORM.ordinal()) {
            // cumulonimbus towers stacked over the core
            float towerH = 45 + energy * 110;
            // Towers cluster within 0.42 radii of the core.
            float towerR = radius * 0.42f;
            int towerCount = 25 + (int) (energy * 55);
            for (int i = 0; i < towerCount; i++) {
                // Raising a uniform value to the power 0.8 skews the height fraction toward the
                // top.
                float hf = (float) Math.pow(rnd.nextDouble(), 0.8);
                double a = rnd.nextDouble() * Mth.TWO_PI;
                // The column narrows toward its base, to 0.65 of the tower radius at hf = 0.
                double d = Math.sqrt(rnd.nextDouble()) * towerR * (0.65f + 0.35f * hf);
                double tilt = hf * towerH * 0.25; // lean downshear
                float size = 18f + rnd.nextFloat() * 22f;
                // Shade brightens with height, from 1.15 times the base shade at the bottom to 1
                // at the top.
                float shade = Mth.lerp(hf, baseShade * 1.15f, 1f) * (0.9f + rnd.nextFloat() * 0.12f);
                add(cam, cx + Math.cos(a) * d + fx * tilt, 186 + hf * towerH, cz + Math.sin(a) * d + fz * tilt, size, size, sky, shade, 0.9f, rnd);
            }
            // mature storms throw an anvil downwind
            if (energy > 0.4f) {
                int anvilCount = 25 + (int) (energy * 35);
                // The anvil is centred 0.6 radii downwind of the core.
                double ax = cx + fx * radius * 0.6, az = cz + fz * radius * 0.6;
                for (int i = 0; i < anvilCount; i++) {
                    // The along-track offset runs from -0.56 to +1.04 radii, so the anvil mostly
                    // extends ahead of the storm.
                    double along = (rnd.nextDouble() - 0.35) * radius * 1.6;
                    double across = (rnd.nextDouble() - 0.5) * radius * 1.2;
                    float size = 24f + rnd.nextFloat() * 22f;
                    add(cam, ax + fx * along + lx * across, 186 + towerH + rnd.nextFloat() * 8, az + fz * along + lz * across,
                            size * 1.6f, size * 0.7f, sky, 0.9f + rnd.nextFloat() * 0.1f, 0.72f, rnd);
                }
                // mammatus pouches hanging under the anvil
                if (cine && energy > 0.6f) {
                    // A separate Random keeps the main sequence the same whether mammatus are
                    // drawn or not, so toggling cinematic mode does not move the wall cloud.
                    Random mr = new Random(s.id() * 7703L + 11);
                    int mammatus = (int) (18 + energy * 22);
                    for (int i = 0; i < mammatus; i++) {
                        double along = (0.15 + mr.nextDouble() * 0.9) * radius * 1.3;
                        double across = (mr.nextDouble() - 0.5) * radius;
                        float size = 7f + mr.nextFloat() * 6f;
                        // Placed 4 to 8 blocks below the anvil base at 186 + towerH.
                        add(cam, ax + fx * along + lx * across, 182 + towerH - mr.nextFloat() * 4, az + fz * along + lz * across,
                                size, size * 0.9f, sky, 0.62f + mr.nextFloat() * 0.1f, 0.68f, mr);
                    }
                }
            }
        }

        // The wall cloud appears only from the WALL_CLOUD stage on.
        if (stage.ordinal() >= StormStage.WALL_CLOUD.ordinal()) {
            // wall cloud: low rotating lobe behind the core
            double wx = cx - fx * radius * 0.35 + lx * radius * 0.15;
            double wz = cz - fz * radius * 0.35 + lz * radius * 0.15;
            float wr = Math.max(20f, radius * 0.28f);
            // Turns about 20 times faster than the supercell base deck does.
            float ang = time * 0.012f * dir;
            for (int i = 0; i < 40; i++) {
                // 40 puffs are evenly spaced around the lobe, each jittered by up to 0.3 rad.
                double a = i / 40.0 * Mth.TWO_PI + ang + rnd.nextDouble() * 0.3;
                double d = wr * (0.25 + 0.75 * rnd.nextDouble());
                // Inner puffs hang up to 9 extra blocks, for a total of 4 to 23 blocks below the
                // deck at 176.
                double lower = 4 + rnd.nextDouble() * 10 + (1 - d / wr) * 9;
                float size = 10f + rnd.nextFloat() * 10f;
                add(cam, wx + Math.cos(a) * d, 176 - lower, wz + Math.sin(a) * d, size, size * 0.8f, sky, baseShade * 0.85f, 0.92f, rnd);
            }
        }
        // Ensures later systems are not lit by this storm's flash.
        flashStrength = 0f;
    }

    /** Spray over the crest band: foam puffs thrown up from the shoulder and falling behind the crest. */
    private static void addTsunamiSpray(WeatherSyncPayload.Wave w, Vec3 cam, float time, float sinceSync, Vec3 sky) {
        // The wave front is advanced along its direction by speed times the sync age.
        double fx = w.x() + w.dirX() * w.speed() * sinceSync;
        double fz = w.z() + w.dirZ() * w.speed() * sinceSync;
        double px = -w.dirZ(), pz = w.dirX(); // along the face
        float sea = w.seaY() + 0.9f;
        // One spray column every 6 blocks along the face, giving n + 1 columns in total.
        int n = (int) (w.width() / 6f);
        for (int i = 0; i <= n; i++) {
            // t runs from -0.5 to 0.5 across the width of the face.
            double t = (double) i / n - 0.5;
            double bx = fx + px * t * w.width(), bz = fz + pz * t * w.width();
            // only near the player
            if (cam.distanceToSqr(bx, cam.y, bz) > 500d * 500d) continue;
            // crest shape: only the middle shoulder throws spray
            float ends = (float) Math.min(1, (0.5 - Math.abs(t)) * 6);
            // ends is 1 wherever |t| is 1/3 or less and falls to 0 at the tips; |t| = 0.4 gives
            // 0.6.
            float crest = sea + w.height() * ends;
            // Seeded by column index and sea level, so each column keeps its puffs.
            Random rnd = new Random(i * 7919L + (long) (w.seaY() * 31));
            for (int k = 0; k < 3; k++) {
                // Each of the three puffs cycles every 40 ticks, from its own random starting
                // offset.
                float phase = Mth.frac(time / 40f + rnd.nextFloat()); // 0 at the crest, 1 spent
                double back = -2f - phase * 9f; // starts above the shoulder, falls behind the crest
                double up = 1f + phase * 4f + rnd.nextFloat() * 2f;
                float size = (2.5f + rnd.nextFloat() * 3f) * (0.6f + phase);
                float alpha = 0.6f * (1f - phase) * ends;
                // Faint puffs are skipped instead of being added at near-zero alpha.
                if (alpha < 0.03f) continue;
                // Passing card = true keeps spray as flat cards even within solid range. The blue
                // factor of 1.03 slightly cools the colour.
                puff(cam, bx + w.dirX() * back + px * (rnd.nextDouble() - 0.5) * 6,
                        crest + up,
                        bz + w.dirZ() * back + pz * (rnd.nextDouble() - 0.5) * 6,
                        size * 1.3f, size, sky, 0.97, 1.03, alpha,
                        rnd.nextInt(4), (rnd.nextFloat() - 0.5f) * 0.6f, false, true);
            }
        }
    }

    /** Frontal cloud bands: a low shelf along the line, a darker deck and rain curtains behind it. */
    private static void addFront(WeatherSyncPayload.Front f, Vec3 cam, float sinceSync, Vec3 sky) {
        // Builds a front as repeated 24-block segments along its band, each with shelf tiers, a
        // trailing deck and, on even segments, a rain curtain.
        float st = f.strength();
        // Fronts with strength below 0.05 draw nothing.
        if (st < 0.05f) return;
        double fx = f.x() + f.dirX() * f.speed() * sinceSync;
        double fz = f.z() + f.dirZ() * f.speed() * sinceSync;
        double lx = -f.dirZ(), lz = f.dirX(); // along the band
        // skip fronts nowhere near the player (also bounds the walk below)
        if (Math.abs((cam.x - fx) * f.dirX() + (cam.z - fz) * f.dirZ()) > 1100) return;
        // The camera's position measured along the band, relative to the front's centre point.
        double camAlong = (cam.x - fx) * lx + (cam.z - fz) * lz;
        int seg = 24;
        // Covers 700 blocks either side of the camera; camAlong = 0 gives segments -30 through 30.
        int i0 = (int) Math.floor((camAlong - 700) / seg), i1 = (int) Math.ceil((camAlong + 700) / seg);
        // Strength 1 darkens everything by a quarter.
        float darken = 1f - 0.25f * st;
        for (int i = i0; i <= i1; i++) {
            // Seeded per front and per segment index, so each segment looks the same every frame.
            Random rnd = new Random(f.id() * 9973L + i * 31337L);
            double a = i * seg + (rnd.nextDouble() - 0.5) * 8;
            // The jittered position must stay within the 700-block window and within half the
            // front's length on either side of its centre.
            if (Math.abs(a - camAlong) > 700 || 2 * a > f.length() || 2 * a < -f.length()) continue;
            // The wobble shifts each segment along the direction of motion, bending the line.
            double wobble = Math.sin(i * 0.37 + f.id()) * 18 + Math.sin(i * 0.11) * 30;
            double bx = fx + lx * a + f.dirX() * wobble;
            double bz = fz + lz * a + f.dirZ() * wobble;
            // Three shelf tiers, each set further back (6, 22, 38 blocks plus jitter) and 6 blocks
            // higher than the last.
            for (int tier = 0; tier < 3; tier++) {
                double back = 6 + tier * 16 + rnd.nextDouble() * 4;
                float size = 14 + tier * 4 + rnd.nextFloat() * 6;
                float shade = (0.5f + tier * 0.06f) * (0.9f + rnd.nextFloat() * 0.15f) * darken;
                addFlat(cam, bx - f.dirX() * back, 166 + tier * 6 + rnd.nextFloat() * 2,
                        bz - f.dirZ() * back, size * 1.5f, size * 0.36f, sky, shade, 0.92f, rnd);
            }
            // darker deck trailing the line
            for (int k = 0; k < 2; k++) {
                // Deck puffs trail 50 to 270 blocks behind the line.
                double back = 50.0 + rnd.nextDouble() * 220;
                float size = 22f + rnd.nextFloat() * 14;
                add(cam, bx - f.dirX() * back, 176 + rnd.nextFloat() * 8, bz - f.dirZ() * back,
                        size * 1.4f, size, sky, (0.48f + rnd.nextFloat() * 0.1f) * darken, 0.85f, rnd);
            }
            // every other segment: a rain curtain behind the line
            if ((i & 1) == 0) {
                // Curtains hang 30 to 190 blocks behind the line, spanning y 63 to 176 like the
                // storm shafts.
                double back = 30.0 + rnd.nextDouble() * 160;
                float h = 56.5f;
                addUpright(cam, bx - f.dirX() * back, 63 + h, bz - f.dirZ() * back, 26 + rnd.nextFloat() * 14, h, sky, 0.55f, 0.16f + 0.14f * st, rnd);
            }
        }
    }

    /** Lightning flash for a thunderstorm, picked by a hash over three-tick time buckets. */
    private static void lightning(int id, double cx, double cz, float radius, float energy, float time) {
        // Time is cut into 3-tick buckets, and each bucket may strike independently.
        long bucket = (long) (time / 3f);
        // Chance per bucket: 2% at energy 0, rising to 7% at energy 1.
        float chance = 0.02f + 0.05f * energy;
        float f = 0;
        long struck = -1;
        // Checks the current bucket and the two before it; the newest strike wins. A strike two
        // buckets old still glows at 0.18, so one flash fades over about 9 ticks.
        for (int back = 0; back < 3 && f == 0; back++) {
            if (hash01(id, bucket - back) < chance) {
                f = back == 0 ? 1f : back == 1 ? 0.45f : 0.18f; // double-flash follow-through
                struck = bucket - back;
            }
        }
        flashStrength = f;
        if (f <= 0) return;
        // the strike point is fixed for the whole bucket
        double a = hash01(id + 17, struck) * Mth.TWO_PI, d = Math.sqrt(hash01(id + 31, struck)) * radius * 0.7;
        // The offset uses a square root of the hash, which spreads strike points evenly over a
        // disc of 0.7 radii.
        flashX = cx + Math.cos(a) * d;
        flashZ = cz + Math.sin(a) * d;
        // Strikes sit from y 188 up to 40 times energy above that.
        flashY = 188 + hash01(id + 53, struck) * 40f * energy;
        // For example, radius 100 gives a glow radius of 80.
        flashRadius = radius * 0.55f + 25f;
    }

    /**
     * Deterministic hash of (seed, n) to a float in [0, 1). Equal inputs always give the same
     * value, which lets each bucket's strike be recomputed every frame without stored state.
     */
    private static float hash01(long seed, long n) {
        long h = seed * 0x9E3779B97F4A7C15L + n * 0xC2B2AE3D27D4EB4FL;
        h ^= h >>> 31;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 29;
        // The top 24 bits give 0 to 2^24 - 1, so the result is always below 1.
        return (h >>> 40) / (float) (1 << 24);
    }

    /** Dust and debris dome swirling out and up around the base of a funnel. */
    private static void addDebrisCloud(TornadoEntity t, Vec3 cam, float time, Vec3 sky, float pt) {
        // The dust colour depends on the funnel variant and multiplies the sky colour per channel.
        TornadoVariant v = t.getVariant();
        float r, g, b;
        switch (v) {
            case FIRENADO -> { r = 0.22f; g = 0.19f; b = 0.17f; }
            case WATERSPOUT -> { r = 0.92f; g = 0.95f; b = 1f; }
            case LANDSPOUT -> { r = 0.78f; g = 0.66f; b = 0.5f; }
            default -> { r = 0.62f; g = 0.5f; b = 0.37f; } // tan dust
        }
        float scale = t.getScale();
        // Funnels that are barely visible get no dust.
        if (scale < 0.05f) return;
        double x = Mth.lerp(pt, t.xo, t.getX()), y = Mth.lerp(pt, t.yo, t.getY()), z = Mth.lerp(pt, t.zo, t.getZ());
        float core = t.getCoreRadius(), intensity = t.getIntensity();
        boolean small = v == TornadoVariant.ROPE || v == TornadoVariant.LANDSPOUT;
        // Rope and landspout domes are 0.6 as wide and half as tall.
        float domeR = core * (1.6f + intensity * 0.35f) * (small ? 0.6f : 1f);
        float domeH = core * (0.8f + intensity * 0.3f) * (small ? 0.5f : 1f);
        // For example, intensity 2, a large variant, scale 0.67 or more, density 1 and quality 1
        // give 84 puffs.
        int count = (int) ((40f + intensity * 22f) * (small ? 0.5f : 1f) * Math.min(1f, scale * 1.5f) * (float) (double) ClientConfig.DUST_CLOUD_DENSITY.get() * Perf.quality());
        float dir = t.spinDirection();
        double camDist = Math.sqrt(cam.distanceToSqr(x, cam.y, z));
        for (int i = 0; i < count; i++) {
            // Seeded per puff index, so each puff keeps its own period and offset while its
            // position animates through time.
            Random rnd = new Random(t.getId() * 7919L + i * 104729L + 31);
            float seed = rnd.nextFloat();
            float period = 60f + rnd.nextFloat() * 50f;
            // p is the puff's looping age, from 0 to 1.
            float p = Mth.frac(time / period + seed);
            // each puff starts near the core and drifts outward and up over its life
            float r0 = core * (0.5f + rnd.nextFloat() * 0.8f);
            // The puff moves from its start radius r0 out to the dome edge as p grows.
            float radius = r0 + p * (domeR - r0);
            // Angular speed scales with core divided by radius, so outer puffs lag behind the
            // inner swirl.
            float angle = rnd.nextFloat() * Mth.TWO_PI
                    + dir * (time * t.getSpinSpeed() * 0.35f * (core / Math.max(core, radius))
                    + p * 2.0f);
            // The square root makes puffs rise fast early and slow near the top.
            float rise = domeH * (float) Math.sqrt(p) * (0.6f + rnd.nextFloat() * 0.6f);
            double px = x + Mth.cos(angle) * radius, pz = z + Mth.sin(angle) * radius;
            // Puffs at the dome edge sit up to 35% lower, which rounds the dome off.
            double py = y + 0.5 + rise * (1f - 0.35f * (radius / domeR));
            float size = (core * 0.35f + 3f) * (0.5f + p * 1.3f) * (0.8f + rnd.nextFloat() * 0.5f);
            // Fades in over the first sixth of life and out toward p = 1; p = 0.5 gives 0.85 × 0.5
            // × 0.85 ≈ 0.36.
            float alpha = 0.85f * Math.min(1f, p * 6f) * (1f - p) * (1f - p * 0.3f) * Math.min(1f, scale * 1.5f);
            if (alpha < 0.02f) continue;
            // upper dome brighter, skirt darker
            float shade = (0.75f + 0.25f * (float) (py - y) / Math.max(1f, domeH)) * (0.9f + rnd.nextFloat() * 0.15f);
            // The shade formula brightens puffs with height above the base.
            add(cam, px, py, pz, size * 1.15f, size, sky.multiply(r, g, b), shade, alpha, rnd);
        }
    }

    /** Hurricane: eyewall ring, central dense overcast with a dark underside, and spiral rainbands. */
    private static void addHurricane(WeatherSyncPayload.Cyclone c, Vec3 cam, float time, float sinceSync, Vec3 sky) {
        // Adds a hurricane's eyewall, a two-layer central overcast and three spiral bands, all
        // turning together.
        double cx = c.x() + c.vx() * sinceSync;
        double cz = c.z() + c.vz() * sinceSync;
        double dx = cx - cam.x, dz = cz - cam.z;
        // Skipped when even the outer edge is more than 1100 blocks away.
        if (Math.sqrt(dx * dx + dz * dz) > 1100.0 + c.radius()) return;
        float dir = c.southern() ? -1f : 1f;
        // Shared rotation angle. The eyewall uses 2.5 times this rate; the overcast and bands use
        // it as is.
        float rot = time * 0.004f * dir;
        float eye = c.eye();
        float radius = c.radius();
        // Intensity 0 gives 0.3, and 3.5 or more gives 1.
        float strength = Math.min(1f, 0.3f + c.intensity() / 5f);
        float q = Perf.quality();

        // eyewall: tall ring just outside the eye
        int wall = (int) (70f * strength * q);
        // Puff counts throughout scale with Perf.quality().
        for (int k = 0; k < wall; k++) {
            // Seeded per puff index, so changing the count does not move the remaining puffs.
            Random rnd = new Random(c.id() * 92821L + k * 7919L + 1);
            // Puffs are evenly spaced around the ring; Math.max avoids dividing by zero when the
            // count is 0.
            double a = (double) k / Math.max(1, wall) * Mth.TWO_PI + rot * 2.5 + rnd.nextDouble() * 0.15;
            // The wall sits 1.15 to 1.65 eye radii out.
            double r = eye * (1.15 + rnd.nextDouble() * 0.5);
            float hf = rnd.nextFloat();
            float size = 16f + rnd.nextFloat() * 12f;
            // Darker at the base (0.42) and lighter at the top (0.85) as it rises through 55
            // blocks.
            add(cam, cx + Math.cos(a) * r, 165 + hf * 55f, cz + Math.sin(a) * r, size, size * 1.2f, sky,
                    Mth.lerp(hf, 0.42f, 0.85f), 0.92f, rnd);
        }

        // central dense overcast, with a darker layer beneath it
        int cdo = (int) (130f * q);
        for (int k = 0; k < cdo; k++) {
            Random rnd = new Random(c.id() * 13007L + k * 104729L + 2);
            double a = rnd.nextDouble() * Mth.TWO_PI + rot;
            // The upper layer at y 205 to 217 spans from 1.8 eye radii out to 0.45 of the full
            // radius.
            double r = eye * 1.8 + Math.sqrt(rnd.nextDouble()) * (radius * 0.45 - eye * 1.8);
            float size = 30f + rnd.nextFloat() * 18f;
            add(cam, cx + Math.cos(a) * r, 205 + rnd.nextFloat() * 12f, cz + Math.sin(a) * r, size * 1.3f, size,
                    sky, 0.85f + rnd.nextFloat() * 0.1f, 0.85f, rnd);
            // A second puff per iteration forms the dark underside at y 175 to 181, with shade
            // 0.42 to 0.5.
            double rb = eye * 1.7 + Math.sqrt(rnd.nextDouble()) * (radius * 0.5 - eye * 1.7);
            double ab = rnd.nextDouble() * Mth.TWO_PI + rot;
            add(cam, cx + Math.cos(ab) * rb, 175 + rnd.nextFloat() * 6f, cz + Math.sin(ab) * rb, size * 1.2f,
                    size * 0.8f, sky, 0.42f + rnd.nextFloat() * 0.08f, 0.9f, rnd);
        }

        // three logarithmic spiral rainbands
        int perArm = (int) (55f * q);
        for (int arm = 0; arm < 3; arm++) {
            for (int k = 0; k < perArm; k++) {
                Random rnd = new Random(c.id() * 31337L + arm * 1000003L + k * 7L + 3);
                // Radius grows exponentially with angle. For eye 20 and radius 400, k = 54 gives
                // 50 × e^1.66 ≈ 264, so the loop ends before the break.
                double theta = k * 0.11;
                double r = eye * 2.5 * Math.exp(0.28 * theta);
                // Points beyond the storm radius end that arm early.
                if (r > radius) break;
                // The three arms sit 120 degrees apart; dir mirrors the spiral in the southern
                // hemisphere.
                double a = theta * dir + arm * Mth.TWO_PI / 3f + rot + (rnd.nextDouble() - 0.5) * 0.12;
                r *= 0.9 + rnd.nextDouble() * 0.2;
                float size = 20f + rnd.nextFloat() * 14f;
                add(cam, cx + Math.cos(a) * r, 185 + rnd.nextFloat() * 15f, cz + Math.sin(a) * r, size * 1.2f,
                        size, sky, 0.55f + rnd.nextFloat() * 0.15f, 0.85f, rnd);
            }
        }
    }

    /** Plume over a volcano vent; its size and darkness follow the eruption phase. */
    private static void addVolcanoPlume(WeatherSyncPayload.Vent v, Vec3 cam, float time, Vec3 sky) {
        // The phase index is clamped into the enum's range, so a bad id maps to the first or last
        // phase.
        Volcano.Phase phase = Volcano.Phase.values()[Math.max(0, Math.min(Volcano.Phase.values().length - 1, v.phase()))];
        int count;
        float height, spread, shade, alpha;
        switch (phase) {
            case TREMOR -> { count = 14; height = 25f; spread = 0.4f; shade = 0.7f; alpha = 0.5f; }
            case GASES -> { count = 40; height = 70f; spread = 0.6f; shade = 0.18f; alpha = 0.85f; }
            case LAVA -> { count = 120; height = 140f; spread = 1.6f; shade = 0.22f; alpha = 0.9f; }
            case REST -> { count = 20; height = 35f; spread = 0.5f; shade = 0.95f; alpha = 0.45f; }
            // Any other phase draws no plume.
            default -> { return; }
        }
        double dx = v.x() - cam.x, dz = v.z() - cam.z;
        // Distance is checked only after the phase values are chosen.
        if (dx * dx + dz * dz > 1100d * 1100d) return;
        count = (int) (count * Perf.quality());
        float wind = ClientWeatherState.windAngle();
        for (int i = 0; i < count; i++) {
            // Seeded from the vent coordinates and puff index, so each vent keeps its own pattern.
            Random rnd = new Random(v.x() * 31L + v.z() * 17L + i * 7919L);
            float period = 80f + rnd.nextFloat() * 60f;
            // Each puff loops its rise over a period of 80 to 140 ticks.
            float p = Mth.frac(time / period + rnd.nextFloat());
            float rise = height * p;
            // the upper column bends downwind
            float drift = Math.max(0f, p - 0.6f) * height * 0.8f;
            // Puffs widen with height, jumping to 1.8 times the spread once past 70% of their
            // life.
            double r = (v.crater() * 0.6 + rise * 0.25 * spread * (0.4 + rnd.nextDouble())) * (p > 0.7f ? 1.8 : 1.0);
            double a = rnd.nextDouble() * Mth.TWO_PI + time * 0.002;
            // The 0.5 offset centres the plume on the vent block.
            double px = v.x() + 0.5 + Math.cos(a) * r + Math.cos(wind) * drift;
            double pz = v.z() + 0.5 + Math.sin(a) * r + Math.sin(wind) * drift;
            float size = (6 + v.crater() + rise * 0.18f) * (0.7f + rnd.nextFloat() * 0.6f);
            // Fades in over the first fifth of life and out as 1 - p².
            float al = alpha * Math.min(1f, p * 5f) * (1f - p * p);
            if (al < 0.02f) continue;
            add(cam, px, v.rimY() + 2 + rise, pz, size, size, sky, shade * (0.85f + rnd.nextFloat() * 0.3f), al, rnd);
            // glowing lower column while lava erupts
            if (phase == Volcano.Phase.LAVA && p < 0.25f) {
                // An orange copy not multiplied by the sky colour, so it stays bright at night; it
                // only appears on the lowest quarter of the column.
                add(cam, px, v.rimY() + 2 + rise, pz, size * 0.8f, size * 0.8f, new Vec3(1.0, 0.45, 0.12), 1f, al * 0.6f, rnd);
            }
        }
    }

    /** Cinematic extras around a funnel: shelf bands, lowering, dust sheath, rain shafts and inflow scud. */
    private static void addCinematic(TornadoEntity t, Vec3 cam, float time, Vec3 sky, float pt) {
        // Adds the cinematic extras for one funnel. All sections fade with the funnel's scale and
        // scale their counts with Perf.quality().
        float scale = t.getScale();
        if (scale < 0.05f) return;
        TornadoVariant v = t.getVariant();
        // the whole cinematic pass fades in with the funnel so spawn-in never pops
        float fade = Math.min(1f, scale * 1.5f);
        float q = Perf.quality();
        // Interpolated base position of the funnel.
        double x = Mth.lerp(pt, t.xo, t.getX()), y = Mth.lerp(pt, t.yo, t.getY()), z = Mth.lerp(pt, t.zo, t.getZ());
        double top = t.getFunnelTopY();
        // At least 8 blocks, so the height-based fractions below never collapse.
        float height = (float) Math.max(8, top - y);
        float dir = t.spinDirection(), spin = t.getSpinSpeed(), intensity = t.getIntensity();
        float core = t.getCoreRadius();
        boolean small = v == TornadoVariant.ROPE || v == TornadoVariant.LANDSPOUT;
        boolean water = v == TornadoVariant.WATERSPOUT;

        // rotating shelf bands at the funnel top
        Vec3 offTop = t.funnelOffset(1, time);
        // Centre of the funnel's top, including its offset at the top (fraction 1).
        double cx = x + offTop.x, cz = z + offTop.z;
        // Same ring radius as the collar, so the bands line up with it.
        float wall = Math.max(14f, t.funnelRadius(1) * 1.25f);
        // One sequence serves the bands and the lowering, so their draw order fixes every
        // position.
        Random rnd = new Random(t.getId() * 6151L + 0xFD1L);
        int tiers = small ? 2 : 4;
        for (int k = 0; k < tiers; k++) {
            // Each outer tier is wider and sits 5.5 blocks higher.
            float tr = wall * (1.25f + k * 0.6f);
            double ty = top + 2 + k * 5.5;
            // Outer tiers turn more slowly, since the rate divides by 1 + 0.6k.
            float rot = time * spin * dir * 0.05f / (1 + k * 0.6f);
            int n = (int) ((22 + k * 8) * q);
            for (int i = 0; i < n; i++) {
                double a = (double) i / n * Mth.TWO_PI + rot + rnd.nextDouble() * 0.25;
                double d = tr * (0.85 + rnd.nextDouble() * 0.3);
                float size = 9f + rnd.nextFloat() * 6f + tr * 0.1f;
                float shade = (0.42f + k * 0.07f) * (0.92f + rnd.nextFloat() * 0.12f);
                double px = cx + Math.cos(a) * d, pz = cz + Math.sin(a) * d;
                float bandAlpha = (small ? 0.55f : 0.85f) * fade;
                // a darker underside layer just below each band
                addFlat(cam, px, ty + rnd.nextFloat(), pz, size * 1.3f, size * 0.24f, sky, shade, bandAlpha, rnd);
                // Drawn 1.8 blocks lower at 70% shade and 90% alpha.
                addFlat(cam, px, ty - 1.8, pz, size * 1.2f, size * 0.2f, sky, shade * 0.7f, bandAlpha * 0.9f, rnd);
            }
        }

        // the lowering: rotating cloud around the upper part of the funnel
        int lowering = (int) ((small ? 12 : 26) * q);
        for (int i = 0; i < lowering; i++) {
            // Lowering puffs cover the top 28% of the funnel.
            double tt = 0.72 + rnd.nextDouble() * 0.28;
            Vec3 o = t.funnelOffset(tt, time);
            float r = t.funnelRadius(tt) * (0.9f + rnd.nextFloat() * 0.5f);
            double a = rnd.nextDouble() * Mth.TWO_PI + time * spin * dir * 0.06f;
            // Size is capped at 10 blocks.
            float size = Math.min(10f, r * 0.6f + 2.5f);
            // Alpha climbs from 0.2 at 72% of the height to 0.65 at the top.
            float alpha = (0.2f + 0.45f * (float) ((tt - 0.72) / 0.28)) * fade;
            add(cam, x + o.x + Math.cos(a) * r, y + tt * height, z + o.z + Math.sin(a) * r,
                    size * 1.2f, size, sky, 0.42f + rnd.nextFloat() * 0.08f, alpha, rnd);
        }

        // dust sheath climbing the lower funnel (not for waterspouts)
        if (!water) {
            float dr, dg, db;
            switch (v) {
                case FIRENADO -> { dr = 0.20f; dg = 0.17f; db = 0.15f; }
                case LANDSPOUT -> { dr = 0.70f; dg = 0.60f; db = 0.46f; }
                default -> { dr = 0.47f; dg = 0.40f; db = 0.32f; }
            }
            // Dust colour multiplied channel by channel with the sky.
            Vec3 tint = new Vec3(sky.x * dr, sky.y * dg, sky.z * db);
            // Intensity 2 gives a sheath over the lowest 20% of the funnel; the factor stops
            // growing past intensity 5.
            float sheathH = height * (0.10f + 0.05f * Math.min(5f, intensity)) * (small ? 0.6f : 1f);
            int m = (int) ((30f + intensity * 14f) * (small ? 0.5f : 1f) * q * (float) (double) ClientConfig.DUST_CLOUD_DENSITY.get());
            for (int i = 0; i < m; i++) {
                // Seeded per puff, so only the time-based phase moves it.
                Random r = new Random(t.getId() * 31L + i * 7907L + 5);
                float period = 40f + r.nextFloat() * 30f;
                float p = Mth.frac(time / period + r.nextFloat()); // 0 base .. 1 top
                // The puff's height converted into a fraction of the funnel height, for the funnel
                // offset and radius lookups.
                double tt = p * sheathH / height;
                Vec3 o = t.funnelOffset(tt, time);
                float fr = t.funnelRadius(tt) * (1f + r.nextFloat() * 0.6f) + p * core * 0.4f;
                double a = r.nextDouble() * Mth.TWO_PI + dir * (time * spin * 0.25f + p * 3f);
                float size = (fr * 0.7f + 2.5f) * (0.7f + p * 0.6f);
                // fades in at the base and dissolves upward
                float alpha = 0.75f * Math.min(1f, p * 5f) * (float) Math.pow(1f - p, 0.7) * fade;
                if (alpha < 0.02f) continue;
                add(cam, x + o.x + Math.cos(a) * fr, y + 0.5 + p * sheathH, z + o.z + Math.sin(a) * fr,
                        size * 1.1f, size, tint, 0.7f + 0.3f * p, alpha, r);
            }
        }

        // rain shafts wrapping around the funnel from the wind direction
        float fwd = ClientWeatherState.windAngle();
        // EL_RENO gets 22 shafts, WEDGE 16, small variants 5 and the rest 10, before quality
        // scaling.
        int shafts = (int) ((v == TornadoVariant.EL_RENO ? 22 : v == TornadoVariant.WEDGE ? 16 : small ? 5 : 10) * q);
        // Arc of the shaft fan in radians: about 342 degrees for EL_RENO, 234 for WEDGE and 162
        // for the rest.
        float span = v == TornadoVariant.EL_RENO ? 5.969026f : v == TornadoVariant.WEDGE ? 4.08407f : 2.8274333f;
        // Half-height, centred at the same height, so shafts reach from the funnel base to its
        // midpoint.
        float rainH = height / 2f;
        float rainAlpha = (0.1f + 0.12f * Math.min(1f, intensity / 4f)) * fade
                * (v == TornadoVariant.EL_RENO ? 1.6f : 1f);
        for (int i = 0; i < shafts; i++) {
            Random r3 = new Random(t.getId() * 131L + i * 15485863L);
            // Shafts fan out from the wind direction in the spin sense and slowly creep around
            // over time.
            double a = fwd + dir * ((double) i / Math.max(1, shafts) * span + time * 0.0015f)
                    + (r3.nextDouble() - 0.5) * 0.3;
            // Placed 1.1 to 2.7 ring radii out, plus the core radius.
            double d = wall * (1.1 + r3.nextDouble() * 1.6) + core;
            float w = wall * (0.35f + r3.nextFloat() * 0.3f);
            addUpright(cam, cx + Math.cos(a) * d, y + rainH, cz + Math.sin(a) * d, w, rainH, sky,
                    0.62f + r3.nextFloat() * 0.12f, rainAlpha, r3);
        }

        // inflow scud spiralling in toward the funnel under the shelf
        if (!small) {
            // Only large variants get scud.
            int scud = (int) (18f * q);
            for (int i = 0; i < scud; i++) {
                Random r4 = new Random(t.getId() * 977L + i * 49157L);
                float period = 200f + r4.nextFloat() * 120f;
                float p = Mth.frac(time / period + r4.nextFloat());
                // Starts a quarter turn from the wind direction and sweeps 1.6 rad over its life.
                double a = fwd + Mth.HALF_PI * dir + (r4.nextDouble() - 0.5) * 0.8 + dir * p * 1.6;
                // Moves inward from 3.2 ring radii to 0.8 as p goes from 0 to 1.
                double d = wall * (3.2 - 2.4 * p);
                float size = 5f + r4.nextFloat() * 5f;
                // Alpha peaks at mid-life through sin(p·π) and is 0 at both ends.
                addFlat(cam, cx + Math.cos(a) * d, top - 6.0 + p * 5f + r4.nextFloat() * 3f, cz + Math.sin(a) * d,
                        size * 1.8f, size * 0.6f, sky, 0.55f + r4.nextFloat() * 0.1f,
                        0.6f * Mth.sin(p * Mth.PI) * fade, r4);
            }
        }
    }

    /** Dark rotating collar of cloud around the top of a funnel. */
    private static void addTornadoCollar(TornadoEntity t, Vec3 cam, float time, Vec3 sky, float pt) {
        // Seeded by entity id, so the collar keeps its shape; its rotation comes from time alone.
        Random rnd = new Random(t.getId() * 9182371L + 77);
        double x = Mth.lerp(pt, t.xo, t.getX()), z = Mth.lerp(pt, t.zo, t.getZ());
        Vec3 off = t.funnelOffset(1, time);
        double top = t.getFunnelTopY();
        // The radius has a floor of 14 blocks.
        float r = Math.max(14f, t.funnelRadius(1) * 1.25f);
        float rotation = time * t.getSpinSpeed() * t.spinDirection() * 0.08f;
        boolean small = t.getVariant() == TornadoVariant.LANDSPOUT || t.getVariant() == TornadoVariant.ROPE;
        // Small variants get half as many collar puffs.
        int count = small ? 24 : 48;
        // Fades in with the funnel's scale, reaching full alpha at scale 0.67.
        float alpha = 0.92f * Math.min(1f, t.getScale() * 1.5f);
        for (int i = 0; i < count; i++) {
            double a = rnd.nextDouble() * Mth.TWO_PI + rotation;
            // Puffs spread from 0.3 to 1.6 collar radii.
            double d = r * (0.3 + rnd.nextDouble() * 1.3);
            // hangs lower toward the middle
            double lower = (1 - Math.min(1, d / (r * 1.6))) * 10 + rnd.nextDouble() * 4;
            float size = 10f + rnd.nextFloat() * 10f + r * 0.12f;
            add(cam, x + off.x + Math.cos(a) * d, top - lower, z + off.z + Math.sin(a) * d, size, size * 0.8f, sky,
                    0.48f + rnd.nextFloat() * 0.08f, alpha, rnd);
        }
    }

    /**
     * Adds a camera-facing card tilted up to ±0.3 rad. It takes two draws from rnd (variant, then
     * tilt), which callers' sequences depend on.
     */
    private static void add(Vec3 cam, double x, double y, double z, float w, float h, Vec3 sky, float shade,
                            float alpha, Random rnd) {
        puff(cam, x, y, z, w, h, sky, shade, 1, alpha, rnd.nextInt(4), (rnd.nextFloat() - 0.5f) * 0.6f, false);
    }

    /**
     * Overload for everything except tsunami spray, which can still become a solid mesh.
     */
    private static void puff(Vec3 cam, double x, double y, double z, float w, float h, Vec3 sky, double shade,
                             double blue, float alpha, int variant, float rot, boolean upright) {
        puff(cam, x, y, z, w, h, sky, shade, blue, alpha, variant, rot, upright, false);
    }

    /**
     * Turns sky colour and shade into the final clamped colour, applies the cinematic flash and
     * haze, and appends one Puff. card = true keeps it a flat card.
     */
    private static void puff(Vec3 cam, double x, double y, double z, float w, float h, Vec3 sky, double shade,
                             double blue, float alpha, int variant, float rot, boolean upright, boolean card) {
        double dist2 = cam.distanceToSqr(x, y, z);
        // blue only scales the blue channel: above 1 it cools the colour, at 1 it changes nothing.
        double r = sky.x * shade, g = sky.y * shade, b = sky.z * shade * blue;
        if (cine) {
            // lightning glow around the current strike point
            if (flashStrength > 0f) {
                double fx = x - flashX, fy = y - flashY, fz = z - flashZ;
                // Gaussian falloff: at one flashRadius from the strike, the added light is
                // strength/e, about 37%.
                double k = flashStrength * Math.exp(-(fx * fx + fy * fy + fz * fz) / (flashRadius * flashRadius));
                r += k * 0.85;
                g += k * 0.88;
                b += k;
            }
            // fade toward the horizon haze with distance
            double haze = (1.0 - Math.exp(-Math.max(0.0, Math.sqrt(dist2) - 80.0) / 1300.0)) * 0.7;
            // At 80 blocks or less there is no haze. At 1380 blocks about 0.44 of the colour is
            // replaced, approaching 0.7 far away.
            r += (TornadoRenderer.hazeR - r) * haze;
            g += (TornadoRenderer.hazeG - g) * haze;
            b += (TornadoRenderer.hazeB - b) * haze;
        }
        // Compared below as a square against the squared distance.
        double solid = SOLID_RANGE * Perf.quality();
        // Solid meshes are only for cinematic puffs in range that are neither upright nor cards.
        PUFFS.add(new Puff(x, y, z, w, h, clamp01(r), clamp01(g), clamp01(b), alpha, variant, rot, upright, dist2,
                cine && !upright && !card && dist2 < solid * solid));
    }

    private static float clamp01(double v) {
        // Clamping here keeps flash and haze additions from pushing colours past 1.
        return (float) Math.max(0.0, Math.min(1.0, v));
    }

    private static void addFlat(Vec3 cam, double x, double y, double z, float w, float h, Vec3 sky, float shade,
                                float alpha, Random rnd) {
        // Tilt is held to ±0.04 rad so shelf layers stay nearly level.
        puff(cam, x, y, z, w, h, sky, shade, 1, alpha, rnd.nextInt(4), (rnd.nextFloat() - 0.5f) * 0.08f, false);
    }

    private static void addUpright(Vec3 cam, double x, double y, double z, float w, float h, Vec3 sky, float shade,
                                   float alpha, Random rnd) {
        // Upright cards never tilt and get a slightly bluer tint.
        puff(cam, x, y, z, w, h, sky, shade, 1.05, alpha, rnd.nextInt(4), 0f, true);
    }

    /**
     * Writes one puff as a quad or hands it to emitSolid. The atlas flag picks the cell width for
     * the chosen texture.
     */
    private static void emit(VertexConsumer vc, PoseStack.Pose pose, Vec3 cam, Vector3fc left, Vector3fc up, Puff p,
                             boolean atlas) {
        if (p.solid) {
            // Solid puffs return here and never emit a flat quad.
            emitSolid(vc, pose, cam, p);
            return;
        }
        // Camera-relative floats keep precision at large world coordinates.
        float x = (float) (p.x - cam.x), y = (float) (p.y - cam.y), z = (float) (p.z - cam.z);
        float ax, ay, az, bx, by, bz;
        if (p.upright) {
            // vertical card: only turns about the Y axis
            float lx = left.x(), lz = left.z();
            // Only the horizontal part of the left vector is used. If it vanishes, +X is used
            // instead, so the card still has a width.
            float len = Mth.sqrt(lx * lx + lz * lz);
            if (len < 0.0001f) {
                lx = 1f;
                lz = 0f;
                len = 1f;
            }
            // ax is the half-width vector and b is straight up, so the card spans center ± h
            // vertically.
            ax = lx / len * p.w;
            ay = 0f;
            az = lz / len * p.w;
            bx = 0f;
            by = p.h;
            bz = 0f;
        } else {
            // camera-facing card rotated in the view plane
            float c = Mth.cos(p.rot), s = Mth.sin(p.rot);
            // Rotates the left and up axes by rot inside the view plane.
            ax = (left.x() * c + up.x() * s) * p.w;
            ay = (left.y() * c + up.y() * s) * p.w;
            az = (left.z() * c + up.z() * s) * p.w;
            bx = (up.x() * c - left.x() * s) * p.h;
            by = (up.y() * c - left.y() * s) * p.h;
            bz = (up.z() * c - left.z() * s) * p.h;
        }
        // Cinematic mode uses 0.25-wide cells (the left half of the atlas); otherwise cells are
        // 0.5 wide.
        float cell = atlas ? 0.25f : 0.5f;
        // Variant 0..3 maps to a 2x2 grid; variant 3 gives u0 = cell and v0 = 0.5.
        float u0 = p.variant % 2 * cell;
        float v0 = p.variant / 2 * 0.5f;
        float u1 = u0 + cell;
        float v1 = v0 + 0.5f;
        // Corners run around the quad, with u flipped so u1 sits on the +left side.
        vertex(vc, pose, x - ax - bx, y - ay - by, z - az - bz, u1, v1, p);
        vertex(vc, pose, x + ax - bx, y + ay - by, z + az - bz, u0, v1, p);
        vertex(vc, pose, x + ax + bx, y + ay + by, z + az + bz, u0, v0, p);
        vertex(vc, pose, x - ax + bx, y - ay + by, z - az + bz, u1, v0, p);
    }

    /** Lumpy ellipsoid mesh for near puffs in cinematic mode; quads facing away are skipped. */
    private static void emitSolid(VertexConsumer vc, PoseStack.Pose pose, Vec3 cam, Puff p) {
        float cx = (float) (p.x - cam.x), cy = (float) (p.y - cam.y), cz = (float) (p.z - cam.z);
        // 28900 is 170 squared, so puffs within 170 blocks get a finer mesh.
        boolean near = p.dist < 28900.0;
        int lat = near ? 7 : 5;
        int lon = near ? 12 : 8;
        // Radii are two thirds of the card half-size.
        float rx = p.w * 0.66f;
        float ry = p.h * 0.66f;
        // A per-puff seed for the bumps and texture offset, taken from variant and position.
        float seed = p.variant * 1.7f + (float) Math.abs((p.x * 0.37 + p.z * 0.61) % 6.283);
        // A (lat + 1) × (lon + 1) vertex grid; column j = lon repeats column 0 to close the seam.
        float[] vx = new float[(lat + 1) * (lon + 1)];
        float[] vy = new float[vx.length];
        float[] vz = new float[vx.length];
        float[] nx = new float[vx.length];
        float[] ny = new float[vx.length];
        float[] nz = new float[vx.length];
        for (int i = 0; i <= lat; i++) {
            float theta = Mth.PI * i / lat;
            float sr = Mth.sin(theta), cr = Mth.cos(theta);
            for (int j = 0; j <= lon; j++) {
                float phi = Mth.TWO_PI * j / lon;
                float ex = sr * Mth.cos(phi), ez = sr * Mth.sin(phi);
                // The wrapped index gives the seam column the same bump as column 0, so the mesh
                // has no crack.
                int jj = j % lon;
                float bump = 1f + 0.13f * Mth.sin(i * 2.1f + seed) * Mth.cos(jj * 1.9f + seed * 1.3f)
                        + 0.08f * Mth.sin(jj * 3.3f - i * 1.7f + seed * 2.3f);
                int k = i * (lon + 1) + j;
                vx[k] = cx + ex * rx * bump;
                // flattened underside
                vy[k] = cy + cr * ry * bump * (cr < 0f ? 0.55f : 1f);
                vz[k] = cz + ez * rx * bump;
                // Normals use the unbumped sphere direction, so the bumps change shape but not
                // shading.
                nx[k] = ex;
                ny[k] = cr;
                nz[k] = ez;
            }
        }
        for (int i = 0; i < lat; i++) {
            for (int j = 0; j < lon; j++) {
                // Corners a, b, c, d run around one grid cell; a and c are opposite corners.
                int a = i * (lon + 1) + j;
                int b = a + 1;
                int c = a + lon + 2;
                int d = a + lon + 1;
                // The camera is at the origin in these coordinates, so the negated diagonal
                // midpoint points toward it. Cells whose summed normal faces away are skipped.
                float mx = (vx[a] + vx[c]) * 0.5f, my = (vy[a] + vy[c]) * 0.5f, mz = (vz[a] + vz[c]) * 0.5f;
                float fnx = nx[a] + nx[c], fny = ny[a] + ny[c], fnz = nz[a] + nz[c];
                if (fnx * -mx + fny * -my + fnz * -mz <= 0f) continue;
                // UVs follow grid position and are folded by tri in solidVertex.
                solidVertex(vc, pose, vx, vy, vz, nx, ny, nz, a, (float) j / lon, (float) i / lat, seed, p);
                solidVertex(vc, pose, vx, vy, vz, nx, ny, nz, b, (float) (j + 1) / lon, (float) i / lat, seed, p);
                solidVertex(vc, pose, vx, vy, vz, nx, ny, nz, c, (float) (j + 1) / lon, (float) (i + 1) / lat, seed, p);
                solidVertex(vc, pose, vx, vy, vz, nx, ny, nz, d, (float) j / lon, (float) (i + 1) / lat, seed, p);
            }
        }
    }

    /** Sun and sky lighting per vertex, with alpha fading out toward the silhouette edge. */
    private static void solidVertex(VertexConsumer vc, PoseStack.Pose pose, float[] vx, float[] vy, float[] vz,
                                    float[] nx, float[] ny, float[] nz, int k, float u, float v, float seed, Puff p) {
        float x = vx[k], y = vy[k], z = vz[k];
        // Only the X and Y normal parts count, since the sun moves in the X-Y plane.
        float sunDot = Math.max(0f, nx[k] * sunDX + ny[k] * sunDY);
        // At noon a top facing the sun gets 0.6 + 0.22 + 0.36 = 1.18, which the Math.min calls
        // below cap at 1. A bottom gets 0.38.
        float light = 0.6f + 0.22f * ny[k] + 0.36f * sunDot * dayK;
        float warm = sunsetK * sunDot;
        float r = Math.min(1f, p.r * light);
        float g = Math.min(1f, p.g * light * (1f - 0.18f * warm));
        float b = Math.min(1f, p.b * light * (1f - 0.35f * warm));
        float len = Mth.sqrt(x * x + y * y + z * z);
        // Equals 1 where the normal points straight at the camera and 0 at the silhouette.
        float facing = len < 0.001f ? 1f : -(nx[k] * x + ny[k] * y + nz[k] * z) / len;
        float edge = Mth.clamp(facing / 0.5f, 0f, 1f);
        // A smoothstep on facing / 0.5, so full alpha when facing is 0.5 or more, fading to 0 at
        // the edge.
        float alpha = p.a * edge * edge * (3f - 2f * edge);
        // su lands in 0.5..1, the right half of the texture.
        float su = 0.5f + 0.5f * tri(u * 2f + seed * 0.1f);
        float sv = tri(v + seed * 0.13f);
        vc.addVertex(pose, x, y, z).setUv(su, sv).setColor(r, g, b, alpha);
    }

    /** Triangle wave in [0, 1] with period 1. */
    private static float tri(float t) {
        // For example, t = 0.25 gives 0.5, t = 0.5 gives 1, and t = 1 gives 0.
        float f = t - (float) Math.floor(t);
        return 1f - Math.abs(f * 2f - 1f);
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, float x, float y, float z, float u, float v,
                               Puff p) {
        // Card vertices use the puff's flat colour with no per-vertex lighting.
        vc.addVertex(pose, x, y, z).setUv(u, v).setColor(p.r, p.g, p.b, p.a);
    }
}
