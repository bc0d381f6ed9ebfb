/*
 * Declares the world-side settings as a NeoForge ModConfigSpec built in one static block. Each
 * subsystem gets its own section: a push opens a named table, the defines after it land inside
 * that table, and the matching pop closes it before the next section opens. SPEC is built only
 * after the last pop, so every section and value belongs to it. The static fields are the handles
 * other code reads at run time; each is assigned exactly once in the static block.
 */
package com.evberel;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * World configuration.
 */
public final class Config {

    /** Hemisphere of a new world. */
    public enum Hemisphere {
        /**
         * Value type of DEFAULT_HEMISPHERE below, which defaults to NORTH.
         */
        NORTH, SOUTH
    }

    /**
     * Shared by every section below; its push and pop calls decide which table each define lands
     * in, so the order of calls in the static block matters.
     */
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue WEATHER_ENGINE;
    public static final ModConfigSpec.BooleanValue CONTROL_VANILLA_WEATHER;
    public static final ModConfigSpec.DoubleValue DISASTER_FREQUENCY;
    public static final ModConfigSpec.DoubleValue STORM_FREQUENCY;
    public static final ModConfigSpec.DoubleValue STORM_GROWTH;
    public static final ModConfigSpec.IntValue MAX_STORMS;
    public static final ModConfigSpec.BooleanValue STORM_LIGHTNING;
    public static final ModConfigSpec.BooleanValue STORM_ALERTS;

    public static final ModConfigSpec.EnumValue<Hemisphere> DEFAULT_HEMISPHERE;

    public static final ModConfigSpec.BooleanValue ENSO;
    public static final ModConfigSpec.IntValue MONTH_DAYS;
    public static final ModConfigSpec.IntValue ENSO_MIN_MONTHS;
    public static final ModConfigSpec.IntValue ENSO_MAX_MONTHS;
    public static final ModConfigSpec.IntValue NEUTRAL_MIN_MONTHS;
    public static final ModConfigSpec.IntValue NEUTRAL_MAX_MONTHS;

    public static final ModConfigSpec.IntValue MAX_INTENSITY;
    public static final ModConfigSpec.IntValue MAX_TORNADOES;
    public static final ModConfigSpec.BooleanValue BLOCK_DAMAGE;
    public static final ModConfigSpec.BooleanValue RESPECT_MOB_GRIEFING;
    public static final ModConfigSpec.DoubleValue DESTRUCTION_RATE;
    public static final ModConfigSpec.IntValue MAX_SUSPENDED_BLOCKS;
    public static final ModConfigSpec.BooleanValue LIFT_BLOCKS;
    public static final ModConfigSpec.IntValue MAX_LIFT_PER_TICK;
    public static final ModConfigSpec.BooleanValue EXCESS_DEBRIS_DROPS;
    public static final ModConfigSpec.BooleanValue DEBRIS_DROPS;
    public static final ModConfigSpec.BooleanValue AFFECT_PLAYERS;
    public static final ModConfigSpec.DoubleValue TORNADO_SPEED;
    public static final ModConfigSpec.DoubleValue TORNADO_LIFETIME;
    public static final ModConfigSpec.BooleanValue FIRENADO_FIRE;

    public static final ModConfigSpec.BooleanValue FLOODING;
    public static final ModConfigSpec.IntValue MAX_FLOOD_HEIGHT;
    public static final ModConfigSpec.IntValue FLOOD_RATE;

    public static final ModConfigSpec.BooleanValue EARTHQUAKES;
    public static final ModConfigSpec.DoubleValue EARTHQUAKE_CHANCE;
    public static final ModConfigSpec.IntValue SHAKE_RADIUS;
    public static final ModConfigSpec.BooleanValue FISSURES;
    public static final ModConfigSpec.BooleanValue CAVE_COLLAPSES;

    public static final ModConfigSpec.BooleanValue TSUNAMIS;
    public static final ModConfigSpec.DoubleValue TSUNAMI_CHANCE;

    public static final ModConfigSpec.BooleanValue HURRICANES;
    public static final ModConfigSpec.DoubleValue HURRICANE_CHANCE;

    public static final ModConfigSpec.BooleanValue COLD_FRONTS;
    public static final ModConfigSpec.DoubleValue COLD_FRONT_CHANCE;

    public static final ModConfigSpec.BooleanValue DEFAULT_VOLCANOES;
    public static final ModConfigSpec.BooleanValue VOLCANO_ERUPTIONS;
    public static final ModConfigSpec.IntValue VOLCANO_INTERVAL_DAYS;
    public static final ModConfigSpec.IntValue VOLCANO_REGION_SIZE;
    public static final ModConfigSpec.DoubleValue VOLCANO_CHANCE;

    public static final ModConfigSpec.BooleanValue SANDSTORMS;
    public static final ModConfigSpec.DoubleValue SANDSTORM_CHANCE;
    public static final ModConfigSpec.IntValue SAND_LAYER_RATE;

    public static final ModConfigSpec.IntValue SIREN_RADIUS;
    public static final ModConfigSpec.IntValue SIREN_MIN_CATEGORY;

    static {
        // The comment given before push labels the table itself; every define up to the matching
        // pop is placed in the weather table.
        B.comment("Global weather engine (pressure / temperature / humidity per biome)")
                .push("weather");
        WEATHER_ENGINE = B.comment("Enable the weather engine (storm systems, supercells, "
                        + "tornado touchdowns).")
                .define("enableWeatherEngine", true);
        CONTROL_VANILLA_WEATHER = B.comment("Let the engine drive vanilla rain/thunder: it rains "
                        + "only while a storm system is near a player.")
                .define("controlVanillaWeather", true);
        DISASTER_FREQUENCY = B.comment("Multiplier for how often earthquakes, tsunamis and "
                        + "sandstorms happen naturally.")
                .defineInRange("disasterFrequency", 1.0, 0.0, 10.0);
        // Frequency multipliers may be 0, but growth starts at 0.1, so storm evolution can be
        // slowed to a tenth of normal yet never set to zero.
        STORM_FREQUENCY = B.comment("Multiplier for how often new storm systems form.")
                .defineInRange("stormFrequency", 1.0, 0.0, 20.0);
        STORM_GROWTH = B.comment("Multiplier for how fast storms evolve through their stages.")
                .defineInRange("stormGrowthSpeed", 1.0, 0.1, 10.0);
        MAX_STORMS = B.comment("Maximum storm systems within 900 blocks of a single player.")
                .defineInRange("maxStormsPerPlayer", 4, 0, 16);
        STORM_LIGHTNING = B.comment("Thunderstorms strike real lightning bolts inside the "
                        + "storm cell.")
                .define("stormLightning", true);
        STORM_ALERTS = B.comment("Send wall cloud / tornado warning messages to nearby players.")
                .define("stormAlerts", true);
        DEFAULT_HEMISPHERE = B.comment(
                        "Hemisphere for NEW worlds when it isn't picked on the Create World screen (dedicated servers).",
                        "Southern hemisphere: tornadoes and mesocyclones rotate clockwise, and El Niño / La Niña have the opposite effects.")
                .defineEnum("defaultHemisphere", Hemisphere.NORTH);
        B.pop();

        // Months are counted in MONTH_DAYS: with the default 30 days at 20 real minutes per day, a
        // month is 10 real hours, so an episode of 4 to 9 months lasts 40 to 90 hours of play and
        // a neutral spell of 3 to 8 months lasts 30 to 80.
        B.comment("El Niño / La Niña (ENSO) cycle").push("enso");
        ENSO = B.comment("Enable the El Niño / La Niña cycle.").define("enableEnso", true);
        MONTH_DAYS = B.comment("Length of a Minecraft 'month' in Minecraft days (1 day = 20 real minutes).")
                .defineInRange("monthLengthDays", 30, 1, 365);
        ENSO_MIN_MONTHS = B.comment("Shortest El Niño / La Niña episode, in months.")
                .defineInRange("episodeMinMonths", 4, 1, 60);
        ENSO_MAX_MONTHS = B.comment("Longest El Niño / La Niña episode, in months.")
                .defineInRange("episodeMaxMonths", 9, 1, 60);
        NEUTRAL_MIN_MONTHS = B.comment("Shortest neutral period between episodes, in months.")
                .defineInRange("neutralMinMonths", 3, 1, 60);
        NEUTRAL_MAX_MONTHS = B.comment("Longest neutral period between episodes, in months.")
                .defineInRange("neutralMaxMonths", 8, 1, 60);
        B.pop();

        B.comment("Tornadoes").push("tornado");
        // Fujita categories 1 to 5; SIREN_MIN_CATEGORY in the warning section uses the same scale.
        MAX_INTENSITY = B.comment("Highest Fujita category a natural tornado can reach.")
                .defineInRange("maxIntensity", 5, 1, 5);
        MAX_TORNADOES = B.comment("Maximum simultaneous tornadoes per dimension spawned by storms.")
                .defineInRange("maxActiveTornadoes", 3, 0, 32);
        BLOCK_DAMAGE = B.comment("Tornadoes destroy and lift blocks.").define("blockDamage", true);
        RESPECT_MOB_GRIEFING = B.comment("Disable tornado block damage when the mobGriefing gamerule is false.")
                .define("respectMobGriefing", false);
        DESTRUCTION_RATE = B.comment("Multiplier for block destruction attempts per tick.")
                .defineInRange("destructionRate", 1.0, 0.0, 10.0);
        // Up to 2000 per tornado; with MAX_TORNADOES at its maximum of 32, that allows up to
        // 64,000 suspended blocks per dimension, against 3 × 150 = 450 with the defaults.
        MAX_SUSPENDED_BLOCKS = B.comment("Maximum blocks a single tornado keeps suspended in the "
                        + "air. When exceeded the oldest debris is removed.")
                .defineInRange("maxSuspendedBlocks", 150, 0, 2000);
        LIFT_BLOCKS = B.comment(
                        "Tornadoes lift broken blocks into the air as physical falling blocks. Turning this off is much",
                        "lighter for the server and for weak clients: blocks are simply broken instead.")
                .define("liftBlocks", true);
        // With the defaults, three tornadoes lifting three blocks each add at most nine
        // falling-block entities per tick, which is 180 per second at 20 ticks per second.
        MAX_LIFT_PER_TICK = B.comment(
                        "Maximum blocks a single tornado lifts per tick. Each lifted block is an entity sent to every",
                        "nearby player, so this keeps big tornadoes from flooding the network. Extra blocks are just broken.")
                .defineInRange("maxLiftPerTick", 3, 0, 64);
        // Covers debris evicted by the MAX_SUSPENDED_BLOCKS cap, while DEBRIS_DROPS below covers
        // lifted blocks that land where they cannot be placed.
        EXCESS_DEBRIS_DROPS = B.comment("true: evicted debris drops on the ground as an item. "
                        + "false: evicted debris is deleted.")
                .define("excessDebrisDropsItems", true);
        DEBRIS_DROPS = B.comment("Lifted blocks that cannot be placed when landing drop as items.")
                .define("debrisDropsItems", true);
        AFFECT_PLAYERS = B.comment("Tornadoes pull survival-mode players.")
                .define("affectPlayers", true);
        TORNADO_SPEED = B.comment("Multiplier for tornado ground speed.")
                .defineInRange("tornadoSpeed", 1.0, 0.0, 10.0);
        // Speed may be 0, but lifetime stops at 0.1, so the lifetime multiplier can never be zero.
        TORNADO_LIFETIME = B.comment("Multiplier for tornado lifetime.")
                .defineInRange("tornadoLifetime", 1.0, 0.1, 10.0);
        FIRENADO_FIRE = B.comment("Firenadoes set blocks on fire.")
                .define("firenadoPlacesFire", true);
        B.pop();

        B.comment("Dynamic flooding").push("flood");
        FLOODING = B.comment("Severe storms make rivers and oceans overflow. Flood blocks are "
                        + "temporary and removed when the flood drains.")
                .define("enableFlooding", true);
        // In steps of 3 according to the comment text: the minimum of 3 is one step, the default 6
        // is two, and 10 would count as 9.
        MAX_FLOOD_HEIGHT = B.comment("How many blocks storm floods rise above the water level "
                        + "(rounded down to a multiple of 3).")
                .defineInRange("maxFloodHeight", 6, 3, 30);
        // A single budget for all active floods together: at the default 240 tiles of 3 by 3
        // units, about 2160 units are updated per tick.
        FLOOD_RATE = B.comment("Flood tiles (3x3 units) updated per tick, shared by all floods. "
                        + "Higher = faster rising, more server load.")
                .defineInRange("floodTilesPerTick", 240, 16, 5000);
        B.pop();

        B.comment("Earthquakes").push("earthquake");
        // Has no comment of its own, so the file shows this switch without a description.
        EARTHQUAKES = B.define("enableEarthquakes", true);
        // At 0.004 per 10-second check the expected wait is 1 / 0.004 = 250 checks, or 2500
        // seconds, which is the roughly 40 minutes the comment gives.
        EARTHQUAKE_CHANCE = B.comment(
                        "Chance, checked every 10 seconds per player, of a natural earthquake (default: about one every 40 minutes).",
                        "Small quakes are common and strong ones rare.")
                .defineInRange("naturalEarthquakeChance", 0.004, 0.0, 1.0);
        SHAKE_RADIUS = B.comment("Radius in blocks where players feel the camera shake.")
                .defineInRange("shakeRadius", 150, 16, 1024);
        FISSURES = B.comment("Earthquakes tear fissures in the ground.").define("fissures", true);
        CAVE_COLLAPSES = B.comment("Earthquakes collapse cave ceilings.").define("caveCollapses", true);
        // The tsunami keys live in the earthquake table, not in a section of their own.
        TSUNAMIS = B.comment("Strong earthquakes near the ocean, and undersea earthquakes, send tsunamis towards the coast.")
                .define("tsunamis", true);
        // 1 / 0.0014 is about 714 checks of 10 seconds, close to 7140 seconds or 2 hours near the
        // sea.
        TSUNAMI_CHANCE = B.comment(
                        "Chance, checked every 10 seconds per player near an ocean, of an undersea earthquake that",
                        "sends a tsunami (default: about one every 2 hours spent near the sea).")
                .defineInRange("naturalTsunamiChance", 0.0014, 0.0, 1.0);
        B.pop();

        B.comment("Hurricanes").push("hurricane");
        HURRICANES = B.comment("Hurricanes form over the ocean, strengthen over warm water "
                        + "and make landfall.")
                .define("hurricanes", true);
        // 1 / 0.0009 is about 1111 checks of 10 seconds, around 11,100 seconds or just over 3
        // hours.
        HURRICANE_CHANCE = B.comment(
                        "Chance, checked every 10 seconds per player near an ocean, of a hurricane forming offshore",
                        "(default: about one every 3 hours spent near the sea).")
                .defineInRange("naturalHurricaneChance", 0.0009, 0.0, 1.0);
        B.pop();

        B.comment("Cold fronts").push("coldfront");
        COLD_FRONTS = B.comment(
                        "Cold fronts sweep across the world: a squall line of thunderstorms with a shelf cloud, a band of",
                        "rain, a wind shift and a temperature drop, then clearing skies.")
                .define("coldFronts", true);
        // 1 / 0.0018 is about 556 checks of 10 seconds, around 5560 seconds or an hour and a half.
        COLD_FRONT_CHANCE = B.comment(
                        "Chance, checked every 10 seconds while no front is active, of a cold front forming upwind of a player",
                        "(default: about one every 1.5 hours).")
                .defineInRange("naturalColdFrontChance", 0.0018, 0.0, 1.0);
        B.pop();

        B.comment("Volcanoes (chosen when the world is created)").push("volcano");
        // Fallback for worlds created without the toggle; on the client, the last toggle choice is
        // kept in ClientConfig.LAST_VOLCANOES.
        DEFAULT_VOLCANOES = B.comment("Whether NEW worlds get volcanoes when it isn't picked on "
                        + "the Create World screen (dedicated servers).")
                .define("defaultVolcanoes", true);
        VOLCANO_ERUPTIONS = B.comment("Volcanoes erupt (tremor, gases, explosion, lava, cooling).")
                .define("volcanoEruptions", true);
        // The default of 3 days equals 72,000 ticks at Minecraft's 24,000 ticks per day.
        VOLCANO_INTERVAL_DAYS = B.comment("Average Minecraft days between eruptions of the same volcano.")
                .defineInRange("eruptionIntervalDays", 3, 1, 365);
        // A default region of 1024 blocks spans 64 by 64 chunks, and at a 0.35 chance about 35 of
        // every 100 regions hold a volcano.
        VOLCANO_REGION_SIZE = B.comment("Volcanoes are placed at most once per square region of this size (blocks).")
                .defineInRange("regionSize", 1024, 256, 16384);
        VOLCANO_CHANCE = B.comment("Chance that a region contains a volcano.")
                .defineInRange("regionChance", 0.35, 0.0, 1.0);
        B.pop();

        B.comment("Sandstorms").push("sandstorm");
        SANDSTORMS = B.define("enableSandstorms", true);
        // 1 / 0.012 is about 83 checks of 10 seconds, near 830 seconds or 14 minutes, the highest
        // natural chance in this file.
        SANDSTORM_CHANCE = B.comment("Chance, checked every 10 seconds per player standing in a desert, of a sandstorm (default: about one every 14 minutes).")
                .defineInRange("naturalSandstormChance", 0.012, 0.0, 1.0);
        SAND_LAYER_RATE = B.comment("Sand layer placement attempts per tick around each player caught in a sandstorm. 0 disables burying.")
                .defineInRange("sandLayerRate", 3, 0, 64);
        B.pop();

        B.comment("Warning systems").push("warning");
        // 16 to 1024 blocks, the same bounds as SHAKE_RADIUS.
        SIREN_RADIUS = B.comment("Tornado siren detection radius in blocks.")
                .defineInRange("sirenRadius", 200, 16, 1024);
        SIREN_MIN_CATEGORY = B.comment("Minimum Fujita category that triggers the siren.")
                .defineInRange("sirenMinCategory", 2, 1, 5);
        B.pop();

        // Runs once every section is closed and every value is defined. SPEC is a blank final
        // declared below, and Java allows this assignment before the declaration because the field
        // appears only on the left-hand side.
        SPEC = B.build();
    }

    public static final ModConfigSpec SPEC;

    private Config() {
    }
}
