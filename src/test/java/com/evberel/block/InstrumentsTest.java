/*
 * Places each instrument block at y 65 in a started session, changes the weather with /disaster
 * commands and advances ticks. It then reads the block's state property, or what the client shows
 * and hears. Each test starts its own session in the temporary directory.
 */
package com.evberel.block;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.evberel.client.ClientWeatherState;
import com.evberel.weather.DisasterData;
import com.evberel.weather.StormSystem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.properties.Property;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstrumentsTest {
    @TempDir
    Path dir;

    /**
     * Reads a state property of the block at (x, 65, z) in the overworld, the height at which
     * every instrument here is placed.
     */
    private static <T extends Comparable<T>> T at(Main m, int x, int z, Property<T> p) {
        return m.server().overworld().getBlockState(new BlockPos(x, 65, z)).getValue(p);
    }

    private static List<Integer> fills() {
        List<Integer> fills = new ArrayList<>();
        // Hands the open screen a GuiGraphicsExtractor whose fill only records the colour, with
        // the mouse off-screen at -1, -1, so the list holds every fill colour of one frame in
        // order.
        Minecraft.getInstance().gui.screen().extractRenderState(new GuiGraphicsExtractor() {
            @Override
            public void fill(int x0, int y0, int x1, int y1, int color) {
                fills.add(color);
            }
        }, -1, -1, 1);
        return fills;
    }

    @Test
    void radarScreenShowsTheThermalGridAndTheTornado() {
        Main m = Main.start(dir.resolve("w"), false);
        // Cleared first, so the check after the use proves that a new grid payload reached the
        // client.
        ClientWeatherState.grid = null;
        m.line("setblock 3 65 0 evberel:weather_radar");
        assertTrue(m.line("use 3 65 0").contains("Weather Radar"));
        m.tick(20);
        assertEquals(3, ClientWeatherState.grid.centerX());
        m.line("click Switch Mode");
        // With a grid present, the thermal map must not use the no-data colour. Clearing the grid
        // on the next line must bring that colour back, which shows the check tells the two cases
        // apart.
        assertFalse(fills().contains(0xFF10202A), "thermal map drew the no-data colour");
        ClientWeatherState.grid = null;
        assertTrue(fills().contains(0xFF10202A));
        m.command("/disaster tornado 3 classic 60 formed");
        m.tick(20);
        String screen = m.line("screen");
        assertTrue(screen.contains("Thermal") && screen.contains("Tornado EF3: "), screen);
    }

    @Test
    void sirenSoundsForATornadoOfTheMinimumCategoryUntilCleared() {
        Main m = Main.start(dir.resolve("w"), false);
        m.line("setblock 5 65 5 evberel:tornado_siren");
        m.command("/disaster tornado 1 classic 60 formed");
        m.tick(40);
        assertFalse(at(m, 5, 5, SirenBlock.ACTIVE), "an EF1 is below the minimum category");
        m.command("/disaster tornado 3 classic 60 formed");
        m.tick(40);
        assertTrue(at(m, 5, 5, SirenBlock.ACTIVE) && m.line("sounds").contains("evberel:tornado_siren block"));
        m.command("/disaster clear");
        m.tick(21);
        assertFalse(at(m, 5, 5, SirenBlock.ACTIVE) || m.line("sounds").contains("siren"));
    }

    @Test
    void anemometerRisesNearATornadoAndIsDampedUnderARoof() {
        Main m = Main.start(dir.resolve("w"), false);
        m.line("setblock 5 65 5 evberel:anemometer");
        m.line("setblock 7 65 5 evberel:anemometer");
        m.line("setblock 7 67 5 minecraft:stone");
        m.tick(20);
        assertTrue(at(m, 5, 5, AnemometerBlock.WIND) <= 1);
        m.command("/disaster tornado 5 classic 20 formed");
        m.tick(40);
        int open = at(m, 5, 5, AnemometerBlock.WIND);
        // The open anemometer must read at least 10, and the roofed one, with stone two blocks
        // above it, must read less than half of that.
        assertTrue(open >= 10 && at(m, 7, 5, AnemometerBlock.WIND) < open / 2, "open " + open);
    }

    @Test
    void barometerReadsForcedWeatherAStormOverheadAndTheDryDesert() {
        Main m = Main.start(dir.resolve("w"), false);
        m.line("setblock 5 65 5 evberel:barometer");
        m.command("/disaster weather thunder");
        // 21 ticks cover at least one of the barometer's 20-tick re-reads after the command.
        m.tick(21);
        assertEquals(0, at(m, 5, 5, BarometerBlock.READING));
        m.command("/disaster weather sun");
        m.tick(21);
        assertEquals(3, at(m, 5, 5, BarometerBlock.READING));
        m.command("/disaster storm supercell");
        StormSystem s = DisasterData.get(m.server().overworld()).storms.get(0);
        int x = (int) s.x, z = (int) s.z;
        m.line("setblock " + x + " 65 " + z + " evberel:barometer");
        // Two ticks suffice because onPlace schedules the first read one tick after placement.
        m.tick(2);
        assertEquals(0, at(m, x, z, BarometerBlock.READING));
        m.command("/disaster clear");
        m.line("setblock 400 65 0 evberel:barometer");
        m.tick(2);
        assertEquals(4, at(m, 400, 0, BarometerBlock.READING));
    }
}
