package com.evberel.gametest;

import com.evberel.block.AbstractFloodBlock;
import com.evberel.block.AnemometerBlock;
import com.evberel.block.FloodBlock;
import com.evberel.block.FloodFillerBlock;
import com.evberel.disaster.Hurricane;
import com.evberel.disaster.Tsunami;
import com.evberel.disaster.Volcano;
import com.evberel.entity.FirenadoEntity;
import com.evberel.entity.MultivortexEntity;
import com.evberel.entity.TornadoEntity;
import com.evberel.entity.TornadoVariant;
import com.evberel.registry.ModRegistry;
import com.evberel.settings.ServerSettings;
import com.evberel.weather.Atmosphere;
import com.evberel.weather.ColdFront;
import com.evberel.weather.DisasterData;
import com.evberel.weather.Enso;
import com.evberel.weather.ForcedWeather;
import com.evberel.weather.LocalWeather;
import com.evberel.weather.StormSystem;
import com.evberel.weather.WeatherEngine;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.pig.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

/**
 * In-game behaviour tests for the disasters.
 *
 * <p>Every test builds a small arena on a flat floor of known blocks and drops a disaster into it,
 * so outcomes are deterministic in shape even though the random decisions vary.
 */
public class DisasterGameTests {

    /** Arena center; the floor is laid at this height. */
    private static final BlockPos CENTER = new BlockPos(8, 1, 8);

    /** Flat square floor of {@code floor} around the arena center. */
    private static void floor(GameTestHelper helper, Block floor, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                helper.setBlock(CENTER.offset(dx, 0, dz), floor);
            }
        }
    }

    /** Spawns a tornado of the given variant at the arena center, at a fixed intensity. */
    private static TornadoEntity spawn(GameTestHelper helper, TornadoVariant variant, float intensity) {
        // Helper positions are relative to the test structure, so the spawn needs absolute
        // coordinates; the +0.5 puts the funnel in the middle of the block.
        BlockPos abs = helper.absolutePos(CENTER);
        TornadoEntity tornado = TornadoEntity.spawn(helper.getLevel(), variant,
                abs.getX() + 0.5, abs.getZ() + 0.5, intensity, 0, 2000, -1);
        helper.assertTrue(tornado != null, "tornado did not spawn");
        return tornado;
    }

    /** All tornado entities overlapping a box of the given range around the arena center. */
    private static List<? extends TornadoEntity> tornadoesNear(GameTestHelper helper, int range) {
        BlockPos abs = helper.absolutePos(CENTER);
        // The box is the centre block grown by range on every side, so range 200 spans 401 blocks.
        AABB box = new AABB(abs).inflate(range);
        return helper.getLevel().getEntities(EntityTypeTest.forClass(TornadoEntity.class),
                e -> e.getBoundingBox().intersects(box));
    }

    /** Kills tornadoes in the area and clears leftover world-wide event state. */
    private static void cleanup(GameTestHelper helper) {
        // The 200-block range reaches tornadoes that wandered far from the arena during the test.
        for (TornadoEntity t : tornadoesNear(helper, 200)) {
            t.discard();
        }
        DisasterData data = DisasterData.get(helper.getLevel());
        data.volcanoes = false;
        // Drop every volcano that belongs to a region.
        data.volcanoesList.removeIf(v -> v.region != -1L);
        data.storms.clear();
        data.earthquakes.clear();
        data.tornadoes.clear();
    }

    /** A violent EF5 destroys the floor and lifts a mob into the funnel. */
    static void tornadoLiftsBlocksAndMobs(GameTestHelper helper) {
        cleanup(helper);
        floor(helper, Blocks.DIRT, 6);
        // A radius of 0 sets only the centre block, overwriting the dirt placed just before.
        floor(helper, Blocks.OAK_PLANKS, 0); // a single plank block at the center

        Pig pig = helper.spawn(EntityTypes.PIG, CENTER.offset(3, 1, 0));
        double startY = pig.getY();

        TornadoEntity t = spawn(helper, TornadoVariant.CLASSIC, 5.5f);
        // A one-element array is used so the tick lambda can write to it even though a captured
        // local must be effectively final.
        boolean[] pigLifted = {false};

        helper.onEachTick(() -> {
            // The lift is recorded on any tick, because by the final check the pig may already
            // have fallen back or died.
            if (pig.isAlive() && pig.getY() > startY + 2.0) {
                pigLifted[0] = true;
            }
        });

        helper.runAfterDelay(200, () -> {
            int dirtLeft = 0;
            for (int dx = -6; dx <= 6; dx++) {
                for (int dz = -6; dz <= 6; dz++) {
                    if (helper.getBlockState(CENTER.offset(dx, 0, dz)).is(Blocks.DIRT)) {
                        dirtLeft++;
                    }
                }
            }
            // A tornado entity within 80 blocks also counts as alive, so the check still passes
            // when the spawned entity has been replaced by another tornado entity.
            boolean alive = t.isAlive() || !tornadoesNear(helper, 80).isEmpty();
            // Cleanup runs before the assertions because a failed assertion throws and would
            // otherwise leave tornadoes and event state behind for later tests.
            cleanup(helper);
            helper.assertTrue(alive, "tornado died early");
            // 13 × 13 = 169 floor cells in radius 6, minus the plank centre, leaves 168 dirt
            // cells; fewer than 168 means at least one was destroyed.
            helper.assertTrue(dirtLeft < 13 * 13 - 1, "F5 tornado destroyed no dirt"); // the centre is planks
            // A dead pig also passes, since a pig killed by the funnel cannot be seen lifted
            // later.
            helper.assertTrue(pigLifted[0] || !pig.isAlive(), "pig was never lifted");
            helper.succeed();
        });
    }

    /** A weak tornado may crack stone bricks but never removes them. */
    static void weakTornadoOnlyScratchesStone(GameTestHelper helper) {
        cleanup(helper);
        floor(helper, Blocks.STONE_BRICKS, 6);

        spawn(helper, TornadoVariant.CLASSIC, 2.5f);

        helper.runAfterDelay(160, () -> {
            int gone = 0;
            for (int dx = -6; dx <= 6; dx++) {
                for (int dz = -6; dz <= 6; dz++) {
                    // Stone bricks may crack but never disappear at weak categories.
                    BlockState s = helper.getBlockState(CENTER.offset(dx, 0, dz));
                    // Anything other than intact or cracked stone bricks counts as removed.
                    if (!s.is(Blocks.STONE_BRICKS) && !s.is(Blocks.CRACKED_STONE_BRICKS)) {
                        gone++;
                    }
                }
            }
            cleanup(helper);
            helper.assertTrue(gone == 0, "F2 tornado removed " + gone + " stone brick blocks");
            helper.succeed();
        });
    }

    /** Reaching lava turns the tornado into a Firenado entity. */
    static void tornadoOverLavaBecomesFirenado(GameTestHelper helper) {
        cleanup(helper);
        // A wide lava pool so the tornado stays over lava while it wanders.
        floor(helper, Blocks.LAVA, 7);
        spawn(helper, TornadoVariant.CLASSIC, 2.0f);

        // succeedWhen retries this check every tick until it passes or the test times out, so
        // cleanup runs only once a firenado has been found.
        helper.succeedWhen(() -> {
            boolean fire = tornadoesNear(helper, 40).stream()
                    .anyMatch(e -> e instanceof FirenadoEntity);
            helper.assertTrue(fire, "no firenado yet");
            cleanup(helper);
        });
    }

    /** A multivortex keeps ticking, while a waterspout on dry land weakens. */
    static void multivortexAndWaterspoutTick(GameTestHelper helper) {
        cleanup(helper);
        floor(helper, Blocks.GRASS_BLOCK, 6);
        TornadoEntity mv = spawn(helper, TornadoVariant.MULTIVORTEX, 4.0f);
        TornadoEntity ws = spawn(helper, TornadoVariant.WATERSPOUT, 2.0f);

        helper.runAfterDelay(120, () -> {
            boolean mvAlive = mv.isAlive();
            // On dry land the waterspout must already be dissipating.
            boolean wsGone = !ws.isAlive() || ws.getScale() < 1.0f;
            cleanup(helper);
            helper.assertTrue(mvAlive, "multivortex died early");
            helper.assertTrue(wsGone, "waterspout survived on dry land");
            helper.succeed();
        });
    }

    /** An earthquake starts and clears itself once it is over. */
    static void earthquakeRunsToCompletion(GameTestHelper helper) {
        cleanup(helper);
        ServerLevel level = helper.getLevel();
        DisasterData data = DisasterData.get(level);
        WeatherEngine.startEarthquake(level, data, helper.absolutePos(CENTER), 2.0f);
        // This is polled each tick until the earthquake list empties or the test times out.
        helper.succeedWhen(() -> helper.assertTrue(data.earthquakes.isEmpty(),
                "earthquake still running"));
    }

    /** A storm primed for touchdown produces its tornado. */
    static void supercellTouchesDown(GameTestHelper helper) {
        cleanup(helper);
        floor(helper, Blocks.GRASS_BLOCK, 6);
        ServerLevel level = helper.getLevel();
        DisasterData data = DisasterData.get(level);
        BlockPos abs = helper.absolutePos(CENTER);
        StormSystem s = WeatherEngine.spawnStorm(level, data, abs.getX(), abs.getZ(), true, 1.0f);
        s.vz = 0;
        s.vx = 0; // keep the storm over the small arena
        s.energy = 0.95f;
        s.warningTicks = 360; // warning already done
        // Called after the direct field writes, so it sees the new energy and warning ticks.
        s.updateDerived();
        helper.succeedWhen(() -> {
            helper.assertTrue(s.tornado != null, "no touchdown yet");
            cleanup(helper);
        });
    }

    /** The newer variants tick stably and measure up to their design. */
    static void newVariantsSpawnAndTick(GameTestHelper helper) {
        cleanup(helper);
        floor(helper, Blocks.GRASS_BLOCK, 6);
        TornadoEntity rope = spawn(helper, TornadoVariant.ROPE, 2.0f);
        TornadoEntity wedge = spawn(helper, TornadoVariant.WEDGE, 4.0f);
        TornadoEntity land = spawn(helper, TornadoVariant.LANDSPOUT, 4.0f);
        TornadoEntity elReno = spawn(helper, TornadoVariant.EL_RENO, 1.0f);
        elReno.skipFormation(); // start fully formed

        helper.runAfterDelay(100, () -> {
            // Four tornadoes were spawned, so all four must still be inside the 120-block box.
            boolean alive = tornadoesNear(helper, 120).size() >= 4;
            int landCat = land.getCategory();
            int renoCat = elReno.getCategory();
            // The cast assumes an EL_RENO spawn is a MultivortexEntity; if it is not, the test
            // fails with a ClassCastException.
            int subs = ((MultivortexEntity) elReno).getSubVortexCount();
            // The wedge core radius must be more than twice the rope's, for example 6.1 against
            // 3.0.
            boolean wider = wedge.getCoreRadius() > rope.getCoreRadius() * 2f;
            cleanup(helper);
            helper.assertTrue(alive, "a new variant died early");
            helper.assertTrue(landCat == 1, "landspout stronger than EF1: " + landCat);
            helper.assertTrue(renoCat >= 3, "El Reno weaker than EF3: " + renoCat);
            helper.assertTrue(subs >= 4 && subs <= 6, "El Reno sub-vortices: " + subs);
            helper.assertTrue(wider, "wedge is not wider than rope");
            helper.succeed();
        });
    }

    /** A flood fills a walled basin to its depth and later drains without leftovers. */
    static void floodFillsBasinAndDrainsCleanly(GameTestHelper helper) {
        cleanup(helper);
        // An 11×11 stone basin with four-high walls; the flood starts one block above the floor.
        floor(helper, Blocks.STONE, 7);
        // drainY is the flood's start height above the floor; the buried-unit and unbreakable
        // checks read the same cell.
        int drainY = 1;
        for (int i = -5; i <= 5; i++) {
            for (int y = 1; y <= 4; y++) {
                // The walls stand at ±5 from heights 1 to 4, which leaves a 9 × 9 interior.
                helper.setBlock(CENTER.offset(i, y, -5), Blocks.STONE);
                helper.setBlock(CENTER.offset(i, y, 5), Blocks.STONE);
                helper.setBlock(CENTER.offset(-5, y, i), Blocks.STONE);
                helper.setBlock(CENTER.offset(5, y, i), Blocks.STONE);
            }
        }
        ServerLevel level = helper.getLevel();
        DisasterData data = DisasterData.get(level);
        // Deep behind the wall: this test proves containment, not shallow spreading.
        data.flood.floods.clear();
        data.flood.startFlood(level, data.newId(), helper.absolutePos(CENTER.above(drainY)),
                3, 3, 60);

        net.minecraft.world.level.block.state.properties.IntegerProperty lvl = AbstractFloodBlock.LEVEL;
        FloodBlock centre = ModRegistry.FLOOD_BLOCK.get();
        FloodFillerBlock filler = ModRegistry.FLOOD_FILLER.get();

        helper.runAfterDelay(60, () -> {
            // Filled at full depth: the edge column is as full as the centre inside the basin.
            for (int y = 1; y <= 3; y++) {
                BlockState state = helper.getBlockState(CENTER.above(y));
                // Level 2 is what this test treats as a full unit, and level 1 is treated as half
                // a block in the flat-ground test.
                helper.assertTrue(state.is(centre) && state.getValue(lvl) == 2,
                        "unit not full at +" + y + ": " + state);
                BlockState side = helper.getBlockState(CENTER.offset(1, y, 1));
                helper.assertTrue(side.is(filler) && side.getValue(lvl) == 2,
                        "filler missing at +" + y + ": " + side);
                BlockState edge = helper.getBlockState(CENTER.offset(3, y, 0));
                helper.assertTrue(edge.is(centre) && edge.getValue(lvl) == 2,
                        "contained edge not full at +" + y + ": " + edge);
            }
            // Only the topmost unit draws a surface.
            helper.assertTrue(helper.getBlockState(CENTER.above(3)).getValue(FloodBlock.TOP),
                    "top unit has no surface");
            // drainY is the start height, so this is the lowest unit, and it sits under the two
            // units above it.
            helper.assertTrue(!helper.getBlockState(CENTER.above(drainY)).getValue(FloodBlock.TOP),
                    "buried unit draws a surface");
            // Nothing rose above the flood's height.
            helper.assertTrue(helper.getBlockState(CENTER.above(4)).isAir(),
                    "flood rose above its height");
            // Flood blocks cannot be broken.
            helper.assertTrue(helper.getBlockState(CENTER.above(drainY))
                            .getDestroySpeed(level, helper.absolutePos(CENTER.above(drainY))) < 0,
                    "flood block is breakable");
        });

        // By now the flood has drained: nothing left.
        helper.runAfterDelay(300, () -> {
            assertNoFloodLeft(helper);
            // Both delays count from test start rather than from each other, so this check runs
            // 300 ticks in, and the 60-tick check has already run.
            helper.assertTrue(data.flood.floods.isEmpty(), "flood never finished draining");
            helper.succeed();
        });
    }

    /** On flat ground the flood is a sheet a block deep, not a tower. */
    static void floodOnFlatGroundStaysShallow(GameTestHelper helper) {
        cleanup(helper);
        floor(helper, Blocks.STONE, 7);
        ServerLevel level = helper.getLevel();
        DisasterData data = DisasterData.get(level);
        data.flood.floods.clear();
        // Only the first amount differs from the basin test (9 instead of 3); without walls the
        // water must still stay one block deep.
        data.flood.startFlood(level, data.newId(), helper.absolutePos(CENTER.above()), 9, 3, 60);

        net.minecraft.world.level.block.state.properties.IntegerProperty lvl = AbstractFloodBlock.LEVEL;
        FloodBlock centre = ModRegistry.FLOOD_BLOCK.get();

        helper.runAfterDelay(80, () -> {
            // One deep at the centre; nothing above it.
            BlockState state = helper.getBlockState(CENTER.above(1));
            helper.assertTrue(state.is(centre) && state.getValue(lvl) == 2,
                    "flat flood should be one block deep: " + state);
            helper.assertTrue(helper.getBlockState(CENTER.above(2)).isAir(),
                    "flood formed a tower on flat ground");
            // The front thins out at the edge.
            BlockState edge = helper.getBlockState(CENTER.offset(3, 1, 0));
            helper.assertTrue(edge.is(centre) && edge.getValue(lvl) == 1,
                    "edge should thin out to half a block: " + edge);
        });

        helper.runAfterDelay(300, () -> {
            assertNoFloodLeft(helper);
            helper.assertTrue(data.flood.floods.isEmpty(), "flood never finished draining");
            helper.succeed();
        });
    }

    /**
     * Water rises from the placer's feet: started four blocks up in an eight-high basin, it fills
     * no more than three blocks above that height, and drains away completely afterwards.
     */
    static void floodRisesFromPlayerHeight(GameTestHelper helper) {
        cleanup(helper);
        floor(helper, Blocks.STONE, 7);
        for (int i = -5; i <= 5; i++) {
            for (int y = 1; y <= 8; y++) {
                helper.setBlock(CENTER.offset(i, y, -5), Blocks.STONE);
                helper.setBlock(CENTER.offset(i, y, 5), Blocks.STONE);
                helper.setBlock(CENTER.offset(-5, y, i), Blocks.STONE);
                helper.setBlock(CENTER.offset(5, y, i), Blocks.STONE);
            }
        }
        ServerLevel level = helper.getLevel();
        DisasterData data = DisasterData.get(level);
        data.flood.floods.clear();
        // Started four blocks up; the basin walls are eight high.
        data.flood.startFlood(level, data.newId(), helper.absolutePos(CENTER.above(4)), 3, 3, 200);
        FloodBlock block = ModRegistry.FLOOD_BLOCK.get();
        helper.runAfterDelay(90, () -> {
            for (int y = 1; y <= 6; y++) {
                helper.assertTrue(helper.getBlockState(CENTER.above(y)).is(block),
                        "basin not filled at +" + y);
            }
            // The flood started at +4 and fills +1 through +6, so +7 must stay air.
            helper.assertTrue(helper.getBlockState(CENTER.above(7)).isAir(),
                    "water should stop 3 blocks above the player's feet");
        });
        helper.runAfterDelay(550, () -> {
            // Only the 9 × 9 inside of the walls at ±5 is scanned, up to the wall top at 8.
            for (int x = -4; x <= 4; x++) {
                for (int z = -4; z <= 4; z++) {
                    for (int y = 1; y <= 8; y++) {
                        helper.assertTrue(!(helper.getBlockState(CENTER.offset(x, y, z))
                                .getBlock() instanceof AbstractFloodBlock), "flood block left behind");
                    }
                }
            }
            helper.succeed();
        });
    }

    /** Nothing a flood ever placed is left anywhere in the test arena. */
    private static void assertNoFloodLeft(GameTestHelper helper) {
        // This covers a 13 × 13 area at heights 1 to 4 only, which is the wall height of the basin
        // tests.
        for (int dx = -6; dx <= 6; dx++) {
            for (int dz = -6; dz <= 6; dz++) {
                for (int y = 1; y <= 4; y++) {
                    helper.assertTrue(!(helper.getBlockState(CENTER.offset(dx, y, dz))
                                    .getBlock() instanceof AbstractFloodBlock),
                            "flood block left behind");
                }
            }
        }
    }

    /** The tornado scours the grass it touches into dirt. */
    static void tornadoScoursGrassIntoDirt(GameTestHelper helper) {
        cleanup(helper);
        floor(helper, Blocks.GRASS_BLOCK, 7);

        TornadoEntity t = spawn(helper, TornadoVariant.CLASSIC, 3.5f);
        t.skipFormation();

        helper.runAfterDelay(120, () -> {
            int bare = 0;
            for (int dx = -7; dx <= 7; dx++) {
                for (int dz = -7; dz <= 7; dz++) {
                    BlockState st = helper.getBlockState(CENTER.offset(dx, 0, dz));
                    if (st.is(Blocks.DIRT) || st.is(Blocks.COARSE_DIRT)) {
                        bare++;
                    }
                }
            }
            cleanup(helper);
            helper.assertTrue(bare > 0, "the tornado left no scoured track");
            helper.succeed();
        });
    }

    /** A forced sun/thunder event drives the vanilla weather directly. */
    static void forcedWeatherControlsRainAndThunder(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        DisasterData data = DisasterData.get(level);
        data.forcedWeather = ForcedWeather.THUNDER;
        // The forced weather lasts 1000 ticks, well past both checks at 45 and 90 ticks.
        data.forcedUntil = level.getGameTime() + 1000;

        helper.runAfterDelay(45, () -> {
            helper.assertTrue(level.getWeatherData().isRaining()
                            && level.getWeatherData().isThundering(),
                    "thunder weather not applied");
            // Switching to SUN reuses the same forced window, so the second check shows that the
            // clear weather was applied.
            data.forcedWeather = ForcedWeather.SUN;
        });
        helper.runAfterDelay(90, () -> {
            boolean clear = !level.getWeatherData().isRaining()
                    && !level.getWeatherData().isThundering();
            // AUTO is restored before asserting, so a failure does not leave the level in forced
            // weather.
            data.forcedWeather = ForcedWeather.AUTO;
            helper.assertTrue(clear, "sun weather did not clear the rain");
            helper.succeed();
        });
    }

    /** With flying blocks disabled the tornado still breaks blocks but lifts none. */
    static void lightRealismBreaksBlocksWithoutFlyingDebris(GameTestHelper helper) {
        cleanup(helper);
        floor(helper, Blocks.DIRT, 6);

        ServerSettings.Entry lift = ServerSettings.get("liftBlocks");
        double before = lift.get();
        lift.set(0.0);
        TornadoEntity t = spawn(helper, TornadoVariant.CLASSIC, 5.5f);
        t.skipFormation();

        helper.runAfterDelay(80, () -> {
            int flying = t.getSuspendedBlockCount();
            int dirtLeft = 0;
            for (int dx = -6; dx <= 6; dx++) {
                for (int dz = -6; dz <= 6; dz++) {
                    if (helper.getBlockState(CENTER.offset(dx, 0, dz)).is(Blocks.DIRT)) {
                        dirtLeft++;
                    }
                }
            }
            // The setting is restored before asserting, because a failed assertion throws and
            // would otherwise leave liftBlocks at 0 for other tests.
            lift.set(before);
            cleanup(helper);
            helper.assertTrue(flying == 0, flying + " blocks were lifted with flying blocks disabled");
            // Any value below 169, the full 13 × 13 floor, means at least one block was broken.
            helper.assertTrue(dirtLeft < 13 * 13, "no blocks were broken");
            helper.succeed();
        });
    }

    /** A firenado keeps the shape it was born as — a wedge stays a wedge once it reaches lava. */
    static void firenadoKeepsItsShape(GameTestHelper helper) {
        cleanup(helper);
        ServerLevel level = helper.getLevel();
        // Three firenados with fixed base shapes, then a wedge tornado that ignites over the lava.
        FirenadoEntity fireClassic = (FirenadoEntity) spawn(helper, TornadoVariant.FIRENADO, 3.0f);
        fireClassic.setBaseShape(TornadoVariant.CLASSIC, level.getRandom());
        FirenadoEntity fireWedge = (FirenadoEntity) spawn(helper, TornadoVariant.FIRENADO, 3.0f);
        fireWedge.setBaseShape(TornadoVariant.WEDGE, level.getRandom());
        FirenadoEntity fireMulti = (FirenadoEntity) spawn(helper, TornadoVariant.FIRENADO, 4.0f);
        fireMulti.setBaseShape(TornadoVariant.MULTIVORTEX, level.getRandom());
        fireClassic.skipFormation();
        fireWedge.skipFormation();
        fireMulti.skipFormation();
        // The lava is laid after the three firenados are set up and before the wedge tornado
        // spawns over it.
        floor(helper, Blocks.LAVA, 7);

        spawn(helper, TornadoVariant.WEDGE, 3.0f);

        helper.succeedWhen(() -> {
            List<? extends TornadoEntity> near = tornadoesNear(helper, 40);
            // Excluding fireWedge means only a different entity can match: the wedge tornado
            // converted over the lava.
            boolean converted = near.stream().anyMatch(e -> e != fireWedge
                    && e instanceof FirenadoEntity f && f.getBaseShape() == TornadoVariant.WEDGE);
            helper.assertTrue(converted, "wedge over lava did not become a wedge firenado");
            // The shapes differ in behaviour, not only in name.
            helper.assertTrue(fireWedge.getCoreRadius() > fireClassic.getCoreRadius() * 1.5f,
                    "wedge firenado is not wider");
            // These checks use entities whose base shape was set directly, so they test behaviour
            // apart from conversion.
            helper.assertTrue(fireClassic.getSubVortexCount() == 0, "classic firenado has sub-vortices");
            helper.assertTrue(fireMulti.getSubVortexCount() >= 2, "multivortex firenado has no sub-vortices");
            cleanup(helper);
        });
    }

    /** Flood water takes over cells holding short grass instead of leaving them dry. */
    static void floodCoversPlants(GameTestHelper helper) {
        cleanup(helper);
        floor(helper, Blocks.GRASS_BLOCK, 7);
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                helper.setBlock(CENTER.offset(dx, 1, dz), Blocks.SHORT_GRASS);
            }
        }
        ServerLevel level = helper.getLevel();
        DisasterData data = DisasterData.get(level);
        data.flood.floods.clear();
        data.flood.startFlood(level, data.newId(), helper.absolutePos(CENTER.above()), 3, 3, 200);

        helper.runAfterDelay(60, () -> {
            // Every grass cell in the 3×3 centre unit must be flooded by now.
            int dry = 0;
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (!(helper.getBlockState(CENTER.offset(dx, 1, dz))
                            .getBlock() instanceof AbstractFloodBlock)) {
                        dry++;
                    }
                }
            }
            // Drain first so the arena is clean even if the assertion fails.
            data.flood.drainAll();
            helper.assertTrue(dry == 0, dry + " grass cells in the centre unit stayed dry");
            helper.succeed();
        });
    }

    // ----- Hurricane -----

    /**
     * The wind profile is calm in the eye, strong at the eyewall and zero far outside, and its
     * rotation flips with the hemisphere; a live hurricane pushes items and weakens over land.
     */
    static void hurricaneWindPushesAndWeakensOverLand(GameTestHelper helper) {
        cleanup(helper);
        ServerLevel level = helper.getLevel();
        DisasterData data = DisasterData.get(level);
        data.hurricanes.clear();

        double[] eye = Hurricane.windAt(0, 0, 25, 300, false, 5, 0);
        double[] wall = Hurricane.windAt(0, 0, 25, 300, false, 35, 0);
        double[] outside = Hurricane.windAt(0, 0, 25, 300, false, 400, 0);
        double[] south = Hurricane.windAt(0, 0, 25, 300, true, 35, 0);
        helper.assertTrue(eye[2] < 0.1 && wall[2] > 0.9 && outside[2] == 0,
                "bad wind profile");
        // Only the hemisphere flag differs between the wall and south samples, so the sign of
        // index 1 must flip.
        helper.assertTrue(wall[1] > 0 && south[1] < 0, "rotation should depend on the hemisphere");

        // Live: over stone the hurricane weakens, and its wind moves a dropped item.
        floor(helper, Blocks.STONE, 7);
        BlockPos abs = helper.absolutePos(CENTER);
        Hurricane h = Hurricane.create(data.newId(), abs.getX() - 35, abs.getZ(),
                4.5f, false, 0, level.getRandom());
        // The intensity is set again after create, so the weakening check starts from exactly 4.5.
        h.intensity = 4.5f; // start at full strength
        h.eyeRadius = 25;
        h.vx = 0;
        h.vz = 0;
        data.hurricanes.add(h);
        ItemEntity item = helper.spawnItem(Items.DIRT, CENTER.above());
        double startX = item.getX(), startZ = item.getZ();
        // The push is called every tick over a box 16 blocks beyond the centre block, so the item
        // is affected whatever else ticks the hurricane.
        helper.onEachTick(() -> h.pushEntities(level, new AABB(abs).inflate(16)));

        helper.runAfterDelay(60, () -> {
            // Only horizontal movement counts; dropping or bouncing does not.
            double moved = Math.hypot(item.getX() - startX, item.getZ() - startZ);
            float intensity = h.intensity;
            data.hurricanes.clear();
            helper.assertTrue(moved > 2, "hurricane wind did not move the item (" + moved + ")");
            helper.assertTrue(intensity < 4.5f, "hurricane did not weaken over land");
            helper.succeed();
        });
    }

    // ----- Volcano -----

    /**
     * Full lifecycle, driven by shortening the phase timers: the planned volcano builds its cone
     * and walks DORMANT → GASES → LAVA → DORMANT; afterwards no lava is left and the vent has
     * cooled into obsidian.
     */
    static void volcanoFormsEruptsAndCools(GameTestHelper helper) {
        ServerLevel level = helper.getLevel();
        DisasterData data = DisasterData.get(level);
        BlockPos abs = helper.absolutePos(CENTER);
        // Keep the chunks around the volcano loaded for the whole test.
        java.util.List<ChunkPos> forced = new java.util.ArrayList<>();
        for (int cx = -2; cx <= 2; cx++) {
            for (int cz = -2; cz <= 2; cz++) {
                // Shifting by 4 turns block coordinates into chunk coordinates, so this forces a 5
                // × 5 chunk square around the arena.
                ChunkPos cp = new ChunkPos((abs.getX() >> 4) + cx, (abs.getZ() >> 4) + cz);
                level.setChunkForced(cp.x(), cp.z(), true);
                forced.add(cp);
            }
        }

        // A small volcano at the arena center.
        Volcano v = Volcano.plan(data.newId(), abs.getX(), abs.getZ(), level.getRandom());
        // These fixed dimensions replace the planned ones, so the cone and crater checks have
        // known sizes.
        v.height = 20;
        v.radius = 27;
        v.craterRadius = 4;
        v.craterDepth = 4;
        data.volcanoesList.add(v);

        final int[] stage = {0};
        helper.onEachTick(() -> {
            switch (stage[0]) {
                case 0 -> {
                    // Stage 0 waits until the planned volcano settles into DORMANT, which is when
                    // the cone check runs.
                    if (v.phase != Volcano.Phase.DORMANT) {
                        return;
                    }
                    // A cone was actually built beside the crater.
                    helper.assertTrue(!level.getBlockState(
                            new BlockPos(v.x + v.craterRadius + 2, v.rimY() - 2, v.z)).isAir(),
                            "the cone was not built");
                    // One tick before the gas phase.
                    v.startEruption(level);
                    // The timer is set one tick short of TREMOR_TICKS, so the next volcano tick
                    // enters the gas phase.
                    v.timer = Volcano.TREMOR_TICKS - 1;
                    stage[0] = 1;
                }
                case 1 -> {
                    if (v.phase != Volcano.Phase.GASES) {
                        return;
                    }
                    v.timer = Volcano.GASES_TICKS - 1; // one tick before the lava phase
                    stage[0] = 2;
                }
                case 2 -> {
                    if (v.phase != Volcano.Phase.LAVA) {
                        return;
                    }
                    stage[0] = 3;
                }
                case 3 -> {
                    // Wait until lava is actually flowing.
                    if (v.lavaBlocks() > 20) {
                        // Skip to the end of the eruption.
                        v.timer = Volcano.LAVA_TICKS - 1;
                        stage[0] = 4;
                    }
                }
                case 4 -> {
                    if (v.phase != Volcano.Phase.DORMANT) {
                        return;
                    }
                    // The stage advances before the assertions run, so later ticks fall into the
                    // empty default branch and never repeat this check.
                    stage[0] = 5;
                    int lavaLeft = v.lavaBlocks();
                    // The lava just above the vent bottom should have cooled into obsidian.
                    BlockState vent = level.getBlockState(new BlockPos(v.x, v.ventBottomY() + 1, v.z));

                    // The volcano is removed and the chunks released before asserting, so a
                    // failure does not leave them in the level.
                    data.volcanoesList.remove(v);
                    for (ChunkPos cp : forced) {
                        level.setChunkForced(cp.x(), cp.z(), false);
                    }
                    helper.assertTrue(lavaLeft == 0, lavaLeft + " lava sources were not cooled");
                    helper.assertTrue(vent.is(Blocks.OBSIDIAN), "vent lava should cool into obsidian, found " + vent);
                    helper.succeed();
                }
                default -> {
                }
            }
        });
    }

    // ----- Sandbags -----

    /**
     * Two plank rooms stand in a walled basin: one has a door, the other a sandbag pile in the
     * same place. The flood gets into the room with the door but not past the sandbags, and
     * drains cleanly afterwards.
     */
    static void floodGetsIntoHousesButNotPastSandbags(GameTestHelper helper) {
        cleanup(helper);
        floor(helper, Blocks.STONE, 7);
        // An 11×11 basin with four-high stone walls.
        for (int i = -5; i <= 5; i++) {
            for (int y = 1; y <= 4; y++) {
                helper.setBlock(CENTER.offset(i, y, -5), Blocks.STONE);
                helper.setBlock(CENTER.offset(i, y, 5), Blocks.STONE);
                helper.setBlock(CENTER.offset(-5, y, i), Blocks.STONE);
                helper.setBlock(CENTER.offset(5, y, i), Blocks.STONE);
            }
        }
        // Two plank rooms, one on each z side, with three-high walls and a plank roof.
        Block sandbags = ModRegistry.SANDBAGS.get();
        for (int side : new int[]{1, -1}) {
            for (int i = 1; i <= 4; i++) {
                for (int y = 1; y <= 3; y++) {
                    // The walls at x = 1 and z = ±1 enclose each room on the side facing the
                    // centre; the roof at height 4 covers i and j from 1 to 4.
                    helper.setBlock(CENTER.offset(1, y, i * side), Blocks.OAK_PLANKS);
                    helper.setBlock(CENTER.offset(i, y, side), Blocks.OAK_PLANKS);
                }
                for (int j = 1; j <= 4; j++) {
                    helper.setBlock(CENTER.offset(i, 4, j * side), Blocks.OAK_PLANKS);
                }
            }
        }
        // The door is placed as two states, lower then upper, both facing east, in the x = 1 wall
        // at z = 3.
        helper.setBlock(CENTER.offset(1, 1, 3),
                Blocks.OAK_DOOR.defaultBlockState().setValue(net.minecraft.world.level.block.DoorBlock.FACING,
                        net.minecraft.core.Direction.EAST));
        helper.setBlock(CENTER.offset(1, 2, 3),
                Blocks.OAK_DOOR.defaultBlockState()
                        .setValue(net.minecraft.world.level.block.DoorBlock.FACING,
                                net.minecraft.core.Direction.EAST)
                        .setValue(net.minecraft.world.level.block.DoorBlock.HALF,
                                net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER));
        // The other room's doorway is filled with sandbags instead.
        helper.setBlock(CENTER.offset(1, 1, -3), sandbags);
        helper.setBlock(CENTER.offset(1, 2, -3), sandbags);

        ServerLevel level = helper.getLevel();
        DisasterData data = DisasterData.get(level);
        data.flood.floods.clear();
        data.flood.startFlood(level, data.newId(), helper.absolutePos(CENTER.above()), 3, 3, 80);

        // The room with the door fills; the sandbagged room does not.
        helper.runAfterDelay(60, () -> {
            // (3, 1, ±3) lies inside each room, so flood blocks there can only have come through
            // the doorway.
            boolean doorRoom = helper.getBlockState(CENTER.offset(3, 1, 3))
                    .getBlock() instanceof AbstractFloodBlock;
            boolean sandRoom = helper.getBlockState(CENTER.offset(3, 1, -3))
                    .getBlock() instanceof AbstractFloodBlock;
            helper.assertTrue(doorRoom, "water did not get into the house through the door");
            helper.assertTrue(!sandRoom, "water got past the sandbags");
        });

        helper.runAfterDelay(380, () -> {
            assertNoFloodLeft(helper);
            helper.assertTrue(data.flood.floods.isEmpty(), "flood never finished draining");
            helper.succeed();
        });
    }

    /**
     * Behind a cold front the air is colder, rain falls near the line but not far ahead of it,
     * and the front moves.
     */
    static void coldFrontMovesCoolsAndRains(GameTestHelper helper) {
        cleanup(helper);
        ServerLevel level = helper.getLevel();
        DisasterData data = DisasterData.get(level);
        data.fronts.clear();

        // A front 100 blocks west of the test point.
        BlockPos p = helper.absolutePos(CENTER);
        ColdFront f = ColdFront.create(data.newId(), p.getX() - 100, p.getZ(), 0, 1, 20_000);
        f.age = 600; // fully formed: the test is about movement
        data.fronts.add(f);
        double startX = f.x;

        // Temperature far ahead of and far behind the line.
        float summer = Atmosphere.sample(level, p.getX() + 400, p.getZ()).temperature();
        float autumn = Atmosphere.sample(level, p.getX() - 500, p.getZ()).temperature();

        // Rain belongs to the band just behind the line, never far ahead of it.
        boolean rainsAtLine = f.raining(p.getX() - 120, p.getZ());
        boolean rainsFarAhead = f.raining(p.getX() + 400, p.getZ());

        helper.runAfterDelay(100, () -> {
            double moved = f.x - startX;
            data.fronts.clear();
            // The air behind the line must be more than 5 degrees colder than the air ahead of it.
            helper.assertTrue(autumn < summer - 5, "no cold air behind the front: " + autumn + " vs " + summer);
            helper.assertTrue(rainsAtLine && !rainsFarAhead, "rain band in the wrong place");
            // The front started west of the centre, so a positive change in x means it moved east,
            // toward the test point.
            helper.assertTrue(moved > 5, "front did not move: " + moved);
            helper.succeed();
        });
    }

    /**
     * The southern hemisphere spins tornadoes the other way, and La Niña favours supercells in
     * the north only.
     */
    static void hemisphereAndEnso(GameTestHelper helper) {
        cleanup(helper);
        ServerLevel level = helper.getLevel();
        DisasterData data = DisasterData.get(level);
        boolean wasSouth = data.southern;
        // The hemisphere flag is switched around each spawn so that each tornado takes its spin
        // from the flag at spawn time; the old value is restored afterwards.
        data.southern = true;
        TornadoEntity south = spawn(helper, TornadoVariant.CLASSIC, 2.0f);
        data.southern = false;
        TornadoEntity north = spawn(helper, TornadoVariant.CLASSIC, 2.0f);
        float southDir = south.spinDirection();
        float northDir = north.spinDirection();
        long day = DisasterData.day(level);
        // Starting La Niña 40 days back means the strength is read for an episode already under
        // way.
        data.enso.start(level, Enso.Phase.LA_NINA, day - 40L, 6, level.getRandom());
        float strength = data.enso.strength(day);
        float northTornadoes = data.enso.supercellFactor(strength, false);
        float southTornadoes = data.enso.supercellFactor(strength, true);
        // ENSO is reset to NEUTRAL before asserting, so a failure does not leave La Niña running.
        data.enso.start(level, Enso.Phase.NEUTRAL, day, 1, level.getRandom());
        data.southern = wasSouth;
        cleanup(helper);
        // A negative spin direction is what this test counts as clockwise.
        helper.assertTrue(southDir < 0.0f && northDir > 0.0f,
                "rotation should be clockwise in the south: " + southDir + " / " + northDir);
        helper.assertTrue(strength > 0.0f, "La Ni\u00f1a has no strength");
        helper.assertTrue(northTornadoes > 1.0f && southTornadoes < 1.0f,
                "La Ni\u00f1a should favour tornadoes in the north only");
        // Everything here is checked in the same tick, so no delay is scheduled.
        helper.succeed();
    }

    /** A tsunami floods the land, carries an item inland, and its flood drains afterwards. */
    static void tsunamiFloodsLandAndRecedes(GameTestHelper helper) {
        cleanup(helper);
        ServerLevel level = helper.getLevel();
        DisasterData data = DisasterData.get(level);
        data.flood.floods.clear();
        data.tsunamis.clear();

        // A sandstone strip for the wave to run over.
        for (int x = -18; x <= 8; x++) {
            for (int z = -6; z <= 6; z++) {
                helper.setBlock(CENTER.offset(x, 0, z), Blocks.SANDSTONE);
            }
        }
        // The ground height is the absolute Y of the floor layer.
        BlockPos abs = helper.absolutePos(CENTER);
        // ground is the absolute Y of the sandstone layer and is passed to the wave as its ground
        // height.
        int ground = abs.getY();

        ItemEntity item = helper.spawnItem(net.minecraft.world.item.Items.DIRT, CENTER.above());
        double startItemX = item.getX();

        // The wave starts 15 blocks west and heads east.
        Tsunami wave = Tsunami.create(data.newId(), abs.getX() - 15, abs.getZ(), 1, 0, 40, 8f, ground);
        data.tsunamis.add(wave);
        boolean[] flooded = {false};
        helper.onEachTick(() -> {
            if (flooded[0]) {
                return;
            }
            // Any flood block one above the ground anywhere nearby counts.
            for (int x = -20; x <= 20 && !flooded[0]; x++) {
                for (int z = -20; z <= 20 && !flooded[0]; z++) {
                    net.minecraft.world.level.block.state.BlockState st =
                            level.getBlockState(abs.offset(x, ground + 1 - abs.getY(), z));
                    if (st.getBlock() instanceof AbstractFloodBlock) {
                        flooded[0] = true;
                    }
                }
            }
        });

        helper.runAfterDelay(120, () -> {
            // An item that is gone or moved more than three blocks east counts as pushed.
            boolean pushed = !item.isAlive() || item.getX() > startItemX + 3;
            helper.assertTrue(flooded[0], "tsunami did not flood the land");
            helper.assertTrue(pushed, "wave did not carry the item inland");
            // The wave is removed and the flood drained before polling, so succeedWhen waits only
            // for the drain to finish.
            data.tsunamis.clear();
            data.flood.drainAll();
            helper.succeedWhen(() -> helper.assertTrue(data.flood.floods.isEmpty(),
                    "tsunami flood still draining"));
        });
    }

    /** Reinforced blocks resist violent winds: an EF5 funnel over a reinforced floor removes nothing. */
    static void reinforcedBlocksSurviveViolentTornado(GameTestHelper helper) {
        cleanup(helper);
        Block reinforced = ModRegistry.REINFORCED_PLANKS.get();
        floor(helper, reinforced, 6);
        spawn(helper, TornadoVariant.CLASSIC, 5.5f);
        helper.runAfterDelay(200, () -> {
            int gone = 0;
            for (int dx = -6; dx <= 6; dx++) {
                for (int dz = -6; dz <= 6; dz++) {
                    // Any state other than the reinforced block counts as removed, including a
                    // damaged variant.
                    if (!helper.getBlockState(CENTER.offset(dx, 0, dz)).is(reinforced)) {
                        gone++;
                    }
                }
            }
            cleanup(helper);
            helper.assertTrue(gone == 0, "EF5 tornado removed " + gone + " reinforced blocks");
            helper.succeed();
        });
    }

    /** The anemometer reads little in calm air and a high power next to an EF3. */
    static void anemometerMeasuresTornadoWind(GameTestHelper helper) {
        cleanup(helper);
        // Six blocks east of the center, one above the floor.
        BlockPos at = CENTER.above().east(6);
        helper.setBlock(at, ModRegistry.ANEMOMETER.get());
        // The calm reading is taken before the tornado spawns; the block is six blocks east of the
        // centre and one above the floor.
        float calm = LocalWeather.wind(helper.getLevel(),
                helper.absolutePos(at)).kmh();

        TornadoEntity t = spawn(helper, TornadoVariant.CLASSIC, 3.5f);
        t.skipFormation();

        helper.runAfterDelay(60, () -> {
            // The anemometer's WIND state is read from the block itself, not from a fresh wind
            // sample.
            int power = helper.getBlockState(at).getValue(AnemometerBlock.WIND);
            cleanup(helper);
            helper.assertTrue(calm < 60, "calm wind read " + calm + " km/h");
            helper.assertTrue(power >= 5, "anemometer next to an EF3 only read power " + power);
            helper.succeed();
        });
    }
}
