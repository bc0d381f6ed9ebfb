/*
 * Renders frames through calm weather, a supercell, a tornado, a flood and a tsunami, and checks
 * the frame report for the mod's render types, textures and flood tint. Vanilla cloud replacement
 * is turned off before the session starts; the finally stops the session and turns it back on.
 */
package com.evberel.client.render;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.evberel.ClientConfig;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RenderingTest {

    @Test
    void cloudsFunnelsWavesRotorsAndFloodTint(@TempDir Path dir) {
        Main.loadMods(dir);
        ClientConfig.REPLACE_VANILLA_CLOUDS.set(false);
        Main m = Main.start(dir.resolve("w"), false);
        try {
            m.line("setblock 3 65 0 evberel:tornado_siren");
            m.line("setblock 5 65 0 evberel:anemometer");
            m.tick(1);
            String calm = m.line("frame");
            // The vertex count is exact, so changing the model of either block placed above
            // changes the expected string; no evberel_cloud may appear before any storm.
            assertTrue(calm.contains("entity_cutout[minecraft:textures/atlas/blocks.png]: 408 vertices in 2 submissions")
                    && !calm.contains("evberel_cloud"), calm);
            m.command("/disaster storm supercell");
            m.tick(20);
            assertTrue(m.line("frame").contains("evberel_cloud[evberel:textures/environment/cloud_puff.png]"));
            m.command("/disaster tornado 3 classic 60 formed");
            m.tick(5);
            assertTrue(m.line("frame").contains("evberel_vapor[evberel:textures/entity/tornado_funnel.png]"));
            m.command("/disaster clear");

            m.command("/disaster flood 6");
            m.tick(10);
            // plains water 0x3F76E4, a quarter kept, the rest shifted toward sand
            assertTrue(m.line("frame").contains("tint of evberel:flood_block at the camera: #7A827F"));
            m.command("/disaster clear");

            // The tsunami needs ocean nearby, which these tests find toward negative x.
            m.line("tp -330 64 0");
            m.command("/disaster tsunami 10 120");
            m.tick(20);
            assertTrue(m.line("frame").contains("evberel_vapor[minecraft:textures/atlas/blocks.png]"));
        } finally {
            m.stop();
            ClientConfig.REPLACE_VANILLA_CLOUDS.set(true);
        }
    }
}
