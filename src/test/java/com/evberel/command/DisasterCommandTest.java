/*
 * Runs each /disaster subcommand as the console in a fresh session, started before and stopped
 * after every test. Each test then advances ticks and checks the reply text, spawned entities,
 * changed blocks and the world's DisasterData. The positions assume the test world's layout: water
 * and ocean toward negative x, desert near x 400, and no ocean within 600 blocks of x 2100.
 */
package com.evberel.command;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.function.Predicate;

import com.evberel.block.AbstractFloodBlock;
import com.evberel.block.SandLayerBlock;
import com.evberel.client.ClientWeatherState;
import com.evberel.disaster.Hurricane;
import com.evberel.entity.*;
import com.evberel.registry.ModRegistry;
import com.evberel.weather.*;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 3-16: each /disaster command from the console, with the errors it checks for. */
class DisasterCommandTest {
    @TempDir
    Path dir;
    Main m;
    ServerLevel l;

    @BeforeEach
    void start() {
        m = Main.start(dir.resolve("w"), false);
        l = m.server().overworld();
    }

    @AfterEach
    void stop() {
        m.stop();
    }

    /**
     * Runs a console command and fails, showing the full reply, unless the reply contains want.
     */
    void has(String want, String command) {
        String r = m.command(command);
        assertTrue(r.contains(want), r);
    }

    DisasterData d() {
        return DisasterData.get(l);
    }

    <T extends Entity> T one(Class<T> c) {
        // First entity of the class in the overworld; get(0) throws on an empty list, so this also
        // asserts that one exists.
        return l.getEntities(EntityTypeTest.forClass(c), e -> true).get(0);
    }

    /**
     * Counts matching blocks in a square of side 2r + 1 around (cx, cz), over layers y0 to y1
     * inclusive; r 60 over 4 layers checks 121 × 121 × 4 = 58,564 positions.
     */
    int count(int cx, int cz, int r, int y0, int y1, Predicate<BlockState> p) {
        int n = 0;
        for (int x = cx - r; x <= cx + r; x++)
            for (int z = cz - r; z <= cz + r; z++)
                for (int y = y0; y <= y1; y++) if (p.test(l.getBlockState(new BlockPos(x, y, z)))) n++;
        return n;
    }

    @Test
    void tornado() {
        has("EF3 Wedge Tornado", "/disaster tornado 3 wedge 40 formed");
        TornadoEntity t = one(WedgeTornadoEntity.class);
        // The 40 in the command puts the tornado at z 40.5, the centre of block row 40.
        assertEquals(40.5, t.getZ(), 0.1);
        m.tick(40);
        // After 40 ticks it has moved toward smaller z, and debris has been thrown as falling
        // blocks.
        assertTrue(t.getZ() < 39);
        assertNotNull(one(FallingBlockEntity.class));
        has("Unknown tornado variant: bogus", "/disaster tornado 2 bogus");
        has("No water nearby", "/disaster tornado 2 waterspout");
        m.line("tp -300 65 0 90");
        has("EF2 Waterspout", "/disaster tornado 2 waterspout");
        // The waterspout must stand over water.
        assertTrue(l.getFluidState(one(WaterspoutEntity.class).blockPosition().below()).is(FluidTags.WATER));
    }

    @Test
    void firenado() {
        has("EF4 firenado shaped like a Wedge Tornado", "/disaster tornado firenado wedge 4 30 formed");
        m.tick(20);
        // Fire must appear within 60 blocks of the firenado's spawn at z 30, at ground level from
        // y 64 to 67.
        assertTrue(count(0, 30, 60, 64, 67, s -> s.is(Blocks.FIRE)) > 0);
        has("Unknown firenado shape: blob", "/disaster tornado firenado blob 4 30");
    }

    @Test
    void storms() {
        d().windAngle = 0; // upwind is the (wet) west
        has("Supercell spawned", "/disaster storm supercell");
        has("Rain storm spawned", "/disaster storm rain");
        // Index 1 is the rain storm, the second one spawned; it must gain energy over 400 ticks.
        float e = d().storms.get(1).energy;
        m.tick(400);
        assertTrue(d().storms.get(1).energy > e);
    }

    @Test
    void earthquake() {
        // Carves an air pocket 20 × 20 × 12 below the surface so the quake has a ceiling to bring
        // down.
        for (int x = -10; x < 10; x++)
            for (int z = -10; z < 10; z++)
                for (int y = 40; y < 52; y++) l.setBlock(new BlockPos(x, y, z), Blocks.AIR.defaultBlockState(), 3);
        has("Earthquake of magnitude 7.0 started", "/disaster earthquake 7");
        float shake = 0;
        // 58 rounds of 10 ticks make 580 ticks, one more than the longest quake, so the earthquake
        // list must be empty at the end; the peak shake is taken over all rounds.
        for (int i = 0; i < 58; i++) { // the quake lasts at most 579 ticks
            m.tick(10);
            shake = Math.max(shake, ClientWeatherState.shake(0));
        }
        assertTrue(shake > 0);
        assertTrue(count(0, 0, 40, 58, 64, BlockState::isAir) > 0); // fissures
        assertTrue(count(-10, -10, 9, 40, 51, s -> !s.isAir()) > 0); // the cave ceiling fell
        assertTrue(d().earthquakes.isEmpty());
    }

    @Test
    void sandstorm() {
        m.line("tp 400 65 0");
        has("Sandstorm started", "/disaster sandstorm");
        m.tick(600);
        assertTrue(m.player().hasEffect(ModRegistry.SAND_BLINDNESS));
        // LAYERS above 1 means sand has stacked at least two layers deep.
        assertTrue(count(400, 0, 32, 65, 65, s -> s.getBlock() instanceof SandLayerBlock
                && s.getValue(SandLayerBlock.LAYERS) > 1) > 0);
    }

    @Test
    void volcano() {
        has("No volcano nearby", "/disaster volcano erupt");
        has("Volcano planned at 0, 80", "/disaster volcano create 30");
        m.tick(200);
        has("(at 0, 80), dormant", "/disaster volcano");
        // After 200 ticks the planned cone must have placed over 100 solid blocks at y 80 within
        // 30 blocks of (0, 80).
        assertTrue(count(0, 80, 30, 80, 80, s -> !s.isAir()) > 100);
        has("is erupting", "/disaster volcano erupt");
        m.tick(1900);
        has("erupting lava", "/disaster volcano");
        // After 1900 more ticks of eruption, lava must lie within 10 blocks of (0, 80) between y
        // 64 and 100.
        assertTrue(count(0, 80, 10, 64, 100, s -> s.is(Blocks.LAVA)) > 0);
    }

    @Test
    void hurricane() {
        Hurricane near = Hurricane.create(99, -35, 0, 4.5f, false, 0, l.getRandom());
        near.intensity = 4.5f;
        ItemEntity item = new ItemEntity(l, 0.5, 70, 0.5, new ItemStack(Items.DIRT), 0, 0, 0);
        l.addFreshEntity(item);
        // Ticks the hurricane directly, once with one player and once with two, to compare the
        // push it gives the item.
        near.tick(l, d().flood, d()::newId);
        double once = item.getDeltaMovement().length();
        item.setDeltaMovement(Vec3.ZERO);
        m.addPlayer("Guest", false); // a second player beside the first pushes the item no harder
        near.tick(l, d().flood, d()::newId);
        // The two pushes must match within a tenth.
        assertEquals(once, item.getDeltaMovement().length(), once / 10);
        assertTrue(once > 0);

        m.line("tp 2100 65 0");
        has("No ocean found within 600 blocks", "/disaster hurricane 3 600");
        m.line("tp -250 65 0");
        has("Category 3 hurricane spawned 600 blocks away", "/disaster hurricane 3 600");
        Hurricane h = d().hurricanes.get(0);
        // Spawned 600 blocks from the player at x -250, the hurricane lies west beyond x -320,
        // over the ocean.
        assertTrue(h.x < -320); // over the ocean
        m.tick(200);
        // After 200 ticks it must be within 590 blocks, at least 10 blocks closer than where it
        // spawned.
        assertTrue(h.distanceSqr(-250, 0) < 590 * 590);
    }

    @Test
    void coldFront() {
        has("Cold front spawned 400 blocks away", "/disaster coldfront 400 80");
        ColdFront f = d().fronts.get(0);
        m.tick(100);
        // Spawned 400 blocks away, the front must be about 390 blocks ahead of (0.5, 0.5) after
        // 100 ticks.
        assertEquals(390, f.ahead(0.5, 0.5), 1);
        assertFalse(d().storms.isEmpty()); // a squall line along it
        // A point 200 blocks behind the front along its direction of travel, inside the air it
        // brought.
        double x = f.x - f.dirX * 200, z = f.z - f.dirZ * 200;
        float cold = Atmosphere.sample(l, x, z).temperature();
        d().fronts.clear();
        // Removing the front must warm that point by more than 5 degrees.
        assertTrue(Atmosphere.sample(l, x, z).temperature() - cold > 5);
    }

    @Test
    void tsunami() {
        m.line("tp 2100 65 0");
        has("No ocean found within 200 blocks", "/disaster tsunami 10 200");
        m.line("tp -300 65 0");
        has("A 10-block tsunami is coming from 64 blocks away", "/disaster tsunami 10 64");
        m.tick(200);
        // Flood blocks must reach within 16 blocks of the player, between y 64 and 70.
        assertTrue(count(-300, 0, 16, 64, 70, s -> s.getBlock() instanceof AbstractFloodBlock) > 0);
    }

    @Test
    void flood() {
        has("Flood started: height 3, reach 18", "/disaster flood 4 20");
        m.tick(20);
        assertTrue(l.getBlockState(new BlockPos(0, 66, 0)).getBlock() instanceof AbstractFloodBlock);
        has("Draining 1 floods", "/disaster flood stop");
        m.tick(200);
        // Draining removes the flood from the list and every flood block within 30 blocks.
        assertTrue(d().flood.floods.isEmpty());
        assertEquals(0, count(0, 0, 30, 64, 70, s -> s.getBlock() instanceof AbstractFloodBlock));
    }

    @Test
    void ensoAndHemisphere() {
        has("El Niño at", "/disaster enso el_nino 6");
        m.tick(200); // the cycle's own step keeps a phase forced in the world's first month
        has("6 months left", "/disaster enso");
        assertEquals(Enso.Phase.EL_NINO, d().enso.phase);
        has("Unknown ENSO phase: bogus", "/disaster enso bogus");
        has("Hemisphere: south", "/disaster hemisphere south");
        has("Hemisphere: south", "/disaster hemisphere");
        assertTrue(d().southern);
    }

    @Test
    void weather() {
        has("forced to thunder for 5 minutes", "/disaster weather thunder 5");
        m.tick(20);
        assertTrue(l.getWeatherData().isThundering());
        has("forced to sun", "/disaster weather sun");
        m.tick(20);
        assertFalse(l.getWeatherData().isRaining());
        has("back to automatic", "/disaster weather auto");
        assertEquals(ForcedWeather.AUTO, d().forcedWeather);
        has("Unknown weather type: bogus", "/disaster weather bogus");
    }

    @Test
    void clearInfoAndPermission() {
        m.command("/disaster storm");
        m.command("/disaster tornado 2 rope 30");
        // The plural form disasters is accepted too.
        has("storms 1,", "/disasters info");
        has("Cleared all disasters and 1 tornadoes", "/disaster clear");
        has("storms 0, tornadoes 0", "/disaster info");
        // A non-operator player gets no /disaster command at all, so the parse fails.
        String r = m.command(m.addPlayer("Guest", false), "/disaster clear");
        assertTrue(r.contains("Unknown or incomplete command"), r);
    }
}
