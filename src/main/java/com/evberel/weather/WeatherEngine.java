/*
 * Runs a per-level weather and disaster simulation from one server tick entry point, keeping every
 * active system in a DisasterData store that all methods share. tick advances disasters already in
 * motion every tick, then once per second updates wind, storm cells, cold fronts, vanilla weather,
 * alerts and client sync, and every 200 ticks advances ENSO and rolls natural spawns around each
 * player. Storm cells grow from Atmosphere samples, climb through StormStage values and may spawn
 * tornado entities, whose positions come back through reportTornado and are pruned when stale. The
 * start methods create disasters on demand, and syncClients packs what is near each player into
 * one WeatherSyncPayload.
 */
package com.evberel.weather;

import com.evberel.Config;
import com.evberel.disaster.Earthquake;
import com.evberel.disaster.Hurricane;
import com.evberel.disaster.Sandstorm;
import com.evberel.disaster.Tsunami;
import com.evberel.disaster.Volcano;
import com.evberel.entity.TornadoEntity;
import com.evberel.entity.TornadoVariant;
import com.evberel.network.WeatherSyncPayload;
import com.evberel.registry.ModRegistry;
import com.evberel.util.Sounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Drives the storms, fronts and other natural disasters of a level and keeps
 * clients in sync with them.
 */
public final class WeatherEngine {

    /**
     * Horizontal radius in blocks, compared squared, for sending storms, tornadoes and volcano
     * vents to a player; cyclones widen it by their own radius, while sandstorms, waves and quakes
     * are sent at any distance.
     */
    private static final double SYNC_RANGE = 1200.0;

    private WeatherEngine() {}

    /**
     * A level qualifies only when it has skylight and no ceiling; both conditions must hold.
     */
    public static boolean isSupported(ServerLevel level) {
        return level.dimensionType().hasSkyLight() && !level.dimensionType().hasCeiling();
    }

    /**
     * Meant to run once per server tick for each level; the modulo checks on game time fire only
     * on exact multiples, so any tick that is not seen skips that second's or that 200-tick
     * window's work.
     */
    public static void tick(ServerLevel level) {
        DisasterData data = DisasterData.get(level);
        long time = level.getGameTime();

        // Cheap per-tick ticks for things already in motion.
        data.earthquakes.removeIf(q -> !q.tick(level));
        // Each removeIf drops a system as soon as its tick returns false; tsunamis and hurricanes
        // also receive the shared flood state and data::newId as an id supplier.
        data.tsunamis.removeIf(t -> !t.tick(level, data.flood, data::newId));
        data.hurricanes.removeIf(h -> !h.tick(level, data.flood, data::newId));
        data.fronts.removeIf(f -> !f.tick());
        // Volcanoes are ticked but never removed here, unlike the lists around them.
        for (Volcano v : data.volcanoesList) v.tick(level);
        // Sandstorms are driven by the current wind angle and speed, which updateWind changes once
        // per second.
        data.sandstorms.removeIf(s -> !s.tick(level, data.windAngle, data.windSpeed));

        // The flood ticks after the systems that were handed it, with the storm list and the same
        // id supplier.
        data.flood.tick(level, data.storms, data::newId);

        // Every 20 ticks; the wind always moves, but storm, front and vanilla-weather logic only
        // run with the engine setting on, and alerts need a second setting as well.
        if (time % 20 == 0) {
            updateWind(data, level.getRandom());
            if (Config.WEATHER_ENGINE.get()) {
                updateStorms(level, data);
                updateFronts(level, data);
                controlVanillaWeather(level, data);
                if (Config.STORM_ALERTS.get()) sendAlerts(level, data);
            }
            // A tornado record not refreshed by reportTornado within the last 100 ticks is
            // dropped; updateStorms unlinks a cell from a tornado whose UUID is gone from this
            // map.
            data.tornadoes.values().removeIf(t -> t.lastSeen() < time - 100);
            // Clients get an update and the saved data is marked dirty once per second, even with
            // the engine setting off.
            syncClients(level, data);
            data.setDirty();
        }

        if (time % 200 == 0) {
            // El Niño/La Niña and natural spawns advance every 200 ticks.
            data.enso.tick(level, DisasterData.day(level), level.getRandom());
            naturalSpawns(level, data);
        }
    }

    /**
     * Random-walks the wind direction by up to ±0.015 radians per second and eases speed 2% of the
     * way toward a target between 0.08 and 0.20 that varies with the angle; at angle 0, sin is 0,
     * so the target is 0.08 + 0.5 × 0.12 = 0.14.
     */
    private static void updateWind(DisasterData data, RandomSource r) {
        data.windAngle += (r.nextFloat() - 0.5F) * 0.03F;
        float target = 0.08F + (Mth.sin(data.windAngle * 3.1F) * 0.5F + 0.5F) * 0.12F;
        data.windSpeed += (target - data.windSpeed) * 0.02F;
    }

    /**
     * Cold fronts sweep across the map; ahead of their line they seed a squall
     * line of storm cells, behind it they weaken storms, and once one has
     * passed a player it steers the wind toward its own direction.
     */
    private static void updateFronts(ServerLevel level, DisasterData data) {
        // Nothing to do without fronts; this also skips the random source lookup.
        if (data.fronts.isEmpty()) return;
        RandomSource r = level.getRandom();

        for (ColdFront f : data.fronts) {
            // A front whose life has fallen below 0.3 does nothing here at all: no squall seeding,
            // no suppression behind it and no wind shift.
            if (f.life() < 0.3F) continue;
            boolean passed = false;
            for (ServerPlayer p : level.players()) {
                double px = p.getX(), pz = p.getZ();
                if (!f.covers(px, pz)) continue;
                // s is the player's offset along the front's direction, positive ahead of the line
                // and negative behind it, as the foot-point arithmetic below uses it.
                double s = f.ahead(px, pz);
                // Just crossed this player's position?
                if (s < -50 && s > -800) passed = true;
                // Seed a squall line in the pre-warm, ahead of the boundary.
                if (s > 900 || s < -400) continue;
                // Stepping back by s along the direction gives the perpendicular foot on the front
                // line; with direction (1, 0), a player at x = 1000 and s = 300, the foot is at x
                // = 700.
                double fx = px - f.dirX * s;
                double fz = pz - f.dirZ * s;
                // mid is the foot's position along the line; cells within 120 blocks of the line
                // and 450 either side of mid count toward this stretch.
                double mid = f.along(fx, fz);
                int cells = 0;
                for (StormSystem st : data.storms) {
                    if (Math.abs(f.ahead(st.x, st.z)) < 120
                            && Math.abs(f.along(st.x, st.z) - mid) < 450) cells++;
                }
                // Keeps at most three cells on each roughly 900-block stretch near a player, and
                // caps the level's total storms at three times MAX_STORMS.
                if (cells < 3 && data.storms.size() < Config.MAX_STORMS.get() * 3) {
                    // off places the new cell up to 400 blocks either side of the foot along the
                    // line, using the perpendicular (-dirZ, dirX), plus 20 blocks forward.
                    double off = (r.nextDouble() - 0.5) * 800.0;
                    double sx = fx - f.dirZ * off + f.dirX * 20.0;
                    double sz = fz + f.dirX * off + f.dirZ * 20.0;
                    // Supercell odds are 18% times strength and potential runs 0.55 to 0.95; a
                    // strength-1 front gives an 18% chance and potential 0.95.
                    StormSystem st = spawnStorm(level, data, sx, sz,
                            r.nextFloat() < 0.18F * f.strength, 0.55F + 0.4F * f.strength);
                    // Energy and velocity are overwritten after spawnStorm set its own, so
                    // updateDerived is called again to match them; the cell rides with the front.
                    st.energy = 0.35F + 0.2F * f.strength;
                    st.vx = f.dirX * f.speed;
                    st.vz = f.dirZ * f.speed;
                    st.updateDerived();
                }
            }
            // The boundary has fired: suppress what's behind it.
            for (StormSystem st : data.storms) {
                // Cells more than 180 blocks behind the line lose 0.01 energy per second, never
                // going below zero.
                if (f.covers(st.x, st.z) && f.ahead(st.x, st.z) < -180) {
                    st.energy = Math.max(0, st.energy - 0.01f);
                }
            }
            // A front that has passed any player leaves the region wind-shifted
            // toward its own direction.
            if (passed) {
                // atan2(sin, cos) wraps the difference into [-π, π] so the wind turns the short
                // way; from angle 0 toward π/2 it moves about 0.047 radians per second for each
                // passed front.
                double target = Math.atan2(f.dirZ, f.dirX);
                float diff = (float) Math.atan2(Math.sin(target - data.windAngle),
                        Math.cos(target - data.windAngle));
                data.windAngle += diff * 0.03F;
            }
        }
    }

    /** Create a front approaching a player from the given distance. */
    public static ColdFront startColdFront(ServerLevel level, DisasterData data,
                                           ServerPlayer player, int distance, float strength) {
        // The base angle is π/4 in the north and -π/4 in the southern hemisphere, jittered by up
        // to ±0.3 radians.
        RandomSource r = level.getRandom();
        double angle = (data.southern ? -Math.PI / 4 : Math.PI / 4) + (r.nextDouble() - 0.5) * 0.6;
        // The front starts distance blocks back along its angle from the player; at π/4 and 1100
        // blocks that is about 778 blocks back on both x and z; the last argument ranges 30000 to
        // 41999.
        ColdFront f = ColdFront.create(data.newId(),
                player.getX() - Math.cos(angle) * distance,
                player.getZ() - Math.sin(angle) * distance,
                angle, strength, 30000 + r.nextInt(12000));
        data.fronts.add(f);
        data.setDirty();
        return f;
    }

    /**
     * Cells start at energy 0.05 whatever their potential, which is clamped to 0.2–1.0; supercells
     * live 14000–19999 ticks and ordinary cells 8000–13999. Supercells steer 0.35 radians off the
     * wind and move at 0.9 times its speed, ordinary cells at 1.1 times. The cell is added to the
     * shared list and returned so callers can adjust it; this method does not mark the data dirty.
     */
    public static StormSystem spawnStorm(ServerLevel level, DisasterData data,
                                          double x, double z, boolean supercell, float potential) {
        RandomSource r = level.getRandom();
        StormSystem s = new StormSystem();
        s.id = data.newId();
        s.x = x;
        s.z = z;
        s.supercell = supercell;
        s.potential = Mth.clamp(potential, 0.2f, 1.0f);
        s.energy = 0.05f;
        s.maxAge = (supercell ? 14000 : 8000) + r.nextInt(6000);
        float angle = data.windAngle + (supercell ? 0.35f : 0f) + (r.nextFloat() - 0.5f) * 0.3f;
        double speed = data.windSpeed * (supercell ? 0.9 : 1.1);
        s.vx = Math.cos(angle) * speed;
        s.vz = Math.sin(angle) * speed;
        s.updateDerived();
        data.storms.add(s);
        return s;
    }

    private static void updateStorms(ServerLevel level, DisasterData data) {
        RandomSource r = level.getRandom();
        double growthMul = Config.STORM_GROWTH.get();
        for (Iterator<StormSystem> it = data.storms.iterator(); it.hasNext(); ) {
            StormSystem s = it.next();
            // Age is in ticks and this runs once per second, hence 20.
            s.age += 20;

            // Follow the vortex if it's still in motion.
            TornadoEntity tornado = s.tornado != null
                    && level.getEntity(s.tornado) instanceof TornadoEntity t && t.isAlive() ? t : null;
            if (tornado != null) {
                s.x = tornado.getX();
                s.z = tornado.getZ();
            } else {
                // Velocity is per tick, so one second of motion is 20 times it.
                s.x += s.vx * 20.0;
                s.z += s.vz * 20.0;
                // The cell is unlinked only once the tornado record has also gone from
                // data.tornadoes, so an entity that is briefly not found but still reported keeps
                // its link; on unlinking, energy is capped at 0.6 and the warning timer restarts.
                if (s.tornado != null && !data.tornadoes.containsKey(s.tornado)) {
                    s.tornado = null;
                    s.energy = Math.min(s.energy, 0.6f);
                    s.warningTicks = 0;
                }
            }

            // Atmosphere feeds the cell.
            Atmosphere.Reading air = Atmosphere.sample(level, s.x, s.z);
            // Ordinary cells cannot grow past energy 0.5 even with a higher potential.
            float cap = s.supercell ? s.potential : Math.min(s.potential, 0.5f);
            // Base growth per second; at growthMul 1 and humidity 0.6 it is 0.0035. The overrides
            // below are in order and the last that applies wins, so a cell past 70% of maxAge
            // decays at 0.006 even when it is also dry or over its cap.
            float growth = (float) (0.0035f * growthMul * (0.4f + air.humidity()));
            if (air.humidity() < 0.2f || air.temperature() < 4) growth = -0.004f;
            if (s.energy > cap) growth = -0.002f;
            if (s.age > s.maxAge * 0.7f) growth = -0.006f;
            // A storm with a vortex in it keeps growing; it IS the event now.
            if (tornado != null) growth = Math.max(growth, 0f);

            // Energy stays in 0..1, and updateDerived refreshes stage and radius from it before
            // the checks below.
            s.energy = Mth.clamp(s.energy + growth, 0f, 1f);
            s.updateDerived();

            // && binds tighter than ||: a cell goes when it has faded to 0.01 or less after its
            // first 600 ticks, or when it outlives maxAge, whatever its energy.
            if (s.energy <= 0.01f && s.age > 600 || s.age > s.maxAge) {
                it.remove();
                continue;
            }

            // Chance per second is 0.25 + 0.6 × energy, so energy 0.5 strikes 55% of the time; it
            // relies on StormStage ordinals rising with severity.
            if (Config.STORM_LIGHTNING.get() && s.stage.ordinal() >= StormStage.THUNDERSTORM.ordinal()
                    && r.nextFloat() < 0.25f + s.energy * 0.6f) {
                strikeLightning(level, s, r);
            }

            // Ordinary thunderstorms can occasionally drop a weak landspout.
            if (!s.supercell && s.stage == StormStage.THUNDERSTORM && s.tornado == null
                    && s.tornadoesSpawned == 0
                    && r.nextFloat() < 0.004f * growthMul) {
                spawnLandspout(level, data, s, r);
            }

            // A rotating wall cloud coughs up tornadoes.
            if (s.stage == StormStage.TORNADO_WARNING && s.tornado == null
                    && s.tornadoesSpawned < 2) {
                // The warning has to hold for 400 ticks, 20 seconds, before touchdown is tried;
                // after that it is retried each second until a tornado links, with at most two per
                // cell.
                s.warningTicks += 20;
                if (s.warningTicks >= 400) tryTouchdown(level, data, s, r);
            } else if (s.stage.ordinal() < StormStage.TORNADO_WARNING.ordinal()) {
                // Falling below the warning stage restarts the 20-second wait.
                s.warningTicks = 0;
            }
        }
    }

    private static void tryTouchdown(ServerLevel level, DisasterData data, StormSystem s, RandomSource r) {
        // Sea level is used only to find the column for the chunk and biome checks.
        BlockPos pos = BlockPos.containing(s.x, level.getSeaLevel(), s.z);
        if (!level.isPositionEntityTicking(pos)) return;
        // On either early return the cell keeps its warning count, so touchdown is tried again
        // next second.
        if (data.tornadoes.size() >= Config.MAX_TORNADOES.get()) return;

        // p maps potential 0.6–1.0 onto 0–1; the category centres on 1 + 2.5p with Gaussian spread
        // 0.9, clamped to 1..MAX_INTENSITY, so potential 1.0 centres on 3.5 and any potential up
        // to 0.6 centres on 1.
        float p = Mth.clamp((s.potential - 0.6f) / 0.4f, 0f, 1f);
        int category = Mth.clamp((int) Math.round(1 + p * 2.5 + r.nextGaussian() * 0.9),
                1, Config.MAX_INTENSITY.get());
        // Shape is a roll of the dice — the signature of that supercell, not of
        // its strength. El Reno-size vortices need a really classic environment.
        Holder<Biome> biome = level.getBiome(pos);
        float roll = r.nextFloat();
        TornadoVariant variant;
        // Branch order decides the shape: water biomes always give waterspouts, and one roll is
        // tested only in the first tier that matches, so a category-5 cell with potential 0.9 and
        // roll 0.2 becomes a WEDGE.
        if (Atmosphere.isWater(biome)) variant = TornadoVariant.WATERSPOUT;
        else if (category >= 5 && s.potential > 0.92f && roll < 0.3f)
            variant = TornadoVariant.EL_RENO;
        else if (category >= 4 && roll < 0.35f) variant = TornadoVariant.WEDGE;
        else if (category >= 3 && roll < 0.3f) variant = TornadoVariant.MULTIVORTEX;
        else if (category <= 2 && roll < 0.25f) variant = TornadoVariant.ROPE;
        else variant = TornadoVariant.CLASSIC;
        // Waterspouts are capped at category 3 after the shape is chosen.
        if (variant == TornadoVariant.WATERSPOUT) category = Math.min(category, 3);
        double heading = Math.atan2(s.vz, s.vx);
        // 2400 to 7199 ticks before the lifetime setting scales it.
        int life = (int) ((2400 + r.nextInt(4800)) * Config.TORNADO_LIFETIME.get());
        // The intensity passed on is fractional, the category plus up to 0.9.
        TornadoEntity t = TornadoEntity.spawn(level, variant, s.x, s.z,
                category + r.nextFloat() * 0.9f, heading, life, s.id);
        // spawn may return null; the cell then stays unlinked and tries again next second.
        if (t != null) {
            s.tornado = t.getUUID();
            s.tornadoesSpawned++;
            // Registering at once puts the UUID in data.tornadoes, which updateStorms checks
            // before unlinking a cell from a tornado it cannot find.
            reportTornado(level, t);
        }
    }

    /**
     * Landspouts never form over water biomes, start at intensity 1.0–1.9 and last 900–2099 ticks
     * before the lifetime setting scales them.
     */
    private static void spawnLandspout(ServerLevel level, DisasterData data, StormSystem s, RandomSource r) {
        BlockPos pos = BlockPos.containing(s.x, level.getSeaLevel(), s.z);
        if (!level.isPositionEntityTicking(pos) || data.tornadoes.size() >= Config.MAX_TORNADOES.get()) return;
        if (Atmosphere.isWater(level.getBiome(pos))) return;
        TornadoEntity t = TornadoEntity.spawn(level, TornadoVariant.LANDSPOUT, s.x, s.z,
                1.0f + r.nextFloat() * 0.9f, Math.atan2(s.vz, s.vx),
                (int) ((900 + r.nextInt(1200)) * Config.TORNADO_LIFETIME.get()), s.id);
        if (t != null) {
            s.tornado = t.getUUID();
            s.tornadoesSpawned++;
            reportTornado(level, t);
        }
    }

    private static void strikeLightning(ServerLevel level, StormSystem s, RandomSource r) {
        double a = r.nextDouble() * Math.PI * 2.0;
        // The square root of a uniform number spreads strikes evenly over the area of a disc of
        // 0.7 times the storm radius, not crowded at its centre.
        double d = Math.sqrt(r.nextDouble()) * s.radius * 0.7;
        int x = Mth.floor(s.x + Math.cos(a) * d);
        int z = Mth.floor(s.z + Math.sin(a) * d);
        // Only bother if someone might actually see it.
        BlockPos col = new BlockPos(x, level.getSeaLevel(), z);
        if (!level.isPositionEntityTicking(col)) return;
        // Needs a player within 220 blocks of the sea-level point of the column.
        if (level.getNearestPlayer(x, col.getY(), z, 220, false) == null) return;
        // The bolt lands on the topmost motion-blocking block of the column.
        BlockPos pos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, col);
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        if (bolt == null) return;
        bolt.snapTo(Vec3.atBottomCenterOf(pos));
        level.addFreshEntity(bolt);
    }

    private static void controlVanillaWeather(ServerLevel level, DisasterData data) {
        // Only the overworld's vanilla weather is steered.
        if (level.dimension() != Level.OVERWORLD) return;

        // A forced weather setting overrides everything.
        ForcedWeather forced = data.forced(level);
        if (forced != ForcedWeather.AUTO) {
            boolean rain = forced == ForcedWeather.RAIN || forced == ForcedWeather.THUNDER;
            boolean thunder = forced == ForcedWeather.THUNDER;
            if (level.getWeatherData().isRaining() != rain
                    || level.getWeatherData().isThundering() != thunder) {
                // Clear time and rain time are swapped so the vanilla timers favour the chosen
                // state for 6000 ticks; the call is made only when the state differs, so the
                // timers are not reset every second.
                level.getServer().setWeatherParameters(rain ? 0 : 6000, rain ? 6000 : 0, rain, thunder);
            }
            return;
        }
        // With this setting off, vanilla weather runs on its own, but a forced setting still
        // applies above.
        if (!Config.CONTROL_VANILLA_WEATHER.get()) return;

        boolean rain = false;
        boolean thunder = false;
        // Vanilla weather is global, so it rains or thunders if any player is
        // within reach of a system that would cause it.
        for (ServerPlayer p : level.players()) {
            for (Hurricane h : data.hurricanes) {
                double dx = p.getX() - h.x, dz = p.getZ() - h.z;
                // Rain reaches 150 blocks past a hurricane's radius; thunder only once it is
                // category 1 or higher.
                double r = h.radius + 150.0F;
                if (dx * dx + dz * dz < r * r) {
                    rain = true;
                    thunder |= h.category() >= 1;
                }
            }
            for (ColdFront f : data.fronts) {
                rain |= f.raining(p.getX(), p.getZ());
                thunder |= f.thundering(p.getX(), p.getZ());
            }
            for (StormSystem s : data.storms) {
                double r = s.radius + 150.0F;
                double d2 = s.distanceSqr(p.getX(), p.getZ());
                if (d2 < r * r) rain = true;
                // Thunder uses a tighter ring than rain, 100 blocks past the radius, and needs a
                // thunderstorm stage or higher.
                double rt = s.radius + 100.0F;
                if (s.stage.ordinal() >= StormStage.THUNDERSTORM.ordinal() && d2 < rt * rt) {
                    thunder = true;
                }
            }
        }
        // Same update as the forced case, again only when the state actually changes.
        if (level.getWeatherData().isRaining() != rain
                || level.getWeatherData().isThundering() != thunder) {
            level.getServer().setWeatherParameters(rain ? 0 : 6000, rain ? 6000 : 0, rain, thunder);
        }
    }

    /**
     * Sends each alert once: the warned sets and the alerted map, kept on each system, remember
     * which players have already been told.
     */
    private static void sendAlerts(ServerLevel level, DisasterData data) {
        // Cold fronts first.
        for (ColdFront f : data.fronts) {
            if (f.life() < 0.3f) continue;
            for (ServerPlayer p : level.players()) {
                double s = f.ahead(p.getX(), p.getZ());
                // A player is warned only while covered by the front and 0 to 900 blocks ahead of
                // it.
                if (!f.covers(p.getX(), p.getZ()) || s < 0 || s > 900) continue;
                if (!f.warned.add(p.getUUID())) continue;
                // Point at the nearest spot on the front line, the perpendicular
                // foot from the player.
                double fx = p.getX() - f.dirX * s;
                double fz = p.getZ() - f.dirZ * s;
                Component dir = Component.translatable(compassKey(p.getX(), p.getZ(), fx, fz));
                // Arguments are the direction, distance and strength on a 0–11 scale; strength 0.5
                // gives Math.round(5.5) = 6.
                p.sendSystemMessage(Component.translatable("alert.evberel.cold_front",
                        dir, (int) s, Math.round(11 * f.strength))
                        .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
                Sounds.toPlayer(p, ModRegistry.WEATHER_ALERT.get(), SoundSource.MASTER, 1f, 0.9f);
            }
        }

        // Hurricanes of category 1 and up.
        for (Hurricane h : data.hurricanes) {
            if (h.category() < 1) continue;
            for (ServerPlayer p : level.players()) {
                double dx = p.getX() - h.x, dz = p.getZ() - h.z;
                double d = Math.sqrt(dx * dx + dz * dz);
                // Players within 500 blocks of the hurricane's edge are warned.
                if (d > h.radius + 500.0F) continue;
                if (!h.warned.add(p.getUUID())) continue;
                Component dir = Component.translatable(compassKey(p.getX(), p.getZ(), h.x, h.z));
                p.sendSystemMessage(Component.translatable("alert.evberel.hurricane",
                        h.category(), (int) d, dir)
                        .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
                // Fade in over 10 ticks, stay for 80, fade out over 20.
                p.connection.send(new ClientboundSetTitlesAnimationPacket(10, 80, 20));
                p.connection.send(new ClientboundSetTitleTextPacket(
                        Component.translatable("alert.evberel.hurricane.title", h.category())
                                .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD)));
                p.connection.send(new ClientboundSetSubtitleTextPacket(
                        Component.translatable("alert.evberel.hurricane.subtitle",
                                (int) d, dir).withStyle(ChatFormatting.WHITE)));
                Sounds.toPlayer(p, ModRegistry.WEATHER_ALERT.get(), SoundSource.MASTER, 1f, 0.8f);
            }
        }

        for (StormSystem s : data.storms) {
            // Relies on StormStage ordinals rising with severity, so only wall cloud and later
            // stages alert.
            if (s.stage.ordinal() < StormStage.WALL_CLOUD.ordinal()) continue;
            for (ServerPlayer p : level.players()) {
                double d = Math.sqrt(s.distanceSqr(p.getX(), p.getZ()));
                // The map holds the highest stage each player has been alerted for, -1 standing
                // for none.
                StormStage already = s.alerted.get(p.getUUID());
                int alreadyOrd = already == null ? -1 : already.ordinal();
                Component dir = Component.translatable(compassKey(p.getX(), p.getZ(), s.x, s.z));
                int dist = (int) d;
                // Each player is alerted at most once per stage, and only for a
                // stage higher than the one they were last alerted for.
                if (s.stage == StormStage.TORNADO_WARNING && d < 600 && alreadyOrd < StormStage.TORNADO_WARNING.ordinal()) {
                    s.alerted.put(p.getUUID(), StormStage.TORNADO_WARNING);
                    p.sendSystemMessage(Component.translatable("alert.evberel.tornado_warning",
                            dist, dir).withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
                    p.connection.send(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
                    p.connection.send(new ClientboundSetTitleTextPacket(
                            Component.translatable("alert.evberel.tornado_warning.title")
                                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD)));
                    p.connection.send(new ClientboundSetSubtitleTextPacket(
                            Component.translatable("alert.evberel.tornado_warning.subtitle", dist, dir)
                                    .withStyle(ChatFormatting.GOLD)));
                    Sounds.toPlayer(p, ModRegistry.WEATHER_ALERT.get(), SoundSource.MASTER, 1f, 1f);
                } else if (s.stage == StormStage.WALL_CLOUD && d < 450 && alreadyOrd < StormStage.WALL_CLOUD.ordinal()) {
                    s.alerted.put(p.getUUID(), StormStage.WALL_CLOUD);
                    p.sendSystemMessage(Component.translatable("alert.evberel.wall_cloud",
                            dist, dir).withStyle(ChatFormatting.YELLOW));
                    Sounds.toPlayer(p, ModRegistry.WEATHER_ALERT.get(), SoundSource.MASTER, 0.6f, 1.2f);
                }
            }
        }
    }

    /** Cardinal direction label for the bearing from one point toward another. */
    public static String compassKey(double fromX, double fromZ, double toX, double toZ) {
        // atan2(dx, -dz) measures the bearing clockwise from north, taking north as negative Z; a
        // target at +X gives 90°, index 2 "e", and a target at +Z gives 180°, "s".
        double bearing = Math.toDegrees(Math.atan2(toX - fromX, -(toZ - fromZ)));
        // floorMod turns negative sectors positive: -90° rounds to -2, which maps to 6, "w".
        int idx = Math.floorMod((int) Math.round(bearing / 45.0), 8);
        return "direction.evberel." + new String[]{"n", "ne", "e", "se", "s", "sw", "w", "nw"}[idx];
    }

    /** Rolls natural storm and disaster spawns around each player. */
    private static void naturalSpawns(ServerLevel level, DisasterData data) {
        // Runs every 200 ticks and rolls separately for each non-spectator player, so more players
        // mean more spawn rolls.
        RandomSource r = level.getRandom();
        for (ServerPlayer p : level.players()) {
            if (p.isSpectator()) continue;
            double px = p.getX(), pz = p.getZ();

            // Storm cells, spawned where the atmosphere says they belong.
            if (Config.WEATHER_ENGINE.get() && data.forced(level) == ForcedWeather.AUTO) {
                int nearby = 0;
                for (StormSystem s : data.storms) {
                    // Cells within 900 blocks of this player count against MAX_STORMS.
                    if (s.distanceSqr(px, pz) < 900.0 * 900.0) nearby++;
                }
                if (nearby < Config.MAX_STORMS.get()) {
                    Atmosphere.FrontAnalysis fa = Atmosphere.analyzeFronts(level, px, pz);
                    double freq = Config.STORM_FREQUENCY.get();
                    // ENSO phase scales the odds.
                    float enso = data.ensoStrength(level);
                    // One roll is split into bands: with frequency 1, instability 0.5 and ENSO
                    // factor 1, superChance is 0.03; with humidity 0.8, rainChance is 0.02, so
                    // rolls below 0.03 give a supercell, 0.03–0.05 an ordinary cell, anything
                    // higher nothing.
                    double superChance = freq * fa.instability() * 0.06
                            * data.enso.supercellFactor(enso, data.southern);
                    double rainChance = freq * fa.avgHumidity() * 0.025
                            * data.enso.rainFactor(enso, data.southern);
                    double roll = r.nextDouble();
                    if (roll < superChance) {
                        Vec3 pos = upwindSpawn(data, px, pz, r);
                        // Ranges 0.7 to 1.1 here; spawnStorm clamps it to 1.0.
                        float potential = 0.7F + fa.instability() * 0.3F + r.nextFloat() * 0.1F;
                        spawnStorm(level, data, pos.x, pos.z, true, potential);
                    } else if (roll < superChance + rainChance) {
                        Vec3 pos = upwindSpawn(data, px, pz, r);
                        spawnStorm(level, data, pos.x, pos.z, false, 0.3F + fa.avgHumidity() * 0.25F);
                    }
                }
            }

            // Size comes from a heavy-tailed distribution: most quakes are
            // barely felt, the monsters are rare.
            double disasters = Config.DISASTER_FREQUENCY.get();
            // Only one earthquake may be active in the level at a time.
            if (Config.EARTHQUAKES.get() && data.earthquakes.isEmpty()
                    && r.nextDouble() < Config.EARTHQUAKE_CHANCE.get() * disasters) {
                // nextInt(129) - 64 spreads the centre up to 64 blocks either way on x and z.
                BlockPos c = p.blockPosition().offset(r.nextInt(129) - 64, 0, r.nextInt(129) - 64);
                // 2.5 plus 1.3 times an exponential variable, capped at 9.5; the median is about
                // 2.5 + 1.3 × ln 2 ≈ 3.4, and when 1 - u = e^-3 the magnitude is 6.4.
                float magnitude = (float) Math.min(9.5, 2.5 + -Math.log(1 - r.nextDouble()) * 1.3);
                Earthquake quake = startEarthquake(level, data, c, magnitude);
                // Big quakes may drag a tsunami along.
                if (Config.TSUNAMIS.get() && quake.magnitude >= 6.5f
                        && r.nextFloat() < (quake.magnitude - 6.0f) / 3.0f) {
                    startTsunami(level, data, p, (quake.magnitude - 6.0f) * 5.0f + 4.0f, 320, 260);
                }
            }

            // Only one hurricane may exist in the level, and the player must be near ocean.
            if (Config.HURRICANES.get() && data.hurricanes.isEmpty() && nearOcean(level, px, pz)) {
                // ENSO shifts hurricane odds, with different effects in each
                // hemisphere.
                float enso = data.ensoStrength(level);
                // With full ENSO strength, La Niña in the north gives 1.6 and El Niño in the north
                // 0.5.
                double ensoFactor = switch (data.enso.phase) {
                    case LA_NINA -> 1.0 + (data.southern ? -0.3 : 0.6) * enso;
                    case EL_NINO -> 1.0 + (data.southern ? 0.3 : -0.5) * enso;
                    default -> 1.0;
                };
                if (r.nextDouble() < Config.HURRICANE_CHANCE.get() * disasters * ensoFactor) {
                    // Potential is 1.0 plus an exponential tail capped at 4.9, so 1.0 to 5.9.
                    float potential = 1.0F + (float) Math.min(4.9, -Math.log(1 - r.nextDouble()) * 1.6);
                    // Starts 900 to 1399 blocks out and not mature.
                    startHurricane(level, data, p, potential, 900 + r.nextInt(500), false);
                }
            }

            // Cold fronts ride in and organise convection along their line.
            if (Config.COLD_FRONTS.get() && data.fronts.isEmpty()
                    && data.forced(level) == ForcedWeather.AUTO
                    && r.nextDouble() < Config.COLD_FRONT_CHANCE.get() * disasters) {
                // Starts 1100 to 1699 blocks away with strength 0.4 to 1.0.
                startColdFront(level, data, p, 1100 + r.nextInt(600), 0.4F + r.nextFloat() * 0.6F);
            }

            // Offshore quakes launch waves.
            if (Config.TSUNAMIS.get() && data.tsunamis.isEmpty()
                    && r.nextDouble() < Config.TSUNAMI_CHANCE.get() * disasters && nearOcean(level, px, pz)) {
                // Magnitude 7 to 9 gives a wave height of 9 to 19 by the same formula used for
                // quake-driven waves.
                float magnitude = 7.0F + r.nextFloat() * 2.0F;
                int distance = 260 + r.nextInt(160);
                Tsunami wave = startTsunami(level, data, p, (magnitude - 6.0F) * 5.0F + 4.0F, distance, 260);
                // Each wave gets the quake that caused it, at its origin.
                if (wave != null) {
                    // The paired quake sits 20 blocks below sea level at the wave's origin.
                    startEarthquake(level, data, BlockPos.containing(
                            wave.originX, level.getSeaLevel() - 20, wave.originZ), magnitude);
                }
            }

            if (Config.SANDSTORMS.get() && Atmosphere.isDesertLike(level.getBiome(p.blockPosition()))
                    && r.nextDouble() < Config.SANDSTORM_CHANCE.get() * disasters
                            * data.enso.sandstormFactor(data.ensoStrength(level), data.southern)) {
                // A new sandstorm needs none already within 400 blocks of the player; it starts 80
                // blocks upwind.
                boolean near = false;
                for (Sandstorm s : data.sandstorms) {
                    double dx = s.x - px, dz = s.z - pz;
                    if (dx * dx + dz * dz < 400 * 400) near = true;
                }
                if (!near) {
                    startSandstorm(level, data, px - Math.cos(data.windAngle) * 80,
                            pz - Math.sin(data.windAngle) * 80);
                }
            }
        }
    }

    /** Is there ocean anywhere within a few hundred blocks? */
    private static boolean nearOcean(ServerLevel level, double x, double z) {
        // Sample rings of points outward from the position.
        for (int ring = 150; ring <= 350; ring += 100) {
            // Three rings at 150, 250 and 350 blocks with 12 points each, 36 biome lookups at
            // most, stopping at the first ocean biome.
            for (int i = 0; i < 12; i++) {
                double a = i / 12.0 * Math.PI * 2.0;
                BlockPos pos = BlockPos.containing(x + Math.cos(a) * ring,
                        level.getSeaLevel(), z + Math.sin(a) * ring);
                if (level.getBiome(pos).is(BiomeTags.IS_OCEAN)) return true;
            }
        }
        return false;
    }

    /** Where cells appear: upwind of the player, the way air actually arrives. */
    public static Vec3 upwindSpawn(DisasterData data, double px, double pz, RandomSource r) {
        // Cells spawn 250 to 450 blocks upwind and up to 150 blocks to either side; with wind
        // angle 0 that is x = px - dist, z = pz - side. The y of the result is 0 and only x and z
        // are used.
        double dist = 250.0 + r.nextDouble() * 200.0;
        double side = (r.nextDouble() - 0.5) * 300.0;
        double ux = -Math.cos(data.windAngle), uz = -Math.sin(data.windAngle);
        return new Vec3(
                px + ux * dist - uz * side,
                0,
                pz + uz * dist + ux * side);
    }

    // ---- disaster dispatch ----

    public static Earthquake startEarthquake(ServerLevel level, DisasterData data, BlockPos center, float magnitude) {
        // Adds the quake to the shared list without marking the data dirty.
        Earthquake q = Earthquake.create(data.newId(), center, magnitude, level.getRandom());
        data.earthquakes.add(q);
        return q;
    }

    /** Launch a wave travelling toward the player from the open ocean. */
    public static Tsunami startTsunami(ServerLevel level, DisasterData data, ServerPlayer player,
                                        float height, int distance, float width) {
        // Tsunamis need open ocean; try nearer and farther before giving up.
        double bestAngle = Double.NaN;
        int requested = distance;
        // Scales are tried in order 1.0, 0.7 and 1.4, and at each one 48 bearings 7.5° apart; the
        // inner loop stops at the first open bearing, and distance keeps the scale that succeeded
        // for the origin and the alert range.
        for (double scale : new double[]{1.0, 0.7, 1.4}) {
            distance = (int) (requested * scale);
            for (int i = 0; i < 48 && Double.isNaN(bestAngle); i++) {
                double a = i / 48.0 * Math.PI * 2.0;
                // The crest needs ocean at several points along its path, not
                // just a single ocean sample.
                boolean open = true;
                for (double f : new double[]{1.0, 0.85, 1.15}) {
                    BlockPos pos = BlockPos.containing(
                            player.getX() + Math.cos(a) * distance * f, level.getSeaLevel(),
                            player.getZ() + Math.sin(a) * distance * f);
                    if (!level.getBiome(pos).is(BiomeTags.IS_OCEAN)) open = false;
                }
                if (open) bestAngle = a;
            }
            if (!Double.isNaN(bestAngle)) break;
        }
        // Without open ocean nothing is added and null is returned; the quake path ignores this,
        // and the natural path checks it before placing its quake.
        if (Double.isNaN(bestAngle)) return null;
        double ox = player.getX() + Math.cos(bestAngle) * distance;
        double oz = player.getZ() + Math.sin(bestAngle) * distance;
        // The wave travels from its origin back toward the player, with its water level one block
        // below sea level.
        Tsunami t = Tsunami.create(data.newId(), ox, oz, -Math.cos(bestAngle), -Math.sin(bestAngle),
                width, height, level.getSeaLevel() - 1);
        data.tsunamis.add(t);
        for (ServerPlayer p : level.players()) {
            double d = Math.sqrt(p.distanceToSqr(ox, p.getY(), oz));
            // Players up to distance + 400 blocks from the origin are alerted, so 720 blocks for a
            // 320-block wave.
            if (d > distance + 400) continue;
            Component dir = Component.translatable(
                    WeatherEngine.compassKey(p.getX(), p.getZ(), ox, oz));
            int h = Math.round(height);
            p.sendSystemMessage(Component.translatable("alert.evberel.tsunami", h, dir)
                    .withStyle(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD));
            p.connection.send(new ClientboundSetTitlesAnimationPacket(10, 80, 20));
            p.connection.send(new ClientboundSetTitleTextPacket(
                    Component.translatable("alert.evberel.tsunami.title")
                            .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD)));
            p.connection.send(new ClientboundSetSubtitleTextPacket(
                    Component.translatable("alert.evberel.tsunami.subtitle", h, dir)
                            .withStyle(ChatFormatting.WHITE)));
            Sounds.toPlayer(p, ModRegistry.WEATHER_ALERT.get(), SoundSource.MASTER, 1f, 0.7f);
        }
        return t;
    }

    /** Spawn a cyclone over ocean near a player, heading toward them. */
    public static Hurricane startHurricane(ServerLevel level, DisasterData data, ServerPlayer player,
                                           float potential, int distance, boolean mature) {
        // Try the full distance first, then closer rings, so a player standing
        // on a coast still gets one.
        for (double scale : new double[]{1.0, 0.6, 0.35}) {
            // Scales 1.0, 0.6 and 0.35 with 32 bearings each; the first ocean point found wins,
            // counting from the +X direction.
            int dist = (int) (distance * scale);
            for (int i = 0; i < 32; i++) {
                double a = i / 32.0 * Math.PI * 2.0;
                double ox = player.getX() + Math.cos(a) * dist;
                double oz = player.getZ() + Math.sin(a) * dist;
                if (!level.getBiome(BlockPos.containing(ox, level.getSeaLevel(), oz))
                        .is(BiomeTags.IS_OCEAN)) continue;
                // The heading points from the spawn point at the player.
                float heading = (float) Math.atan2(player.getZ() - oz, player.getX() - ox);
                Hurricane h = Hurricane.create(data.newId(), ox, oz, potential, data.southern,
                        heading, level.getRandom());
                // A mature storm starts at its full potential intensity.
                if (mature) h.intensity = h.potential;
                data.hurricanes.add(h);
                return h;
            }
        }
        // Nothing is added when no ocean point is found.
        return null;
    }

    public static Sandstorm startSandstorm(ServerLevel level, DisasterData data, double x, double z) {
        Sandstorm s = Sandstorm.create(data.newId(), x, z, level.getRandom());
        data.sandstorms.add(s);
        return s;
    }

    /**
     * Replaces any record under the same UUID and stamps it with the current game time, which
     * keeps it past the 100-tick pruning in tick.
     */
    public static void reportTornado(ServerLevel level, TornadoEntity t) {
        DisasterData data = DisasterData.get(level);
        data.tornadoes.put(t.getUUID(), new DisasterData.TornadoInfo(
                t.getUUID(), t.getX(), t.getZ(), t.getCategory(), t.getVariant(), t.getCoreRadius(), level.getGameTime()));
    }

    public static void removeTornado(ServerLevel level, UUID id) {
        // Dropping the record lets a linked cell unlink once it can no longer find the entity.
        DisasterData.get(level).tornadoes.remove(id);
    }

    /**
     * A vortex replaced in place: keep the cell's link to it intact instead of
     * letting it see "tornado gone" one tick and "tornado born" the next.
     */
    public static void onTornadoReplaced(ServerLevel level, TornadoEntity old, TornadoEntity replacement) {
        // The old record goes, cells are relinked, then the replacement is reported, so the map
        // never holds both and no cell drops its link.
        DisasterData data = DisasterData.get(level);
        data.tornadoes.remove(old.getUUID());
        for (StormSystem s : data.storms) {
            if (old.getUUID().equals(s.tornado)) s.tornado = replacement.getUUID();
        }
        reportTornado(level, replacement);
    }

    /** Is a vortex at or above the given category threatening this column? */
    public static boolean isTornadoThreat(ServerLevel level, BlockPos pos, int radius, int minCategory) {
        DisasterData data = DisasterData.get(level);
        // Distances are measured from the block's centre to each tornado's last reported position,
        // compared squared and inclusive of the radius.
        double r2 = (double) radius * radius;
        for (DisasterData.TornadoInfo t : data.tornadoes.values()) {
            if (t.category() < minCategory) continue;
            double dx = t.x() - (pos.getX() + 0.5), dz = t.z() - (pos.getZ() + 0.5);
            if (dx * dx + dz * dz <= r2) return true;
        }
        return false;
    }

    private static void syncClients(ServerLevel level, DisasterData data) {
        // Builds a fresh payload for each player every second from the shared state.
        double r2 = SYNC_RANGE * SYNC_RANGE;
        for (ServerPlayer p : level.players()) {
            double px = p.getX(), pz = p.getZ();
            List<WeatherSyncPayload.Storm> storms = new ArrayList<>();
            for (StormSystem s : data.storms) {
                if (s.distanceSqr(px, pz) > r2) continue;
                storms.add(new WeatherSyncPayload.Storm(s.id, (float) s.x, (float) s.z, s.radius, s.energy,
                        s.stage.ordinal(), s.supercell, (float) s.vx, (float) s.vz));
            }
            List<WeatherSyncPayload.Tornado> tornadoes = new ArrayList<>();
            for (DisasterData.TornadoInfo t : data.tornadoes.values()) {
                double dx = t.x() - px, dz = t.z() - pz;
                if (dx * dx + dz * dz > r2) continue;
                tornadoes.add(new WeatherSyncPayload.Tornado((float) t.x(), (float) t.z(),
                        t.radius(), t.category(), t.variant().ordinal()));
            }
            List<WeatherSyncPayload.Zone> sand = new ArrayList<>();
            for (Sandstorm s : data.sandstorms) {
                // Sandstorms are sent with no range check.
                sand.add(new WeatherSyncPayload.Zone((float) s.x, (float) s.z, s.radius, s.intensity()));
            }
            List<WeatherSyncPayload.Vent> vents = new ArrayList<>();
            for (Volcano v : data.volcanoesList) {
                // Volcanoes in the PLANNED or BUILDING phase are not sent.
                if (v.phase == Volcano.Phase.PLANNED || v.phase == Volcano.Phase.BUILDING) continue;
                double dx = v.x - px, dz = v.z - pz;
                if (dx * dx + dz * dz > r2) continue;
                vents.add(new WeatherSyncPayload.Vent(v.x, v.z, v.rimY(), v.craterRadius,
                        v.phase.ordinal(), v.timer));
            }
            List<WeatherSyncPayload.Cyclone> cyclones = new ArrayList<>();
            for (Hurricane h : data.hurricanes) {
                double dx = h.x - px, dz = h.z - pz;
                // Cyclones count as in range while any part of them may reach SYNC_RANGE.
                if (dx * dx + dz * dz > (SYNC_RANGE + h.radius) * (SYNC_RANGE + h.radius)) continue;
                cyclones.add(new WeatherSyncPayload.Cyclone(h.id, (float) h.x, (float) h.z,
                        (float) h.vx, (float) h.vz, h.eyeRadius, h.radius, h.intensity, h.southern));
            }
            List<WeatherSyncPayload.Wave> waves = new ArrayList<>();
            for (Tsunami t : data.tsunamis) {
                waves.add(new WeatherSyncPayload.Wave((float) t.frontX(), (float) t.frontZ(),
                        (float) t.dirX, (float) t.dirZ, t.width, t.height, (float) t.speed, t.seaY));
            }
            List<WeatherSyncPayload.Zone> quakes = new ArrayList<>();
            for (Earthquake q : data.earthquakes) {
                quakes.add(new WeatherSyncPayload.Zone(q.center.getX(), q.center.getZ(), q.feltRadius(), q.magnitude));
            }
            // Fronts are sent while the player is within 2000 blocks of their
            // line, on either side.
            List<WeatherSyncPayload.Front> fronts = new ArrayList<>();
            for (ColdFront f : data.fronts) {
                double s = f.ahead(px, pz);
                if (!f.covers(px, pz) || Math.abs(s) > 2000) continue;
                // Each front is sent as the foot point nearest this player, with its strength
                // faded by its remaining life.
                fronts.add(new WeatherSyncPayload.Front(f.id,
                        (float) (px - f.dirX * s), (float) (pz - f.dirZ * s),
                        (float) f.dirX, (float) f.dirZ, f.length,
                        f.strength * f.life(), f.speed));
            }

            Atmosphere.Reading air = Atmosphere.sample(level, px, pz);
            float pressure = air.pressure();
            // Nearby storms lower the local pressure reading.
            for (StormSystem s : data.storms) {
                double d = Math.sqrt(s.distanceSqr(px, pz));
                // Pressure drops by up to 25 times energy at a cell's centre, falling linearly to
                // zero at twice its radius; energy 0.8 at one radius away gives 0.8 × 25 × 0.5 =
                // 10.
                if (d < s.radius * 2) pressure -= (float) (s.energy * 25.0f * (1.0 - d / (s.radius * 2)));
            }
            // Stages, variants, volcano phases, the ENSO phase and forced weather go out as
            // ordinals, so clients depend on these enum orders staying the same.
            PacketDistributor.sendToPlayer(p, new WeatherSyncPayload(air.temperature(), air.humidity(), pressure,
                    data.windAngle, data.windSpeed, data.flood.levelAt(px, pz),
                    storms, tornadoes, sand, quakes, data.southern, data.enso.phase.ordinal(),
                    data.ensoStrength(level), waves, data.forced(level).ordinal(),
                    cyclones, vents, fronts));
        }
    }
}
