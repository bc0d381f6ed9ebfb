/*
 * Checks the server settings exchange over SettingChangePayload. An empty change asks the server
 * for the current values. A change sent as the op is clamped, stored in Config and pushed to the
 * client. A change from a non-op player is refused and answered with the unchanged values. Config
 * values are saved first and restored in finally, so later tests see the original settings.
 */
package com.evberel.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import com.evberel.Config;
import com.evberel.client.ClientWeatherState;
import com.evberel.network.SettingChangePayload;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerSettingsHandlerTest {

    @Test
    void opsChangeTheSettingsAndOthersOnlyReadThem(@TempDir Path dir) {
        Main m = Main.start(dir.resolve("world"), false);
        int intensity = Config.MAX_INTENSITY.get();
        double rate = Config.DESTRUCTION_RATE.get();
        try {
            // the client asks (an empty change) and gets the values, editable for the owner
            ClientPacketDistributor.sendToServer(new SettingChangePayload(Map.of()));
            m.tick(1);
            assertTrue(ClientWeatherState.canEditServerSettings);
            assertEquals((double) intensity, ClientWeatherState.serverSettings.get("maxIntensity"));

            // the client is now a guest's: the op's change, clamped, reaches it too
            ServerPlayer guest = m.addPlayer("Guest", false);
            // From here on, the client's own packets arrive at the server as the guest's.
            ClientPacketDistributor.setLocalServerPlayer(guest);
            // Sent with m::player as the sender, so this change counts as the op's even though the
            // client now belongs to the guest.
            NetworkRegistry.send(new SettingChangePayload(Map.of("maxIntensity", 0.0, "destructionRate", 9.0)),
                    NetworkRegistry.Direction.TO_SERVER, m::player, true);
            // Delivers the queued packets without advancing the game.
            PacketDistributor.drainAll();
            // Out-of-range requests are clamped: 0.0 is raised to 1 and 9.0 is lowered to 3.0.
            assertEquals(1, Config.MAX_INTENSITY.get());
            assertEquals(3.0, Config.DESTRUCTION_RATE.get());
            assertFalse(ClientWeatherState.canEditServerSettings);
            assertEquals(1.0, ClientWeatherState.serverSettings.get("maxIntensity"));
            assertEquals(3.0, ClientWeatherState.serverSettings.get("destructionRate"));

            // the guest's own change is refused: the current values come back
            ClientWeatherState.serverSettings = Map.of();
            ClientPacketDistributor.sendToServer(new SettingChangePayload(Map.of("maxIntensity", 4.0)));
            PacketDistributor.drainAll();
            assertEquals(1, Config.MAX_INTENSITY.get());
            assertEquals(1.0, ClientWeatherState.serverSettings.get("maxIntensity"));
        } finally {
            Config.MAX_INTENSITY.set(intensity);
            Config.DESTRUCTION_RATE.set(rate);
            m.stop();
        }
    }
}
