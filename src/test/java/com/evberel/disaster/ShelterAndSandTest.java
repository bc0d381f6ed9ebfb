/*
 * Integration tests for storm shelters and sand: each one starts a game world under the shared
 * temporary folder with Main.start, builds terrain through direct setBlock calls or text commands
 * sent with m.line, then starts disasters with /disaster commands and advances time with m.tick.
 * Results are read back either straight from the level, through the count helper, or by parsing
 * the text that m.line returns for blocks, block use and the rendered frame. The first test checks
 * shelters against a flood and a tornado, the second checks sand layers growing in a sandstorm,
 * and the third checks the sand blindness effect and fog, comparing the plains at spawn with
 * x=400.
 */
package com.evberel.disaster;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.function.Predicate;

import com.evberel.block.SandLayerBlock;
import com.evberel.registry.ModRegistry;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShelterAndSandTest {
    @TempDir
    Path dir;

    /**
     * Counts the positions in one horizontal square layer at height y whose state passes p; the
     * square spans x0-r..x0+r and z0-r..z0+r, so r=6 covers 13×13 = 169 blocks.
     */
    private static int count(ServerLevel l, int x0, int z0, int r, int y, Predicate<BlockState> p) {
        int n = 0;
        for (int x = x0 - r; x <= x0 + r; x++)
            for (int z = z0 - r; z <= z0 + r; z++) if (p.test(l.getBlockState(new BlockPos(x, y, z)))) n++;
        return n;
    }

    @Test
    void stormDoorsOpenByHandAndKeepFloodsOutAndReinforcedBlocksOutlastAnEf5() {
        Main m = Main.start(dir.resolve("w"), false);
        ServerLevel l = m.server().overworld();
        // A stone basin with two closets east of the player, one behind an oak door, one behind a storm door.
        for (int x = -5; x <= 5; x++)
            for (int z = -5; z <= 5; z++)
                for (int y = 65, az = Math.abs(z); y <= 68; y++) {
                    // Beyond the outer ring at |x|==5 or |z|==5, the cells with x>=1 and |z|>=1
                    // are walled at x==1 (where the doors go), at |z|==1 and at the y==68 ceiling.
                    // That leaves hollow closets at x 2..4 on each side, for example the air cell
                    // 3 65 3.
                    boolean wall = Math.abs(x) == 5 || az == 5 || x >= 1 && az >= 1 && (x == 1 || az == 1 || y == 68);
                    l.setBlock(new BlockPos(x, y, z), (wall ? Blocks.STONE : Blocks.AIR).defaultBlockState(), 3);
                }
        // Each entry puts the z coordinate in front of the block id, so one pair of commands
        // places the oak door at z=3 and the storm door at z=-3; both halves are set so the door
        // is whole.
        for (String door : new String[] {"3 minecraft:oak_door", "-3 evberel:storm_door"}) {
            m.line("setblock 1 65 " + door + "[facing=east]");
            m.line("setblock 1 66 " + door + "[facing=east,half=upper]");
        }
        m.line("setblock -2 65 -2 evberel:storm_hatch");
        // Both the hatch and the lower half of the storm door must accept a hand use, and the next
        // line reads the upper half at y=66 to check that the whole door opened.
        assertTrue(m.line("use -2 65 -2").contains("SUCCESS") && m.line("use 1 65 -3").contains("SUCCESS"));
        assertTrue(m.line("block -2 65 -2").contains("open=true") && m.line("block 1 66 -3").contains("open=true"));
        // Using the storm door a second time closes it before the flood, while the oak door is
        // never opened.
        m.line("use 1 65 -3");
        m.command("/disaster flood 3 3");
        m.tick(60);
        // The oak closet is expected to hold flood water after 60 ticks, while the sealed storm
        // closet must still read as plain air.
        assertTrue(m.line("block 3 65 3").contains("flood"), "no water seeped through the oak door");
        assertEquals("minecraft:air", m.line("block 3 65 -3"));
        m.command("/disaster clear");
        // Reinforced glass and concrete, with oak planks between them, under an EF5.
        Block[] floor = {ModRegistry.REINFORCED_GLASS.get(), ModRegistry.REINFORCED_CONCRETE.get(), Blocks.OAK_PLANKS};
        // floorMod keeps the index in 0..2 for any sum; x+z runs 8..32 here, and the sums equal to
        // 2 mod 3 give 1+4+7+10+13+10+7+4+1 = 57 plank cells, leaving 112 reinforced ones.
        for (int x = -6; x <= 6; x++)
            for (int z = 14; z <= 26; z++) l.setBlock(new BlockPos(x, 64, z), floor[Math.floorMod(x + z, 3)].defaultBlockState(), 3);
        m.command("/disaster tornado 5 classic 20 formed");
        m.tick(50);
        // All 112 reinforced cells must survive, while fewer than 57 remaining planks proves the
        // tornado removed at least one of them.
        assertEquals(112, count(l, 0, 20, 6, 64, s -> s.is(floor[0]) || s.is(floor[1])));
        assertTrue(count(l, 0, 20, 6, 64, s -> s.is(floor[2])) < 57, "the EF5 left the planks alone");
    }

    @Test
    void desertSandstormGrowsSandLayersIntoFullSand() {
        Main m = Main.start(dir.resolve("w"), false);
        ServerLevel l = m.server().overworld();
        m.line("tp 400 65 0");
        m.command("/disaster weather sun");
        BlockState layer = ModRegistry.SAND_LAYER.get().defaultBlockState();
        for (int x = 368; x <= 432; x++)
            for (int z = -32; z <= 32; z++)
                l.setBlock(new BlockPos(x, 65, z), layer.setValue(SandLayerBlock.LAYERS, (x + z) % 2 == 0 ? 1 : 7), 3);
        m.command("/disaster sandstorm");
        m.tick(60);
        // Thin cells that grew by one layer show the growth step, and full sand blocks show the
        // 7-layer cells being completed.
        assertTrue(count(l, 400, 0, 32, 65, s -> s.is(layer.getBlock()) && s.getValue(SandLayerBlock.LAYERS) == 2) > 0);
        assertTrue(count(l, 400, 0, 32, 65, s -> s.is(Blocks.SAND)) > 0);
    }

    /**
     * (?s) lets .* run across lines, and the greedy leading .* makes the last "fog a..b" in the
     * frame dump win, capturing b; for example "fog 0.5..120.0" gives 120.0. With no match, the
     * whole text reaches parseDouble, which throws.
     */
    private static double fogFar(Main m) {
        return Double.parseDouble(m.line("frame").replaceAll("(?s).*fog [0-9.]+\\.\\.([0-9.]+).*", "$1"));
    }

    @Test
    void sandBlindnessSlowsThePlayerAndThickensTheFogOnlyInTheDesert() {
        Main m = Main.start(dir.resolve("w"), false);
        m.command("/disaster weather sun");
        m.command("/disaster sandstorm");
        m.tick(100);
        // Fog far distance during a sandstorm at spawn, used as the baseline for the desert
        // reading.
        double clear = fogFar(m);
        assertNull(m.player().getEffect(ModRegistry.SAND_BLINDNESS), "a sandstorm blinded in the plains");
        // The sandstorm is started again after the teleport, so the second reading comes from a
        // storm around x=400.
        m.line("tp 400 65 0");
        m.command("/disaster sandstorm");
        m.tick(100);
        assertNotNull(m.player().getEffect(ModRegistry.SAND_BLINDNESS));
        assertTrue(m.player().getAttributeValue(Attributes.MOVEMENT_SPEED) < 0.1);
        assertTrue(fogFar(m) < clear / 2, fogFar(m) + " vs " + clear);
    }
}
