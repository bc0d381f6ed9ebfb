/*
 * Clicks the hemisphere and volcano buttons on the Create World screen, creates the world, and
 * checks both settings through /disaster. A second Create World screen then shows volcanoes OFF,
 * which proves the last choice is stored in LAST_VOLCANOES. The value is set to true first and
 * restored at the end.
 */
package com.evberel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.evberel.ClientConfig;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldCreationHooksTest {

    @Test
    void theButtonsSetTheNewWorldAndTheVolcanoChoiceIsKept(@TempDir Path dir) {
        Main.loadMods(dir);
        ClientConfig.LAST_VOLCANOES.set(true);
        Main m = Main.start(dir.resolve("a"), true);
        String screen = m.line("screen");
        assertTrue(screen.contains("Hemisphere: Northern") && screen.contains("Natural Volcanoes: ON"), screen);
        m.line("click Hemisphere");
        m.line("click Natural Volcanoes");
        assertTrue(m.line("click Create New World").contains("joined"));
        assertEquals("Hemisphere: south", m.command("/disaster hemisphere"));
        assertTrue(m.command("/disaster volcano").contains("disabled"));
        m = Main.start(dir.resolve("b"), true);
        assertTrue(m.line("screen").contains("Natural Volcanoes: OFF"));
        m.stop();
        ClientConfig.LAST_VOLCANOES.set(true);
    }
}
