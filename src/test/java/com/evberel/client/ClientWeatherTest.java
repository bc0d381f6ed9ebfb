/*
 * Runs one session through several disasters and checks their client effects: camera roll from an
 * earthquake, flood fog, the tornado roar growing louder up close, and the fog's far plane and
 * colour in a hurricane and a sandstorm. Each disaster is cleared before the next so their effects
 * don't mix, and the finally stops the session even if an assertion fails.
 */
package com.evberel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.evberel.entity.TornadoEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.resources.sounds.SoundInstance;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientWeatherTest {
    /**
     * Captures the fog's near and far planes and its three colour channels from the frame report;
     * fog keeps groups 2 to 5 and drops the near plane.
     */
    private static final Pattern FOG = Pattern.compile("fog ([\\d.]+)\\.\\.([\\d.]+) colour ([\\d.]+) ([\\d.]+) ([\\d.]+)");

    /** Far plane, red, green, blue of the last frame's fog. */
    private static double[] fog(String frame) {
        Matcher f = FOG.matcher(frame);
        assertTrue(f.find(), frame);
        return new double[] {Double.parseDouble(f.group(2)), Double.parseDouble(f.group(3)),
                Double.parseDouble(f.group(4)), Double.parseDouble(f.group(5))};
    }

    /**
     * Volume of the first playing sound whose path is tornado_roar, or 0 when none is playing.
     */
    private static float roar() {
        for (SoundInstance s : Minecraft.getInstance().getSoundManager().playing()) {
            if (s.getIdentifier().getPath().equals("tornado_roar")) return s.getVolume();
        }
        return 0;
    }

    @Test
    void roarShakeFogAndParticles(@TempDir Path dir) {
        Main m = Main.start(dir.resolve("w"), false);
        try {
            m.tick(1);
            assertEquals(0, Minecraft.getInstance().gameRenderer.mainCamera().roll());
            m.command("/disaster earthquake 7");
            m.tick(10);
            assertNotEquals(0, Minecraft.getInstance().gameRenderer.mainCamera().roll());

            m.command("/disaster flood 6");
            m.tick(20);
            assertTrue(m.line("frame").contains("fog 0.0..24.0 colour 0.22 0.36 0.50"));
            m.command("/disaster clear");

            m.command("/disaster tornado 3 classic 120 formed");
            m.tick(20);
            float far = roar();
            for (var e : m.clientLevel().entitiesForRendering()) {
                // Moves the player to 40 blocks toward negative z of each tornado, so the roar
                // should grow louder than when it was first measured.
                if (e instanceof TornadoEntity t) m.line("tp " + t.getX() + " 65 " + (t.getZ() - 40));
            }
            m.tick(2);
            assertTrue(far > 0 && roar() > far + 0.2, far + " then " + roar());
            m.command("/disaster clear");

            m.line("tp -250 65 0");
            m.command("/disaster hurricane 4 100");
            m.tick(40);
            double[] f = fog(m.line("frame"));
            assertTrue(f[0] < 150 && f[3] < 0.8, f[0] + " " + f[3]);
            m.command("/disaster clear");

            m.line("tp 400 66 0");
            m.command("/disaster sandstorm");
            m.tick(60);
            String sand = m.line("frame");
            f = fog(sand);
            // Sandstorm fog must have a far plane under 100 and more red than blue, and wind
            // particles must be present.
            assertTrue(sand.contains("WindParticle=") && f[0] < 100 && f[1] > f[3], sand);
        } finally {
            m.stop();
        }
    }
}
