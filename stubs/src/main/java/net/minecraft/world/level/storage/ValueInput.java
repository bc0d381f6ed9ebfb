// Stand-in for Minecraft's ValueInput: typed reads of saved entity or block-entity data.
package net.minecraft.world.level.storage;

import java.util.Optional;

/** Reads saved values by key, with a fallback when a key is missing. */
public interface ValueInput {
    int getIntOr(String key, int fallback);

    long getLongOr(String key, long fallback);

    float getFloatOr(String key, float fallback);

    double getDoubleOr(String key, double fallback);

    boolean getBooleanOr(String key, boolean fallback);

    String getStringOr(String key, String fallback);

    Optional<String> getString(String key);

    Optional<Integer> getInt(String key);

    /** The nested input under the key, if present. */
    Optional<ValueInput> child(String key);

    /** The nested input under the key, or an empty one. */
    ValueInput childOrEmpty(String key);
}
