/*
 * Drives the weather engine through ticks alone: a client sync every 20 ticks with wind drift, a
 * planted supercell growing into a tornado warning with rain and lightning, forced weather
 * commands reaching the client, and volcano siting in newly generated chunks. Random storms and
 * disasters are switched off through Config, and the old values are restored in finally.
 */
package com.evberel.weather;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.evberel.Config;
import com.evberel.client.ClientWeatherState;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LightningBolt;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WeatherEngineTest {

    @Test
    void theEngineRunsTheWeatherWithNoCommand(@TempDir Path dir) {
        Main m = Main.start(dir.resolve("world"), false);
        double storms = Config.STORM_FREQUENCY.get();
        double disasters = Config.DISASTER_FREQUENCY.get();
        double chance = Config.VOLCANO_CHANCE.get();
        int size = Config.VOLCANO_REGION_SIZE.get();
        // no random spawns: the test plants its storm; every volcano region has a site
        Config.STORM_FREQUENCY.set(0.0);
        Config.DISASTER_FREQUENCY.set(0.0);
        Config.VOLCANO_CHANCE.set(1.0);
        Config.VOLCANO_REGION_SIZE.set(256);
        try {
            ServerLevel level = m.server().overworld();
            DisasterData d = DisasterData.get(level);
            // Readings start after 21 ticks, and the next 20 ticks must move lastSyncTime forward
            // by exactly 20, which is one sync per 20 ticks.
            m.tick(21);
            float wind = d.windAngle;
            long synced = ClientWeatherState.lastSyncTime;
            m.tick(20);
            // one sync a second, and the client follows the wind as it drifts
            assertEquals(synced + 20, ClientWeatherState.lastSyncTime);
            assertNotEquals(wind, d.windAngle);
            assertEquals(d.windAngle, ClientWeatherState.latest.windAngle());
            // With storm frequency at zero, the sky stays clear until the test plants its own
            // storm.
            assertTrue(!level.getWeatherData().isRaining());

            // a supercell near its tornado stage, 100 blocks south: it grows, alerts, rains, thunders, strikes
            StormSystem s = WeatherEngine.spawnStorm(level, d, 0.5, 100.5, true, 1.0F);
            // Energy starts at 0.74, and after 200 ticks it must exceed 0.75 and reach
            // TORNADO_WARNING.
            s.energy = 0.74F;
            StringBuilder said = new StringBuilder();
            boolean bolt = false;
            for (int i = 0; i < 200; i++) {
                said.append(m.tick(1));
                // Entities are scanned after every tick, so a bolt that exists for only a few
                // ticks is still seen.
                for (var e : level.getAllEntities()) bolt |= e instanceof LightningBolt;
            }
            assertTrue(s.energy > 0.75F && s.stage == StormStage.TORNADO_WARNING, s.stage + " " + s.energy);
            assertTrue(said.toString().contains("A wall cloud is forming "));
            assertTrue(said.toString().contains("[title] TORNADO WARNING"), said.toString());
            assertTrue(level.getWeatherData().isRaining() && level.getWeatherData().isThundering());
            assertTrue(bolt);
            // The planted storm must be the first one in the synced list.
            assertEquals(s.id, ClientWeatherState.latest.storms().get(0).id());
            assertTrue(m.command("/disaster info").contains("storms 1"));

            assertEquals("Weather forced to sun for 5 minutes", m.command("/disaster weather sun 5"));
            m.tick(20);
            // Forcing sun clears the storm list and stops the rain within 20 ticks.
            assertTrue(!level.getWeatherData().isRaining() && d.storms.isEmpty());
            m.command("/disaster weather thunder 5");
            m.tick(20);
            assertTrue(level.getWeatherData().isThundering());
            // Forced weather travels to the client as the enum ordinal.
            assertEquals(ForcedWeather.THUNDER.ordinal(), ClientWeatherState.latest.forcedWeather());
            assertEquals("Weather is back to automatic", m.command("/disaster weather auto"));
            m.tick(20);
            assertEquals(ForcedWeather.AUTO.ordinal(), ClientWeatherState.latest.forcedWeather());

            // travelling far generates new chunks, and a volcano is sited in them
            assertEquals("No volcano nearby", m.command("/disaster volcano"));
            // With VOLCANO_CHANCE at 1 and 256-block regions, the chunks generated by the teleport
            // must contain a volcano site.
            m.line("tp 3000 65 3000");
            assertTrue(m.command("/disaster volcano").startsWith("Nearest volcano: "));
            m.stop();
        } finally {
            Config.STORM_FREQUENCY.set(storms);
            Config.DISASTER_FREQUENCY.set(disasters);
            Config.VOLCANO_CHANCE.set(chance);
            Config.VOLCANO_REGION_SIZE.set(size);
        }
    }
}
