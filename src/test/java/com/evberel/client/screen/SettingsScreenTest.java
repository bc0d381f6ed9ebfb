/*
 * Opens the settings screen through its key binding and checks both tabs. On the Graphics tab,
 * presets set the client config, changing a slider or toggle afterwards switches the preset to
 * CUSTOM, and closing saves the file. The Realism tab's 16 entries write the server setting and
 * its copy on the client, and for a player who is neither operator nor owner every entry is
 * inactive. The finally restores destructionRate and the HIGH preset.
 */
package com.evberel.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.evberel.ClientConfig;
import com.evberel.ClientConfig.GraphicsPreset;
import com.evberel.client.ClientWeatherState;
import com.evberel.settings.ServerSettings;
import net.minecraft.client.main.Main;
import net.minecraft.server.permissions.PermissionSet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsScreenTest {

    private static long entries(String screen, String mark) {
        // Counts the slider and cycle-button lines in the screen dump that end with mark; an empty
        // mark counts all of them.
        return screen.lines().filter(l -> l.matches("  (SettingSlider|CycleButton) .*" + mark)).count();
    }

    @Test
    void graphicsTabPresetsAndSavesRealismTabRoundTrips(@TempDir Path dir) throws Exception {
        Main m = Main.start(dir.resolve("w"), false);
        try {
            assertTrue(m.line("key key.evberel.settings").endsWith("SettingsScreen \"Natural Disasters Settings\""));
            m.line("click Low");
            assertEquals(0.3, ClientConfig.PARTICLE_DENSITY.get());
            assertTrue(m.line("click Particles 0.2").contains("-> \"Particles: 55%\""));
            assertEquals(GraphicsPreset.CUSTOM, ClientConfig.GRAPHICS_PRESET.get());
            m.line("click Medium");
            m.line("click Block Debris");
            assertEquals(false, ClientConfig.BLOCK_DEBRIS.get());
            assertEquals(GraphicsPreset.CUSTOM, ClientConfig.GRAPHICS_PRESET.get());
            m.line("esc");
            // Closing the screen must have written the toggle to the client config file on disk.
            assertTrue(Files.readString(ClientConfig.SPEC.getFile()).contains("blockDebris = false"));

            m.line("key key.evberel.settings");
            m.line("click Realism");
            assertEquals(16, entries(m.line("screen"), ""));
            assertTrue(m.line("click Destruction Rate 0.2").contains("-> \"Destruction Rate: 55%\""));
            assertEquals(0.55, ServerSettings.get("destructionRate").get(), 1e-9);
            assertEquals(0.55, ClientWeatherState.serverSettings.get("destructionRate"), 1e-9);

            m.line("esc");
            m.player().setPermissions(PermissionSet.forLevel(0));
            // Permission level 0 plus another singleplayer owner leaves the test player with no
            // right to change server settings.
            m.server().setSingleplayerOwner(m.addPlayer("Host", true).nameAndId());
            m.line("key key.evberel.settings");
            String seen = m.line("screen");
            assertEquals(16, entries(seen, "\\(inactive\\)"), seen);
            assertTrue(seen.contains("Only operators can change these settings"), seen);
        } finally {
            m.stop();
            ServerSettings.get("destructionRate").set(1.0);
            GraphicsPreset.HIGH.apply();
        }
    }
}
