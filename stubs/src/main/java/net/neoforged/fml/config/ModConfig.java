// Stand-in for NeoForge's ModConfig: one registered config file of a mod, and the config types.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;

/**
 * One config registered by a mod: its type, its spec and its file under {@link ConfigTracker#configDir()}
 * ({@code <modid>-<type>.toml} unless named otherwise).
 */
public final class ModConfig {
    /** The config types; here every type's file lives in the world-independent config folder. */
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final IConfigSpec spec;
    private final String modId;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public static String defaultFileName(String modId, Type type) {
        return modId + "-" + type.extension() + ".toml";
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return fileName;
    }

    /** The file this config is read from and saved to. */
    public Path getFullPath() {
        return ConfigTracker.configDir().resolve(fileName);
    }
}
