/*
 * Starts a full session with the mod in a temporary directory and checks what its entry classes
 * wired up. It covers the two config specs by type, the settings screen behind the mods list's
 * config button, the number of evberel entries in each registry, the weather sync payload, the
 * collected game tests, and a working /disaster info.
 */
package com.evberel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.evberel.client.screen.SettingsScreen;
import com.evberel.network.WeatherSyncPayload;
import net.minecraft.client.main.Main;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoadingTest {

    /**
     * Counts by namespace only, so vanilla entries and other mods' entries never affect the
     * totals.
     */
    private static long ours(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("evberel")).count();
    }

    @Test
    void bothModClassesLoadAndFillTheRegistries(@TempDir Path dir) {
        Main session = Main.start(dir.resolve("world"), false);
        ModContainer container = Main.loadMods(null).get("evberel");
        Map<ModConfig.Type, Object> specs = new HashMap<>();
        // Keying by type and comparing against Map.of checks that exactly these two types exist
        // and that each holds its own spec.
        for (ModConfig config : container.getConfigs()) specs.put(config.getType(), config.getSpec());
        assertEquals(Map.of(ModConfig.Type.COMMON, Config.SPEC, ModConfig.Type.CLIENT, ClientConfig.SPEC), specs);
        // the client mod class gave the mods list's config button the settings screen
        assertTrue(container.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(container, null) instanceof SettingsScreen);
        // These counts are exact, so adding or removing any registered block, item, entity, sound,
        // particle or other object means updating the matching number.
        assertEquals(15, ours(BuiltInRegistries.BLOCK));
        assertEquals(13, ours(BuiltInRegistries.ITEM));
        assertEquals(2, ours(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(8, ours(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(1, ours(BuiltInRegistries.MENU));
        assertEquals(7, ours(BuiltInRegistries.SOUND_EVENT));
        assertEquals(5, ours(BuiltInRegistries.PARTICLE_TYPE));
        assertEquals(1, ours(BuiltInRegistries.MOB_EFFECT));
        assertEquals(1, ours(BuiltInRegistries.CREATIVE_MODE_TAB));
        assertTrue(NetworkRegistry.isRegistered(WeatherSyncPayload.TYPE));
        assertEquals(23, Main.gameTests().size());
        // CommonEvents on the game bus: commands are registered and the level ticks the weather engine
        String info = session.command("/disaster info");
        assertTrue(info.contains("Temperature"), info);
        session.stop();
    }
}
