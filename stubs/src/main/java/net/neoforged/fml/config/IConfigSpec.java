// Stand-in for NeoForge's IConfigSpec: a config layout that can be loaded from and saved to a file.
package net.neoforged.fml.config;

import java.nio.file.Path;

/** A config layout; ModContainer.registerConfig loads it from its file. */
public interface IConfigSpec {
    /**
     * Stand-in internal: loads the values from {@code file} (defaults where absent or invalid) and writes the
     * file back completed; saves go to the same file. A null file keeps the values in memory only.
     */
    void load(Path file);

    /** Whether the values were loaded (only then can they be read). */
    boolean isLoaded();
}
