/*
 * Wires the mod's automated game tests into NeoForge in two stages that share the TESTS list.
 * Loading the class runs the static block, which queues one test-function supplier per entry in a
 * deferred registry keyed by the entry's name. register then attaches that registry and a
 * RegisterGameTestsEvent listener to the mod bus. When the event fires, onRegisterTests builds for
 * each entry an empty environment, a TestData with the entry's tick limit, and a
 * FunctionGameTestInstance whose function key uses the same id. Because both stages read one list,
 * a new test needs only a new entry plus its method.
 */
package com.evberel.gametest;

import com.evberel.EvbeRel;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.FunctionGameTestInstance;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.TestData;
import net.minecraft.gametest.framework.TestEnvironmentDefinition;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers every automated test as both a test function and a test definition.
 *
 * <p>Each entry here pairs with a method in {@link DisasterGameTests}.
 */
public final class GameTestRegistration {

    /**
     * Test-function registry under the "evberel" namespace. FunctionGameTestInstance looks entries
     * up by a key built from EvbeRel.id(name), so that id's namespace and this one must agree for
     * a test to find its function.
     */
    private static final DeferredRegister<Consumer<GameTestHelper>> FUNCTIONS =
            DeferredRegister.create(Registries.TEST_FUNCTION, "evberel");

    /** One template for everything. */
    private static final Identifier STRUCTURE = EvbeRel.id("empty");

    /**
     * One test. The name serves as both registry path and test id, and function is the
     * DisasterGameTests method the framework runs. maxTicks becomes the TestData timeout, for
     * example 3000 ticks for the volcano test against 100 for the hemisphere one.
     */
    private record Test(String name, Consumer<GameTestHelper> function, int maxTicks) {}

    /** The complete list. */
    private static final List<Test> TESTS = List.of(
            new Test("tornado_lifts_blocks_and_mobs", DisasterGameTests::tornadoLiftsBlocksAndMobs, 260),
            new Test("weak_tornado_only_scratches_stone", DisasterGameTests::weakTornadoOnlyScratchesStone, 200),
            new Test("tornado_over_lava_becomes_firenado", DisasterGameTests::tornadoOverLavaBecomesFirenado, 200),
            new Test("multivortex_and_waterspout_tick", DisasterGameTests::multivortexAndWaterspoutTick, 200),
            new Test("earthquake_runs_to_completion", DisasterGameTests::earthquakeRunsToCompletion, 500),
            new Test("supercell_touches_down", DisasterGameTests::supercellTouchesDown, 400),
            new Test("new_variants_spawn_and_tick", DisasterGameTests::newVariantsSpawnAndTick, 200),
            new Test("flood_fills_basin_and_drains_cleanly", DisasterGameTests::floodFillsBasinAndDrainsCleanly, 400),
            new Test("flood_on_flat_ground_stays_shallow", DisasterGameTests::floodOnFlatGroundStaysShallow, 400),
            new Test("flood_rises_from_player_height", DisasterGameTests::floodRisesFromPlayerHeight, 700),
            new Test("tornado_scours_grass_into_dirt", DisasterGameTests::tornadoScoursGrassIntoDirt, 300),
            new Test("forced_weather_controls_rain_and_thunder", DisasterGameTests::forcedWeatherControlsRainAndThunder, 200),
            new Test("light_realism_breaks_blocks_without_flying_debris", DisasterGameTests::lightRealismBreaksBlocksWithoutFlyingDebris, 200),
            new Test("firenado_keeps_its_shape", DisasterGameTests::firenadoKeepsItsShape, 200),
            new Test("flood_covers_plants", DisasterGameTests::floodCoversPlants, 200),
            new Test("hurricane_wind_pushes_and_weakens_over_land", DisasterGameTests::hurricaneWindPushesAndWeakensOverLand, 200),
            new Test("volcano_forms_erupts_and_cools", DisasterGameTests::volcanoFormsEruptsAndCools, 3000),
            new Test("hemisphere_and_enso", DisasterGameTests::hemisphereAndEnso, 100),
            new Test("tsunami_floods_land_and_recedes", DisasterGameTests::tsunamiFloodsLandAndRecedes, 900),
            new Test("reinforced_blocks_survive_violent_tornado", DisasterGameTests::reinforcedBlocksSurviveViolentTornado, 260),
            new Test("anemometer_measures_tornado_wind", DisasterGameTests::anemometerMeasuresTornadoWind, 200),
            new Test("flood_gets_into_houses_but_not_past_sandbags", DisasterGameTests::floodGetsIntoHousesButNotPastSandbags, 420),
            new Test("cold_front_moves_cools_and_rains", DisasterGameTests::coldFrontMovesCoolsAndRains, 200)
    );

    static {
        // Runs once at class load, before register is called. Each name must differ from the
        // others, since a deferred registry accepts a name only once. The supplier hands back the
        // stored method reference itself.
        for (Test t : TESTS) FUNCTIONS.register(t.name(), () -> t.function());
    }

    private GameTestRegistration() {}

    /**
     * Must be called with the mod event bus. Attaching FUNCTIONS lets the queued suppliers enter
     * the TEST_FUNCTION registry, and the listener adds the matching test definitions afterwards.
     */
    public static void register(IEventBus modBus) {
        FUNCTIONS.register(modBus);
        modBus.addListener(GameTestRegistration::onRegisterTests);
    }

    private static void onRegisterTests(RegisterGameTestsEvent event) {
        for (Test t : TESTS) {
            // The same id names the environment, the test and the function key, which is what ties
            // the three together.
            Identifier id = EvbeRel.id(t.name());
            // Empty environment: no extra setup before the test runs.
            var environment = event.registerEnvironment(id, new TestEnvironmentDefinition.AllOf(List.of()));
            // Every test runs in the overworld on the shared empty structure and is marked
            // required and unrotated. Only the timeout differs per entry; every other argument is
            // the same for all tests.
            TestData<Holder<TestEnvironmentDefinition<?>>> data = new TestData<>(
                    environment,
                    Level.OVERWORLD,
                    STRUCTURE,
                    t.maxTicks(),
                    0,
                    true,    // required
                    Rotation.NONE,
                    false,
                    1, 1,
                    true,
                    8);
            // Points the instance at the function registered in the static block by rebuilding its
            // registry key from the same id.
            event.registerTest(id, new FunctionGameTestInstance(
                    net.minecraft.resources.ResourceKey.create(Registries.TEST_FUNCTION, id), data));
        }
    }
}
