package com.evberel.client;

import com.evberel.ClientConfig;
import com.evberel.block.SirenBlock;
import com.evberel.block.SirenBlockEntity;
import com.evberel.client.particle.BlockDebrisParticle;
import com.evberel.client.particle.InflowParticle;
import com.evberel.client.particle.ParticleSprites;
import com.evberel.client.particle.VortexParticle;
import com.evberel.client.screen.SettingsScreen;
import com.evberel.client.sound.LoopingSound;
import com.evberel.client.sound.SirenSound;
import com.evberel.client.sound.TornadoSound;
import com.evberel.entity.MultivortexEntity;
import com.evberel.entity.TornadoEntity;
import com.evberel.entity.WaterspoutEntity;
import com.evberel.network.RadarGridPayload;
import com.evberel.network.ServerSettingsPayload;
import com.evberel.network.ShakePayload;
import com.evberel.network.WeatherSyncPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Client-side handlers for packets, looping sounds and tornado particles.
 */
public final class ClientHooks {

    private ClientHooks() {}

    // ---------- packet handlers ----------

    public static void handleShake(ShakePayload p) {
        ClientWeatherState.addShake(p.intensity(), p.duration());
    }

    public static void handleWeatherSync(WeatherSyncPayload p) {
        ClientWeatherState.latest = p;
        Minecraft mc = Minecraft.getInstance();
        // Store the game time of the sync so storm and front positions can be
        // extrapolated between syncs.
        ClientWeatherState.lastSyncTime = mc.level == null ? 0 : mc.level.getGameTime();
    }

    public static void handleServerSettings(ServerSettingsPayload p) {
        ClientWeatherState.serverSettings = p.values();
        ClientWeatherState.canEditServerSettings = p.canEdit();
        // If our settings screen is open, let it refresh in place.
        if (Minecraft.getInstance().gui.screen() instanceof SettingsScreen s) {
            s.onServerSettings();
        }
    }

    public static void handleRadarGrid(RadarGridPayload p) {
        ClientWeatherState.grid = p;
    }

    // ---------- continuous sounds ----------

    /**
     * Whether a looping sound handle has to be started again: true when there
     * is no live handle, when it is stopped, or when it is older than 40 ticks
     * and the sound engine no longer reports it active. Fresh handles are not
     * restarted while they are still starting up.
     */
    public static boolean needsRestart(Object handle) {
        if (handle instanceof LoopingSound s && !s.isStopped()) {
            SoundManager sm = Minecraft.getInstance().getSoundManager();
            // Restart a live, unstopped handle only if it is older than 40 ticks and the engine no
            // longer reports it active. Otherwise a sound still being queued would be started a
            // second time.
            return !sm.isActive(s) && s.age() > 40;
        }
        return true;
    }

    /** Keep (or start) the siren's persistent sound alive while it is powered. */
    public static void tickSiren(SirenBlockEntity siren, BlockState state) {
        // Only a powered siren starts a sound. The existing handle is not stopped here when the
        // siren is off.
        if (!state.getValue(SirenBlock.ACTIVE)) return;
        if (needsRestart(siren.clientSound)) {
            SirenSound snd = new SirenSound(siren);
            siren.clientSound = snd;
            Minecraft.getInstance().getSoundManager().play(snd);
        }
    }

    /**
     * Per-tick client work for a tornado: rumble sound + the swirling particle
     * vortex.
     * - nothing is drawn beyond 400 blocks,
     * - intensity, scale and distance set the particle count,
     * - sub-vortices get their own particle base points,
     * - variant-specific particles for firenados/waterspouts,
     * - ground debris, inflow and a debris ring for everything but waterspouts.
     */
    public static void tickTornado(TornadoEntity tornado) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        if (!(tornado.level() instanceof ClientLevel level)) return;

        // Funnels at scale 0.05 or below stay silent. They still go on to the particle code.
        if (tornado.getScale() > 0.05f && needsRestart(tornado.clientSound)) {
            TornadoSound s = new TornadoSound(tornado);
            tornado.clientSound = s;
            mc.getSoundManager().play(s);
        }

        // No particles beyond 400 blocks.
        double dx = mc.player.getX() - tornado.getX();
        double dz = mc.player.getZ() - tornado.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Particles are also skipped while the dust sprite set is still null.
        if (dist > 400.0 || ParticleSprites.DUST == null) return;

        float density = ClientConfig.PARTICLE_DENSITY.get().floatValue();
        // Full density up to 96 blocks, then particles are shed with 1/dist.
        float distFactor = dist < 96.0 ? 1.0f : (float) (96.0 / dist);
        // Example: intensity 2, scale 1, density 1, 200 blocks away gives (6 + 10) × 0.48 = 7.68.
        // That is about 8 before Perf.quality() is applied.
        int count = Math.round((6.0f + tornado.getIntensity() * 5.0f) * tornado.getScale()
                * density * distFactor * Perf.quality());

        RandomSource r = level.getRandom();
        var variant = tornado.getVariant();
        ParticleEngine engine = mc.particleEngine;
        // Each particle group passes its own count through Perf.take separately.
        int funnel = Perf.take(count);
        for (int i = 0; i < funnel; i++) {
            int sub = -1;
            // With sub-vortices present, about half the particles pick one at random. A value of
            // -1 means the main funnel.
            if (tornado instanceof MultivortexEntity mv
                    && mv.getSubVortexCount() > 0 && r.nextFloat() < 0.5f) {
                sub = r.nextInt(mv.getSubVortexCount());
            }
            // Sub-vortex particles stay in the lower half; the main funnel is biased low
            double t = sub >= 0 ? r.nextDouble() * 0.5 : Math.pow(r.nextDouble(), 1.4);
            float radiusFrac = 0.75f + r.nextFloat() * 0.5f;
            float angle = r.nextFloat() * Mth.TWO_PI;

            // Type-specific vortex contents
            switch (variant) {
                case FIRENADO -> {
                    // 55% of firenado particles are flames, drawn lower (t × 0.7) and tighter
                    // (radius × 0.8). The rest are smoke.
                    if (r.nextFloat() < 0.55f) {
                        engine.add(new VortexParticle(level, tornado, VortexParticle.Kind.FLAME,
                                ParticleSprites.FLAME, t * 0.7, radiusFrac * 0.8f, angle, sub));
                    } else {
                        engine.add(new VortexParticle(level, tornado, VortexParticle.Kind.SMOKE,
                                ParticleSprites.DUST, t, radiusFrac, angle, sub));
                    }
                }
                case WATERSPOUT -> {
                    // 40% of waterspout particles are spray at the base (t below 0.12) and wider
                    // (radius 1.2 to 2.2). The rest are mist.
                    if (r.nextFloat() < 0.4f) {
                        engine.add(new VortexParticle(level, tornado, VortexParticle.Kind.SPRAY,
                                ParticleSprites.SPRAY, r.nextDouble() * 0.12, 1.2f + r.nextFloat(), angle, sub));
                    } else {
                        engine.add(new VortexParticle(level, tornado, VortexParticle.Kind.MIST,
                                ParticleSprites.DUST, t, radiusFrac, angle, sub));
                    }
                }
                default -> engine.add(new VortexParticle(level, tornado, VortexParticle.Kind.DUST,
                        ParticleSprites.DUST, t, radiusFrac, angle, sub));
            }
        }

        // Waterspouts get no ground debris, inflow or debris ring.
        if (tornado instanceof WaterspoutEntity) return;

        // Surface blocks lifted as cube debris under the funnel
        if (ClientConfig.BLOCK_DEBRIS.get()) {
            // Shares of count: block debris 0.5, ground kick-up 0.5, inflow 0.35, debris ring 0.6.
            spawnBlockDebris(mc, level, tornado, Perf.take(Math.round(count * 0.5f)), r);
        }
        // Vanilla ground kick-up, if enabled.
        boolean ground = ClientConfig.GROUND_PARTICLES.get();
        if (ground) {
            kickUpGround(level, tornado, Perf.take(Math.round(count * 0.5f)), r);
        }

        // Inflow dust drawn toward the funnel, only together with ground particles.
        int inflow = ground ? Perf.take(Math.round(count * 0.35f)) : 0;
        float pull = tornado.getPullRadius();
        for (int i = 0; i < inflow; i++) {
            // Each inflow particle starts at 0.75 to 1.1 times the pull radius, at a random angle.
            engine.add(new InflowParticle(level, tornado, ParticleSprites.DUST,
                    pull * (0.75f + r.nextFloat() * 0.35f), r.nextFloat() * Mth.TWO_PI,
                    0.56f, 0.5f, 0.42f));
        }

        // Tiny trash debris circulating in the vortex (none on waterspouts)
        {
            SpriteSet debris = ParticleSprites.DEBRIS;
            int ring = Perf.take(Math.round(count * 0.6f));
            for (int i = 0; i < ring; i++) {
                double t = r.nextDouble();
                // Ring particles sit in the bottom 8% of the funnel (t × 0.08), at radius 1.1 to
                // 2.3, on the main funnel only.
                engine.add(new VortexParticle(level, tornado, VortexParticle.Kind.DEBRIS,
                        debris, 0.08 * t, 1.1f + r.nextFloat() * 1.2f,
                        r.nextFloat() * Mth.TWO_PI, -1));
            }
        }
    }

    /** Block cubes taken from the terrain under the funnel. */
    private static void spawnBlockDebris(Minecraft mc, ClientLevel level, TornadoEntity tornado,
                                         int count, RandomSource r) {
        float radius = tornado.getCoreRadius() * 1.2f;
        for (int i = 0; i < count; i++) {
            // radius ∝ sqrt(u) → uniform over the disc
            double a = r.nextDouble() * Mth.TWO_PI;
            double d = Math.sqrt(r.nextDouble()) * radius;
            int x = Mth.floor(tornado.getX() + Math.cos(a) * d);
            int z = Mth.floor(tornado.getZ() + Math.sin(a) * d);
            // WORLD_SURFACE height is the first free y above the column, so subtracting 1 gives
            // the top block.
            BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
            BlockState state = level.getBlockState(pos);
            // Air and fluid samples are skipped without retry, so count is an upper bound on cubes
            // spawned.
            if (state.isAir() || !state.getFluidState().isEmpty()) continue;

            // The model's particle texture and the block's tint at this position.
            TextureAtlasSprite tex = mc.getModelManager().getBlockStateModelSet()
                    .getParticleMaterial(state, level, pos).sprite();
            BlockTintSource tint = mc.getBlockColors().getTintSource(state, 0);
            // A colour of -1, or no tint source at all, leaves the cube untinted (white).
            int color = tint == null ? -1 : tint.colorInWorld(state, level, pos);
            float cr = 1.0f, cg = 1.0f, cb = 1.0f;
            if (color != -1) {
                // Unpack the red, green and blue bytes of the packed RGB value. The top byte is
                // ignored.
                cr = ((color >> 16) & 255) / 255.0f;
                cg = ((color >> 8) & 255) / 255.0f;
                cb = (color & 255) / 255.0f;
            }
            float shade = 0.75f + r.nextFloat() * 0.25f; // subtle per-cube variation

            mc.particleEngine.add(new BlockDebrisParticle(level, tornado, tex,
                    cr * shade, cg * shade, cb * shade,
                    r.nextDouble() * 0.08, 0.7f + r.nextFloat() * 0.8f,
                    (float) a));
        }
    }

    /** Vanilla ground kick-up: block-breaking particles on the funnel terrain. */
    private static void kickUpGround(ClientLevel level, TornadoEntity tornado, int count, RandomSource r) {
        float core = tornado.getCoreRadius();
        float dir = tornado.spinDirection();
        for (int i = 0; i < count; i++) {
            double a = r.nextDouble() * Mth.TWO_PI;
            // Kick-up uses a ring from 0.8 to 2.0 core radii, wider than the 1.2-core-radius
            // debris disc.
            double d = core * (0.8 + r.nextDouble() * 1.2);
            double x = tornado.getX() + Math.cos(a) * d;
            double z = tornado.getZ() + Math.sin(a) * d;
            BlockPos pos = new BlockPos(Mth.floor(x),
                    level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            Mth.floor(x), Mth.floor(z)) - 1, Mth.floor(z));
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || !state.getFluidState().isEmpty()) continue;
            double speed = 0.3 + r.nextDouble() * 0.4;
            // The vector (-sin a, cos a) is tangent to the circle. The sign of dir sets which way
            // the particles spin.
            double tx = -Math.sin(a) * dir * speed;
            double tz = Math.cos(a) * dir * speed;
            level.addParticle(new BlockParticleOption(ParticleTypes.BLOCK, state),
                    x, pos.getY() + 1.05, z, tx, 0.25 + r.nextDouble() * 0.45, tz);
        }
    }
}
