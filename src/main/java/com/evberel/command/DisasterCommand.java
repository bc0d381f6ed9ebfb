/*
 * Registers the gamemaster-only /disaster command tree and its /disasters alias, and turns each
 * branch into a call that spawns or changes disaster state. Most handlers load the level's
 * DisasterData, change its lists or flags, and report back through sendSuccess or sendFailure.
 * Tornado and firenado branches share spawnFromCommand, which places the spawn point ahead of the
 * player's view. Handlers that need a position call getPlayerOrException and fail for non-player
 * sources, while weather, enso, hemisphere, flood stop, clear and info use only the source's level
 * and position. Handlers return 1 on success and 0 when nothing could be spawned.
 */
package com.evberel.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.evberel.Config;
import com.evberel.disaster.FloodManager;
import com.evberel.disaster.Hurricane;
import com.evberel.disaster.Tsunami;
import com.evberel.disaster.Volcano;
import com.evberel.disaster.VolcanoManager;
import com.evberel.entity.FirenadoEntity;
import com.evberel.entity.TornadoEntity;
import com.evberel.entity.TornadoVariant;
import com.evberel.weather.Atmosphere;
import com.evberel.weather.ColdFront;
import com.evberel.weather.DisasterData;
import com.evberel.weather.Enso;
import com.evberel.weather.ForcedWeather;
import com.evberel.weather.StormSystem;
import com.evberel.weather.WeatherEngine;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Static-only holder for the command tree and its handlers; no instance state is kept between
 * invocations.
 */
public final class DisasterCommand {
    /**
     * Suggestion list built from every variant id; variant() accepts the same ids in any letter
     * case.
     */
    private static final List<String> VARIANTS = Arrays.stream(TornadoVariant.values()).map(TornadoVariant::id).toList();
    /**
     * Only suggestions: isFormedStart treats any word other than "formed" or "formado" as a
     * touchdown start, so a typo never raises an error.
     */
    private static final List<String> STARTS = List.of("touchdown", "formed");
    /**
     * Suggestion strings only; the category arguments themselves enforce the 1 to 5 range as
     * integers.
     */
    private static final List<String> CATEGORIES = List.of("1", "2", "3", "4", "5");
    /**
     * Firenado shapes are limited to FirenadoEntity.SHAPES, a subset-typed list of TornadoVariant,
     * and shape() validates against this same source.
     */
    private static final List<String> FIRE_SHAPES = FirenadoEntity.SHAPES.stream().map(TornadoVariant::id).toList();

    /**
     * Private so the class is never instantiated.
     */
    private DisasterCommand() {
    }

    /**
     * Each optional trailing argument gets its own executes with defaults filled in, so "/disaster
     * tornado" runs as EF3, CLASSIC, 48 blocks ahead and touchdown start, while every longer form
     * overrides only the values given.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The built root node is kept so the alias below can redirect to it.
        LiteralCommandNode<CommandSourceStack> root = dispatcher.register(Commands.literal("disaster")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("tornado")
                        .executes(c -> tornado(c, 3, TornadoVariant.CLASSIC, 48, false))
                        .then(Commands.literal("firenado")
                                .executes(c -> firenado(c, TornadoVariant.CLASSIC, 3, 48, false))
                                .then(Commands.argument("shape", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.suggest(FIRE_SHAPES, b))
                                        .executes(c -> firenado(c, shape(c), 3, 48, false))
                                        .then(Commands.argument("category", IntegerArgumentType.integer(1, 5))
                                                .suggests((c, b) -> SharedSuggestionProvider.suggest(CATEGORIES, b))
                                                .executes(c -> firenado(c, shape(c), cat(c), 48, false))
                                                .then(Commands.argument("distance", IntegerArgumentType.integer(0, 512))
                                                        .executes(c -> firenado(c, shape(c), cat(c),
                                                                IntegerArgumentType.getInteger(c, "distance"), false))
                                                        .then(Commands.argument("start", StringArgumentType.word())
                                                                .suggests((c, b) -> SharedSuggestionProvider.suggest(STARTS, b))
                                                                .executes(c -> firenado(c, shape(c), cat(c),
                                                                        IntegerArgumentType.getInteger(c, "distance"),
                                                                        isFormedStart(StringArgumentType.getString(c, "start")))))))))
                        .then(Commands.argument("category", IntegerArgumentType.integer(1, 5))
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(CATEGORIES, b))
                                .executes(c -> tornado(c, cat(c), TornadoVariant.CLASSIC, 48, false))
                                .then(Commands.argument("variant", StringArgumentType.word())
                                        .suggests((c, b) -> SharedSuggestionProvider.suggest(VARIANTS, b))
                                        .executes(c -> tornado(c, cat(c), variant(c), 48, false))
                                        .then(Commands.argument("distance", IntegerArgumentType.integer(0, 512))
                                                .executes(c -> tornado(c, cat(c), variant(c),
                                                        IntegerArgumentType.getInteger(c, "distance"), false))
                                                .then(Commands.argument("start", StringArgumentType.word())
                                                        .suggests((c, b) -> SharedSuggestionProvider.suggest(STARTS, b))
                                                        .executes(c -> tornado(c, cat(c), variant(c),
                                                                IntegerArgumentType.getInteger(c, "distance"),
                                                                isFormedStart(StringArgumentType.getString(c, "start")))))))))
                .then(Commands.literal("storm")
                        .executes(c -> storm(c, true))
                        .then(Commands.literal("supercell")
                                .executes(c -> storm(c, true)))
                        .then(Commands.literal("rain")
                                .executes(c -> storm(c, false))))
                .then(Commands.literal("earthquake")
                        .executes(c -> earthquake(c, 6f))
                        .then(Commands.argument("magnitude", FloatArgumentType.floatArg(1f, 10f))
                                .executes(c -> earthquake(c, FloatArgumentType.getFloat(c, "magnitude")))))
                .then(Commands.literal("sandstorm")
                        .executes(DisasterCommand::sandstorm))
                .then(Commands.literal("volcano")
                        .executes(DisasterCommand::volcanoInfo)
                        .then(Commands.literal("erupt")
                                .executes(DisasterCommand::volcanoErupt))
                        .then(Commands.literal("create")
                                .executes(c -> volcanoCreate(c, 0))
                                .then(Commands.argument("height", IntegerArgumentType.integer(20, 80))
                                        .executes(c -> volcanoCreate(c, IntegerArgumentType.getInteger(c, "height"))))))
                .then(Commands.literal("hurricane")
                        .executes(c -> hurricane(c, 3, 700))
                        .then(Commands.argument("category", IntegerArgumentType.integer(1, 5))
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(CATEGORIES, b))
                                .executes(c -> hurricane(c, IntegerArgumentType.getInteger(c, "category"), 700))
                                .then(Commands.argument("distance", IntegerArgumentType.integer(100, 3000))
                                        .executes(c -> hurricane(c, IntegerArgumentType.getInteger(c, "category"),
                                                IntegerArgumentType.getInteger(c, "distance"))))))
                .then(Commands.literal("coldfront")
                        .executes(c -> coldFront(c, 500, 70))
                        .then(Commands.argument("distance", IntegerArgumentType.integer(50, 3000))
                                .executes(c -> coldFront(c, IntegerArgumentType.getInteger(c, "distance"), 70))
                                .then(Commands.argument("strength", IntegerArgumentType.integer(10, 100))
                                        .executes(c -> coldFront(c, IntegerArgumentType.getInteger(c, "distance"),
                                                IntegerArgumentType.getInteger(c, "strength"))))))
                .then(Commands.literal("tsunami")
                        .executes(c -> tsunami(c, 12, 260))
                        .then(Commands.argument("height", IntegerArgumentType.integer(3, 40))
                                .executes(c -> tsunami(c, IntegerArgumentType.getInteger(c, "height"), 260))
                                .then(Commands.argument("distance", IntegerArgumentType.integer(64, 1000))
                                        .executes(c -> tsunami(c, IntegerArgumentType.getInteger(c, "height"),
                                                IntegerArgumentType.getInteger(c, "distance"))))))
                .then(Commands.literal("flood")
                        .executes(c -> flood(c, 6, 30))
                        .then(Commands.literal("stop")
                                .executes(DisasterCommand::floodStop))
                        .then(Commands.argument("height", IntegerArgumentType.integer(1, 60))
                                .executes(c -> flood(c, IntegerArgumentType.getInteger(c, "height"), 30))
                                .then(Commands.argument("limit", IntegerArgumentType.integer(1, 300))
                                        .executes(c -> flood(c, IntegerArgumentType.getInteger(c, "height"),
                                                IntegerArgumentType.getInteger(c, "limit"))))))
                .then(Commands.literal("enso")
                        .executes(DisasterCommand::ensoInfo)
                        .then(Commands.argument("phase", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(List.of("el_nino", "la_nina", "neutral"), b))
                                .executes(c -> enso(c, StringArgumentType.getString(c, "phase"), -1))
                                .then(Commands.argument("months", IntegerArgumentType.integer(1, 60))
                                        .executes(c -> enso(c, StringArgumentType.getString(c, "phase"),
                                                IntegerArgumentType.getInteger(c, "months"))))))
                .then(Commands.literal("hemisphere")
                        .executes(DisasterCommand::hemisphereInfo)
                        .then(Commands.literal("north")
                                .executes(c -> hemisphere(c, false)))
                        .then(Commands.literal("south")
                                .executes(c -> hemisphere(c, true))))
                .then(Commands.literal("weather")
                        .then(Commands.argument("type", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                        Arrays.stream(ForcedWeather.values()).map(ForcedWeather::id).toList(), b))
                                .executes(c -> weather(c, StringArgumentType.getString(c, "type"), 10))
                                .then(Commands.argument("minutes", IntegerArgumentType.integer(1, 1440))
                                        .executes(c -> weather(c, StringArgumentType.getString(c, "type"),
                                                IntegerArgumentType.getInteger(c, "minutes"))))))
                .then(Commands.literal("clear")
                        .executes(DisasterCommand::clear))
                .then(Commands.literal("info")
                        .executes(DisasterCommand::info)));
        // The alias carries its own permission check and redirects into the full tree, so every
        // subcommand works under both names.
        dispatcher.register(Commands.literal("disasters")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .redirect(root));
    }

    /**
     * Matches the typed shape case-insensitively against FirenadoEntity.SHAPES only; a variant id
     * outside that list throws unknown_fire_shape even if it is a valid tornado variant.
     */
    private static TornadoVariant shape(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String name = StringArgumentType.getString(c, "shape");
        for (TornadoVariant v : FirenadoEntity.SHAPES) {
            if (v.id().equalsIgnoreCase(name)) {
                return v;
            }
        }
        throw new SimpleCommandExceptionType(Component.translatable("command.evberel.unknown_fire_shape", name)).create();
    }

    /**
     * Always spawns the FIRENADO variant and then applies the chosen shape as its base look; a
     * null or non-firenado result returns 0 without a message from here. The reported category is
     * read back from the entity, not taken from the argument.
     */
    private static int firenado(CommandContext<CommandSourceStack> c, TornadoVariant shape, int category,
                                int distance, boolean formed) throws CommandSyntaxException {
        TornadoEntity t = spawnFromCommand(c, TornadoVariant.FIRENADO, category, distance, formed);
        if (t instanceof FirenadoEntity fire) {
            fire.setBaseShape(shape, c.getSource().getLevel().getRandom());
            int shown = fire.getCategory();
            c.getSource().sendSuccess(() -> Component.translatable("command.evberel.firenado",
                    "EF" + shown, Component.translatable(shape.entityType().getDescriptionId())), true);
            return 1;
        }
        return 0;
    }

    /**
     * Only reached from branches that include the category argument, so the lookup never misses.
     */
    private static int cat(CommandContext<CommandSourceStack> c) {
        return IntegerArgumentType.getInteger(c, "category");
    }

    /**
     * Linear, case-insensitive search over all variants; an unmatched name becomes a command
     * syntax error carrying the typed text.
     */
    private static TornadoVariant variant(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        String name = StringArgumentType.getString(c, "variant");
        for (TornadoVariant v : TornadoVariant.values()) {
            if (v.id().equalsIgnoreCase(name)) {
                return v;
            }
        }
        throw new SimpleCommandExceptionType(Component.translatable("command.evberel.unknown_variant", name)).create();
    }

    /**
     * Accepts two spellings for a formed start; everything else, including "touchdown", yields
     * false.
     */
    private static boolean isFormedStart(String start) {
        return start.equalsIgnoreCase("formed") || start.equalsIgnoreCase("formado");
    }

    /**
     * The loop does not break, so if two ids matched case-insensitively the last one would win; no
     * match throws unknown_weather.
     */
    private static int weather(CommandContext<CommandSourceStack> c, String name, int minutes) throws CommandSyntaxException {
        ForcedWeather type = null;
        for (ForcedWeather w : ForcedWeather.values()) {
            if (w.id().equalsIgnoreCase(name)) {
                type = w;
            }
        }
        if (type == null) {
            throw new SimpleCommandExceptionType(Component.translatable("command.evberel.unknown_weather", name)).create();
        }
        ServerLevel level = c.getSource().getLevel();
        DisasterData data = DisasterData.get(level);
        // 1200 ticks per minute (20 ticks × 60 s); the default 10 minutes is 12000 ticks, and the
        // maximum 1440 minutes is 1,728,000 ticks, well inside int range.
        int ticks = minutes * 1200;
        data.forcedWeather = type;
        // Stored as an absolute game time, so the force ends at a fixed tick regardless of when it
        // is read.
        data.forcedUntil = level.getGameTime() + ticks;
        // shift the atmosphere immediately to match the forced weather
        switch (type) {
            case SUN, CLOUDY -> data.storms.clear();
            case RAIN, THUNDER -> {
                boolean thunder = type == ForcedWeather.THUNDER;
                // keep active supercells
                data.storms.removeIf(s -> !s.supercell);
                // One new storm per online player, centred on that player, with stronger base
                // values for thunder than for rain.
                for (ServerPlayer p : level.players()) {
                    StormSystem s = WeatherEngine.spawnStorm(level, data, p.getX(), p.getZ(), false,
                            thunder ? 0.5f : 0.28f);
                    s.energy = thunder ? 0.48f : 0.22f;
                    // Cutting drift to 30% keeps each storm near the player it was spawned over.
                    s.vx *= 0.3;
                    s.vz *= 0.3;
                    // Lifetime covers the forced period plus 2400 ticks (two minutes), so the
                    // storm outlives the forced window.
                    s.maxAge = ticks + 2400;
                    // Derived storm values depend on energy, so they are recomputed after it is
                    // overwritten.
                    s.updateDerived();
                }
            }
        }
        data.setDirty();
        // Effectively final copy of type for use in the message lambda.
        ForcedWeather shown = type;
        // AUTO gets a message without duration; all other types name the weather and the minutes
        // requested.
        c.getSource().sendSuccess(() -> shown == ForcedWeather.AUTO
                ? Component.translatable("command.evberel.weather_auto")
                : Component.translatable("command.evberel.weather",
                Component.translatable("weather.evberel." + shown.id()), minutes), true);
        return 1;
    }

    /**
     * A null spawn returns 0; for waterspouts spawnFromCommand has already sent the no_water
     * failure, otherwise no message is sent here.
     */
    private static int tornado(CommandContext<CommandSourceStack> c, int category, TornadoVariant variant,
                               int distance, boolean formed) throws CommandSyntaxException {
        TornadoEntity t = spawnFromCommand(c, variant, category, distance, formed);
        if (t == null) {
            return 0;
        }
        int shown = t.getCategory();
        c.getSource().sendSuccess(() -> Component.translatable("command.evberel.tornado",
                "EF" + shown, Component.translatable(variant.entityType().getDescriptionId())), true);
        return 1;
    }

    /**
     * Shared spawn path for tornado commands; throws if the source is not a player, and returns
     * null only when a waterspout finds no water or TornadoEntity.spawn returns null.
     */
    private static TornadoEntity spawnFromCommand(CommandContext<CommandSourceStack> c, TornadoVariant variant,
                                                  int category, int distance, boolean formed) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        ServerLevel level = p.level();

        // place the spawn point ahead of the player, along the look direction flattened to the xz-plane
        Vec3 look = p.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0, look.z);
        // Looking straight up or down leaves a near-zero horizontal vector that cannot be
        // normalized, so +x is used instead.
        flat = flat.lengthSqr() < 1e-4 ? new Vec3(1, 0, 0) : flat.normalize();
        // With distance 0 the spawn point is the player's own column.
        double x = p.getX() + flat.x * distance;
        double z = p.getZ() + flat.z * distance;

        // Waterspouts move to the nearest water column found within 96 blocks of the target point,
        // snapped to the block centre.
        if (variant == TornadoVariant.WATERSPOUT) {
            BlockPos water = findWater(level, BlockPos.containing(x, p.getY(), z), 96);
            if (water == null) {
                c.getSource().sendFailure(Component.translatable("command.evberel.no_water"));
                return null;
            }
            x = water.getX() + 0.5;
            z = water.getZ() + 0.5;
        }

        double dx = p.getX() - x;
        double dz = p.getZ() - z;
        // Heading points from the spawn toward the player; e.g. player at x=0, spawn at x=48, z
        // equal gives atan2(0, -48) = π, moving toward -x. Within one block the vector is
        // unreliable, so the look direction is used.
        double heading = dx * dx + dz * dz < 1.0 ? Math.atan2(flat.z, flat.x) : Math.atan2(dz, dx);
        // The half-step puts the spawn in the middle of the requested category band, e.g. category
        // 3 becomes 3.5.
        TornadoEntity t = TornadoEntity.spawn(level, variant, x, z, category + 0.5f, heading, 3000, -1);
        // Only a successful spawn can skip formation, so the null check guards the "formed"
        // option.
        if (t != null && formed) {
            t.skipFormation();
        }
        return t;
    }

    /**
     * Searches square rings of growing radius in 4-block steps, so radius 96 gives 25 rings and
     * the first hit is in the nearest ring reached; columns are sampled 4 blocks apart, and at r =
     * 0 the origin is tested four times.
     */
    private static BlockPos findWater(ServerLevel level, BlockPos origin, int radius) {
        for (int r = 0; r <= radius; r += 4) {
            for (int i = -r; i <= r; i += 4) {
                // The four sides of the ring; corner columns appear on two sides and are tested
                // twice.
                for (int[] d : new int[][]{{i, -r}, {i, r}, {-r, i}, {r, i}}) {
                    int x = origin.getX() + d[0];
                    int z = origin.getZ() + d[1];
                    // Columns in unloaded chunks are skipped, so the search never reads their
                    // blocks.
                    if (!level.isLoaded(new BlockPos(x, 0, z))) {
                        continue;
                    }
                    // The MOTION_BLOCKING height is one above the top blocking block, so
                    // subtracting 1 gives the surface block, which is tested for water.
                    BlockPos top = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) - 1, z);
                    if (level.getFluidState(top).is(FluidTags.WATER)) {
                        return top;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Both "storm" and "storm supercell" reach here with supercell true; only "storm rain" passes
     * false.
     */
    private static int storm(CommandContext<CommandSourceStack> c, boolean supercell) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        ServerLevel level = p.level();
        DisasterData data = DisasterData.get(level);
        Vec3 pos = WeatherEngine.upwindSpawn(data, p.getX(), p.getZ(), level.getRandom());
        // place it closer to the player than the upwind spawn point
        double x = p.getX() + (pos.x - p.getX()) * 0.6;
        double z = p.getZ() + (pos.z - p.getZ()) * 0.6;
        StormSystem s = WeatherEngine.spawnStorm(level, data, x, z, supercell, supercell ? 0.97f : 0.5f);
        // skip the spin-up ramp
        s.energy = supercell ? 0.30f : 0.15f;
        s.updateDerived();
        c.getSource().sendSuccess(() -> {
            // Distance and bearing are computed when the message is built, from the storm's
            // position at that time.
            int dist = (int) Math.sqrt(s.distanceSqr(p.getX(), p.getZ()));
            return Component.translatable(supercell ? "command.evberel.supercell" : "command.evberel.storm",
                    dist, Component.translatable(WeatherEngine.compassKey(p.getX(), p.getZ(), s.x, s.z)));
        }, true);
        return 1;
    }

    /**
     * Starts at the player's block position; the default magnitude is 6 and the argument allows 1
     * to 10, shown with one decimal.
     */
    private static int earthquake(CommandContext<CommandSourceStack> c, float magnitude) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        WeatherEngine.startEarthquake(p.level(), DisasterData.get(p.level()), p.blockPosition(), magnitude);
        c.getSource().sendSuccess(() -> Component.translatable("command.evberel.earthquake",
                String.format("%.1f", magnitude)), true);
        return 1;
    }

    private static int tsunami(CommandContext<CommandSourceStack> c, int height, int distance) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        // A null result means no ocean was found for the requested distance, reported with that
        // distance.
        Tsunami t = WeatherEngine.startTsunami(p.level(), DisasterData.get(p.level()), p, height, distance, 260f);
        if (t == null) {
            c.getSource().sendFailure(Component.translatable("command.evberel.no_ocean", distance));
            return 0;
        }
        c.getSource().sendSuccess(() -> Component.translatable("command.evberel.tsunami", height, distance), true);
        return 1;
    }

    private static int coldFront(CommandContext<CommandSourceStack> c, int distance, int strength) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        DisasterData data = DisasterData.get(p.level());
        // Strength arrives as a percentage and is scaled to 0.1–1.0, e.g. the default 70 becomes
        // 0.7.
        ColdFront f = WeatherEngine.startColdFront(p.level(), data, p, distance, strength / 100f);
        f.age = 600; // start the front already aged
        // The player position is shifted back along the front's direction by the value of ahead()
        // to get the point whose compass bearing is shown.
        double s = f.ahead(p.getX(), p.getZ());
        double fx = p.getX() - f.dirX * s;
        double fz = p.getZ() - f.dirZ * s;
        c.getSource().sendSuccess(() -> Component.translatable("command.evberel.cold_front",
                distance, Component.translatable(WeatherEngine.compassKey(p.getX(), p.getZ(), fx, fz))), true);
        return 1;
    }

    private static int hurricane(CommandContext<CommandSourceStack> c, int category, int distance) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        // Category gets the same half-step as tornadoes; a null hurricane means no ocean was found
        // and 0 is returned.
        Hurricane h = WeatherEngine.startHurricane(p.level(), DisasterData.get(p.level()), p, category + 0.5f, distance, true);
        if (h == null) {
            c.getSource().sendFailure(Component.translatable("command.evberel.no_ocean", distance));
            return 0;
        }
        // The reported distance is the hurricane's actual distance, which may differ from the
        // requested one.
        int d = (int) Math.sqrt(h.distanceSqr(p.getX(), p.getZ()));
        c.getSource().sendSuccess(() -> Component.translatable("command.evberel.hurricane",
                category, d, Component.translatable(WeatherEngine.compassKey(p.getX(), p.getZ(), h.x, h.z))), true);
        return 1;
    }

    /**
     * Looks for a volcano within 5000 blocks; on a miss the message separates "none nearby" from
     * the volcanoes flag being off.
     */
    private static int volcanoInfo(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        DisasterData data = DisasterData.get(p.level());
        Volcano v = VolcanoManager.nearest(data, p.getX(), p.getZ(), 5000);
        if (v == null) {
            c.getSource().sendFailure(Component.translatable(data.volcanoes
                    ? "command.evberel.no_volcano" : "command.evberel.volcanoes_disabled"));
            return 0;
        }
        // Horizontal distance truncated to whole blocks; the reply goes only to the caller, not to
        // other operators.
        int d = (int) Math.hypot(v.x - p.getX(), v.z - p.getZ());
        c.getSource().sendSuccess(() -> Component.translatable("command.evberel.volcano_info",
                d, Component.translatable(WeatherEngine.compassKey(p.getX(), p.getZ(), v.x, v.z)),
                v.x, v.z, Component.translatable(v.phase.key())), false);
        return 1;
    }

    /**
     * Uses a tighter 1000-block radius than the info command, and volcanoes still PLANNED or
     * BUILDING are refused with the same no_volcano message.
     */
    private static int volcanoErupt(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        Volcano v = VolcanoManager.nearest(DisasterData.get(p.level()), p.getX(), p.getZ(), 1000);
        if (v == null || v.phase == Volcano.Phase.PLANNED || v.phase == Volcano.Phase.BUILDING) {
            c.getSource().sendFailure(Component.translatable("command.evberel.no_volcano"));
            return 0;
        }
        v.startEruption(p.level());
        c.getSource().sendSuccess(() -> Component.translatable("command.evberel.volcano_erupt"), true);
        return 1;
    }

    /**
     * Plans a new volcano 80 blocks ahead of the player's view, with the same vertical-look
     * fallback as tornado spawning; casts truncate the coordinates toward zero.
     */
    private static int volcanoCreate(CommandContext<CommandSourceStack> c, int height) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        ServerLevel level = p.level();
        DisasterData data = DisasterData.get(level);
        Vec3 look = p.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0, look.z);
        flat = flat.lengthSqr() < 1e-4 ? new Vec3(1, 0, 0) : flat.normalize();
        Volcano v = Volcano.plan(data.newId(), (int) (p.getX() + flat.x * 80), (int) (p.getZ() + flat.z * 80),
                level.getRandom());
        // Height 0 means keep the planned size; a given height sets radius to 1.35 times it, e.g.
        // 40 gives 54 and 80 gives 108.
        if (height > 0) {
            v.height = height;
            v.radius = (int) (height * 1.35f);
        }
        // Added to the saved list and marked dirty so the planned volcano persists with the level.
        data.volcanoesList.add(v);
        data.setDirty();
        c.getSource().sendSuccess(() -> Component.translatable("command.evberel.volcano_create",
                v.x, v.z), true);
        return 1;
    }

    private static int sandstorm(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        WeatherEngine.startSandstorm(p.level(), DisasterData.get(p.level()), p.getX(), p.getZ());
        c.getSource().sendSuccess(() -> Component.translatable("command.evberel.sandstorm"), true);
        return 1;
    }

    /**
     * Height and limit are rounded through FloodManager.roundToTiles, and the reply shows the
     * rounded values rather than the typed ones.
     */
    private static int flood(CommandContext<CommandSourceStack> c, int height, int limit) throws CommandSyntaxException {
        ServerPlayer p = c.getSource().getPlayerOrException();
        ServerLevel level = p.level();
        DisasterData data = DisasterData.get(level);
        int h = FloodManager.roundToTiles(height);
        int l = FloodManager.roundToTiles(limit);
        data.flood.startFlood(level, data.newId(), p.blockPosition(), h, l, 6000);
        c.getSource().sendSuccess(() -> Component.translatable("command.evberel.flood", h, l), true);
        return 1;
    }

    /**
     * The count is read before draining, so the message reports how many floods existed; the
     * command returns 1 even when there were none.
     */
    private static int floodStop(CommandContext<CommandSourceStack> c) {
        DisasterData data = DisasterData.get(c.getSource().getLevel());
        int n = data.flood.floods.size();
        data.flood.drainAll();
        c.getSource().sendSuccess(() -> Component.translatable("command.evberel.flood_stop", n), true);
        return 1;
    }

    /**
     * Phase names are matched case-insensitively, with or without the underscore; months is -1
     * when omitted and passed to start as is.
     */
    private static int enso(CommandContext<CommandSourceStack> c, String name, int months) throws CommandSyntaxException {
        ServerLevel level = c.getSource().getLevel();
        DisasterData data = DisasterData.get(level);
        Enso.Phase phase = switch (name.toLowerCase(Locale.ROOT)) {
            case "el_nino", "elnino" -> Enso.Phase.EL_NINO;
            case "la_nina", "lanina" -> Enso.Phase.LA_NINA;
            case "neutral" -> Enso.Phase.NEUTRAL;
            default -> throw new SimpleCommandExceptionType(
                    Component.translatable("command.evberel.unknown_enso", name)).create();
        };
        // backdate the start by one month while keeping the same end day
        data.enso.start(level, phase, DisasterData.day(level), months, level.getRandom());
        // e.g. with a start day of 100, a 90-day duration and MONTH_DAYS 30, start becomes 70 and
        // duration 120, so the end stays at day 190.
        data.enso.startDay -= Config.MONTH_DAYS.get();
        data.enso.durationDays += Config.MONTH_DAYS.get();
        data.setDirty();
        // Replies with the same report as the info branch, showing the new phase.
        return ensoInfo(c);
    }

    /**
     * Months left is the remaining days divided by MONTH_DAYS, rounded up: 45 days with MONTH_DAYS
     * 30 gives ceil(1.5) = 2; an expired phase gives zero or less and is shown as 0.
     */
    private static int ensoInfo(CommandContext<CommandSourceStack> c) {
        ServerLevel level = c.getSource().getLevel();
        DisasterData data = DisasterData.get(level);
        long day = DisasterData.day(level);
        int monthsLeft = (int) Math.ceil((data.enso.startDay + data.enso.durationDays - day)
                / (double) Config.MONTH_DAYS.get());
        c.getSource().sendSuccess(() -> Component.translatable("command.evberel.enso_info",
                Component.translatable(data.enso.phase.key()),
                Math.round(data.enso.strength(day) * 100), Math.max(0, monthsLeft),
                Component.translatable(data.southern ? "hemisphere.evberel.south_short"
                        : "hemisphere.evberel.north_short")), false);
        return 1;
    }

    /**
     * Sets the hemisphere flag, marks the data dirty and replies with the new setting.
     */
    private static int hemisphere(CommandContext<CommandSourceStack> c, boolean south) {
        DisasterData data = DisasterData.get(c.getSource().getLevel());
        data.southern = south;
        data.setDirty();
        return hemisphereInfo(c);
    }

    private static int hemisphereInfo(CommandContext<CommandSourceStack> c) {
        DisasterData data = DisasterData.get(c.getSource().getLevel());
        c.getSource().sendSuccess(() -> Component.translatable("command.evberel.hemisphere",
                Component.translatable(data.southern ? "hemisphere.evberel.south_short"
                        : "hemisphere.evberel.north_short")), true);
        return 1;
    }

    /**
     * Empties the tracked storm, quake, sandstorm, tsunami, hurricane and front lists and drains
     * floods; volcanoes and forced weather are not touched.
     */
    private static int clear(CommandContext<CommandSourceStack> c) {
        ServerLevel level = c.getSource().getLevel();
        DisasterData data = DisasterData.get(level);
        data.storms.clear();
        data.earthquakes.clear();
        data.sandstorms.clear();
        data.tsunamis.clear();
        data.hurricanes.clear();
        data.fronts.clear();
        data.flood.drainAll();
        int removed = 0;
        // Every TornadoEntity this level returns, subclasses such as firenadoes included, is
        // discarded and counted before the tracked tornado list is cleared.
        for (TornadoEntity t : level.getEntities(EntityTypeTest.forClass(TornadoEntity.class), e -> true)) {
            t.discard();
            removed++;
        }
        data.tornadoes.clear();
        data.setDirty();
        // Effectively final copy of the counter for the message lambda.
        int count = removed;
        c.getSource().sendSuccess(() -> Component.translatable("command.evberel.clear", count), true);
        return 1;
    }

    /**
     * Samples at the source's position, so it also works from non-player sources: temperature to
     * one decimal, humidity as a percent, rounded pressure, instability to two decimals, counts of
     * storms and tornadoes, and flood level and flood count.
     */
    private static int info(CommandContext<CommandSourceStack> c) {
        ServerLevel level = c.getSource().getLevel();
        Vec3 pos = c.getSource().getPosition();
        Atmosphere.Reading r = Atmosphere.sample(level, pos.x, pos.z);
        Atmosphere.FrontAnalysis fa = Atmosphere.analyzeFronts(level, pos.x, pos.z);
        DisasterData data = DisasterData.get(level);
        c.getSource().sendSuccess(() -> Component.translatable("command.evberel.info",
                String.format("%.1f", r.temperature()), Math.round(r.humidity() * 100), Math.round(r.pressure()),
                String.format("%.2f", fa.instability()), data.storms.size(), data.tornadoes.size(),
                String.format("%.1f", data.flood.levelAt(pos.x, pos.z)), data.flood.floods.size()), false);
        return 1;
    }
}
