/*
 * Checks that the world's disaster state survives quitting and reopening the same world folder:
 * hemisphere, ENSO phase, the planned volcano and the game time.
 */
package com.evberel.weather;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DisasterDataTest {

    @Test
    void theWorldsDisasterStateComesBackAfterQuitting(@TempDir Path dir) {
        Path world = dir.resolve("world");
        Main m = Main.start(world, false);
        m.command("/disaster hemisphere south");
        m.command("/disaster enso el_nino 12");
        assertEquals("Volcano planned at 0, 80", m.command("/disaster volcano create 30"));
        m.tick(20);
        String enso = m.command("/disaster enso");
        String volcano = m.command("/disaster volcano");
        assertTrue(enso.startsWith("ENSO: El Niño") && enso.contains("12 months left"), enso);
        // The quit reply confirms that the state was written before the second start reads it.
        assertEquals("saved and quit", m.line("quit"));

        m = Main.start(world, false);
        DisasterData d = DisasterData.get(m.server().overworld());
        String joined = m.command("/disaster hemisphere");
        // The reopened world reports the game time reached by the 20 ticks before quitting.
        assertTrue(joined.endsWith("(game time 20)\nHemisphere: south"), joined);
        assertEquals(enso, m.command("/disaster enso"));
        assertEquals(volcano, m.command("/disaster volcano"));
        // The volcano's height of 30 is checked directly in the reloaded DisasterData, not only
        // through its text.
        assertEquals(30, d.volcanoesList.get(0).height);
        m.stop();
    }
}
