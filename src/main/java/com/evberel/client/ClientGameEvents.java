package com.evberel.client;

import com.evberel.ClientConfig;
import com.evberel.registry.ModRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client tick and render hooks for weather visuals and ambience.
 */
@EventBusSubscriber(modid = "evberel", value = Dist.CLIENT)
public final class ClientGameEvents {

    // One client-wide loop each for sandstorm, tsunami and hurricane, started on
    // demand and retired by the sound engine once stopped.
    private static com.evberel.client.sound.SandstormSound sandstormSound;
    private static com.evberel.client.sound.TsunamiSound tsunamiSound;
    private static com.evberel.client.sound.HurricaneSound hurricaneSound;

    private ClientGameEvents() {}

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        var mc = Minecraft.getInstance();
        // Drains every press queued since the last tick. It runs before the world check, so the
        // key also works with no world loaded.
        while (EvbeRelClient.OPEN_SETTINGS.consumeClick())
            mc.gui.setScreen(new com.evberel.client.screen.SettingsScreen(mc.gui.screen()));
        var player = mc.player;
        if (player == null || mc.level == null) return;
        Perf.tick();

        // Sand blindness: read off the player here so every dependent system
        // shares one source of truth.
        var blind = player.getEffect(ModRegistry.SAND_BLINDNESS);
        // With no effect present the amplifier is reported as 0.
        ClientWeatherState.tick(blind != null, blind == null ? 0 : blind.getAmplifier());

        // Tsunami rumble follows the server's live surge list: started when the
        // list is non-empty and no rumble is playing.
        if (ClientWeatherState.latest != null
                && !ClientWeatherState.latest.tsunamis().isEmpty()
                && (tsunamiSound == null || tsunamiSound.isStopped())) {
            tsunamiSound = new com.evberel.client.sound.TsunamiSound();
            mc.getSoundManager().play(tsunamiSound);
        }

        // Hurricane visuals + ambience. The loop plays anywhere; rain is only
        // spawned when the player's eyes can see the sky.
        boolean outdoor = mc.level.canSeeSky(BlockPos.containing(player.getX(), player.getEyeY(), player.getZ()));
        // Ticks since the last sync, clamped to 0..60, so a sync stamped ahead of the local clock
        // gives 0 and a long silence stops growing at 60.
        float syncAge = Math.max(0, Math.min(60, (float) (mc.level.getGameTime() - ClientWeatherState.lastSyncTime)));
        ClientWeatherState.tickHurricane(player.getX(), player.getZ(), outdoor, syncAge);
        float hWind = ClientWeatherState.hurricaneWind;
        // While paused, neither the loop is started nor rain spawned.
        if (hWind > 0.03f && !mc.isPaused()) {
            if (hurricaneSound == null || hurricaneSound.isStopped()) {
                hurricaneSound = new com.evberel.client.sound.HurricaneSound();
                mc.getSoundManager().play(hurricaneSound);
            }
            if (outdoor) spawnHurricaneRain(mc, player, hWind);
        }

        // Dust storm: ambient loop + wind-blown sand particles around the player.
        float sand = ClientWeatherState.sandFog;
        // This return ends the tick, so anything added below it runs only during a dust storm.
        if (sand <= 0.02f || mc.isPaused()) return;

        if (sandstormSound == null || sandstormSound.isStopped()) {
            sandstormSound = new com.evberel.client.sound.SandstormSound();
            mc.getSoundManager().play(sandstormSound);
        }

        spawnSandParticles(mc, player, sand);
    }

    /** Wind-driven rain streaks spawned in a volume around the player, offset
     *  upwind so they sweep past. */
    private static void spawnHurricaneRain(net.minecraft.client.Minecraft mc,
            net.minecraft.client.player.LocalPlayer player, float intensity) {
        if (com.evberel.client.particle.ParticleSprites.SPRAY == null) return;
        var rng = player.getRandom();
        double wx = ClientWeatherState.hurricaneDirX, wz = ClientWeatherState.hurricaneDirZ;
        // Example: intensity 0.5 at density 1 asks for 30 streaks, and the count then goes through
        // Perf.take.
        int count = Perf.take(Math.round(60 * intensity
                * ClientConfig.PARTICLE_DENSITY.get().floatValue()));
        for (int i = 0; i < count; i++) {
            // A 28 by 28 box around the player, shifted 8 blocks upwind, with heights from 2 below
            // to 8 above the feet.
            double x = player.getX() + (rng.nextDouble() - 0.5) * 28 - wx * 8;
            double y = player.getY() + (rng.nextDouble() - 0.2) * 10;
            double z = player.getZ() + (rng.nextDouble() - 0.5) * 28 - wz * 8;
            // Roughly horizontal velocity along the wind, with a soft downward dip.
            double speed = 0.8 + intensity * 1.6 + rng.nextDouble() * 0.4;
            // At intensity 1 the speed is 2.4 to 2.8 along the wind, with a fall of 0.35 to 0.55
            // per tick.
            mc.particleEngine.add(new com.evberel.client.particle.WindParticle(
                    mc.level, x, y, z, wx * speed, -0.35 - rng.nextDouble() * 0.2, wz * speed,
                    com.evberel.client.particle.ParticleSprites.SPRAY,
                    0.75f, 0.80f, 0.88f, 0.12f));
        }
    }

    /** A sheet of sand grains around the player, drifting downwind. */
    private static void spawnSandParticles(net.minecraft.client.Minecraft mc,
            net.minecraft.client.player.LocalPlayer player, float sand) {
        if (com.evberel.client.particle.ParticleSprites.SAND == null) return;
        var rng = player.getRandom();
        float angle = ClientWeatherState.windAngle();
        double wx = Math.cos(angle), wz = Math.sin(angle);
        // Example: sand 0.5 at density 1 gives 20 grains. Unlike rain, this count does not go
        // through Perf.take.
        int count = Math.round(40 * sand * ClientConfig.PARTICLE_DENSITY.get().floatValue());
        for (int i = 0; i < count; i++) {
            // A 24 by 24 box shifted 6 blocks upwind, with heights from 1.8 below to 4.2 above the
            // feet.
            double x = player.getX() + (rng.nextDouble() - 0.5) * 24 - wx * 6;
            double y = player.getY() + (rng.nextDouble() - 0.3) * 6;
            double z = player.getZ() + (rng.nextDouble() - 0.5) * 24 - wz * 6;
            double speed = 0.5 + rng.nextDouble() * 0.6;
            mc.particleEngine.add(new com.evberel.client.particle.WindParticle(
                    mc.level, x, y, z, wx * speed, (rng.nextDouble() - 0.5) * 0.05, wz * speed,
                    com.evberel.client.particle.ParticleSprites.SAND,
                    0.86f, 0.74f, 0.50f, 0.18f));
        }
    }

    // ─── Camera shake ───
    // Additive rotational sway on the view angles while ClientWeatherState
    // reports shake. Mixed sine frequencies keep it from feeling periodic.
    @SubscribeEvent
    static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (!ClientConfig.CAMERA_SHAKE.get()) return;
        float shake = ClientWeatherState.shake(event.getPartialTick());
        if (shake <= 0.001f) return;
        var mc = Minecraft.getInstance();
        if (mc.level == null) return;
        float t = mc.level.getGameTime() + event.getPartialTick();
        // Example: shake 1 at strength 1 gives amp 4. The pitch terms' weights sum to 1, so pitch
        // stays within amp, yaw within 0.7 amp and roll within 0.5 amp.
        float amp = shake * ClientConfig.SHAKE_STRENGTH.get().floatValue() * 4.0f;
        event.setPitch(event.getPitch() + (Mth.sin(t * 1.9f) * 0.6f + Mth.sin(t * 4.3f + 1.3f) * 0.4f) * amp);
        event.setYaw(event.getYaw() + (Mth.cos(t * 2.3f) * 0.6f + Mth.sin(t * 5.1f + 0.7f) * 0.4f) * amp * 0.7f);
        event.setRoll(event.getRoll() + Mth.sin(t * 3.1f + 2.1f) * amp * 0.5f);
    }

    /** Whether the camera is below the waterline of a flood block. */
    private static boolean cameraInFlood(net.neoforged.neoforge.client.event.ViewportEvent event) {
        var mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.level == null) return false;
        var cam = event.getCamera().position();
        var pos = net.minecraft.core.BlockPos.containing(cam);
        var state = mc.level.getBlockState(pos);
        // A camera in a half-depth cell but above its midpoint is not counted as submerged.
        return state.getBlock() instanceof com.evberel.block.AbstractFloodBlock
                && cam.y < com.evberel.block.AbstractFloodBlock.surface(pos, state);
    }

    @SubscribeEvent
    static void onRenderFog(net.neoforged.neoforge.client.event.ViewportEvent.RenderFog event) {
        // Flood fog is checked first and overrides both hurricane and sand fog.
        if (cameraInFlood(event)) {
            event.setNearPlaneDistance(0f);
            event.setFarPlaneDistance(24f);
            return;
        }
        // Hurricane fog wins over sand fog when it is the stronger of the two.
        float partial = event.getPartialTick();
        float hWind = ClientWeatherState.hurricaneWind(partial);
        // On a tie with sand fog, the sand branch is used.
        if (hWind > 0.02f && hWind > ClientWeatherState.sandFog(partial)) {
            // The far plane shrinks by 8 blocks per hurricane category, blended
            // in with the local wind.
            float far = 64f - ClientWeatherState.hurricaneCategory * 8f;
            event.setNearPlaneDistance(Mth.lerp(hWind, event.getNearPlaneDistance(), 0.0f));
            // Example: category 3 gives a far plane of 40 blocks, reached fully once hWind is
            // about 0.77 or more (1/1.3).
            event.setFarPlaneDistance(Mth.lerp(Math.min(1f, hWind * 1.3f),
                    event.getFarPlaneDistance(), far));
            return;
        }
        float fog = ClientWeatherState.sandFog(partial);
        if (fog <= 0.001f) return;
        // Stronger sand blindness closes the fog in further.
        float target = ClientWeatherState.sandAmplifier >= 1 ? 3.5f : 7f;
        event.setNearPlaneDistance(Mth.lerp(fog, event.getNearPlaneDistance(), 0.0f));
        event.setFarPlaneDistance(Mth.lerp(fog, event.getFarPlaneDistance(), target));
    }

    @SubscribeEvent
    static void onFogColor(net.neoforged.neoforge.client.event.ViewportEvent.ComputeFogColor event) {
        if (cameraInFlood(event)) {
            event.setRed(0.22f);
            event.setGreen(0.36f);
            event.setBlue(0.50f);
            return;
        }
        // Hurricane wall: water-heavy grey, intensity-scaled. Reads as dense rain
        // (not sand).
        float partial = event.getPartialTick();
        float hWind = ClientWeatherState.hurricaneWind(partial);
        if (hWind > 0.02f && hWind > ClientWeatherState.sandFog(partial)) {
            // Uses the same 1.3 factor as the fog distance, so colour and distance saturate
            // together.
            float t = Math.min(1f, hWind * 1.3f);
            event.setRed(Mth.lerp(t, event.getRed(), 0.36f));
            event.setGreen(Mth.lerp(t, event.getGreen(), 0.38f));
            event.setBlue(Mth.lerp(t, event.getBlue(), 0.42f));
            return;
        }
        // Storm darkening: dims the fog colour under storm clouds, only on the
        // cinematic render path.
        var mc = Minecraft.getInstance();
        // Reached only when the hurricane branch did not return, and applied before the sand
        // blend, which can override it.
        if (com.evberel.client.render.TornadoRenderer.cinematic() && mc.level != null) {
            var ecam = event.getCamera().position();
            float[] st = ClientWeatherState.stormDarkness(ecam.x, ecam.z,
                    mc.level.getGameTime() + partial);
            if (st[0] > 0.001f) {
                float dark = st[0], green = st[1];
                // Example: dark 1 with green 0 scales red by 0.50, green by 0.58 and blue by 0.55.
                // Green tint lowers red and blue further and lifts green.
                event.setRed(event.getRed() * (1f - 0.50f * dark - 0.08f * green));
                event.setGreen(event.getGreen() * (1f - 0.42f * dark + 0.04f * green));
                event.setBlue(event.getBlue() * (1f - 0.45f * dark - 0.06f * green));
            }
        }
        float fog = ClientWeatherState.sandFog(partial);
        if (fog <= 0.001f) return;
        // Full sand fog yields the fixed sand colour whatever darkening came before.
        event.setRed(Mth.lerp(fog, event.getRed(), 0.78f));
        event.setGreen(Mth.lerp(fog, event.getGreen(), 0.66f));
        event.setBlue(Mth.lerp(fog, event.getBlue(), 0.45f));
    }

    @SubscribeEvent
    static void onSubmitGeometry(net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent event) {
        com.evberel.client.render.StormCloudRenderer.onSubmit(event);
    }

    @SubscribeEvent
    static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Dropping the references means the next world starts its own loops. The loops themselves
        // are not stopped here.
        com.evberel.client.ClientWeatherState.reset();
        sandstormSound = null;
        tsunamiSound = null;
        hurricaneSound = null;
    }
}
