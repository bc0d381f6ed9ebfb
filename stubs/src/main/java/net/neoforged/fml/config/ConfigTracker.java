// Stand-in for NeoForge's ConfigTracker: where config files live and which configs are loaded.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in internal: the config folder (default {@code run/config}, set by the launcher before mods load) and
 * every config registered so far, loaded as it is registered.
 */
public final class ConfigTracker {
    private static Path configDir = Path.of("run", "config");
    private static final List<ModConfig> CONFIGS = new ArrayList<>();

    private ConfigTracker() {
    }

    public static Path configDir() {
        return configDir;
    }

    /** Sets the folder config files are read from and written to. */
    public static void setConfigDir(Path dir) {
        configDir = dir;
    }

    /**
     * Registers and loads a config from its file. Another spec on a file already taken throws, as in NeoForge;
     * the same spec registered again (a later start of the stand-in host in the same JVM) is reloaded.
     */
    public static synchronized void register(ModConfig config) {
        for (ModConfig c : List.copyOf(CONFIGS)) {
            if (c.getSpec() == config.getSpec()) {
                CONFIGS.remove(c);
            } else if (c.getFileName().equals(config.getFileName())) {
                throw new IllegalStateException("Config file " + config.getFileName() + " already registered");
            }
        }
        CONFIGS.add(config);
        config.getSpec().load(config.getFullPath());
    }

    /** Every registered config, in registration order. */
    public static synchronized List<ModConfig> configs() {
        return List.copyOf(CONFIGS);
    }

    /** Forgets the registered configs (a second start in the same JVM); the specs stay loaded. */
    public static synchronized void reset() {
        CONFIGS.clear();
    }
}
