// Stand-in for Minecraft's ValueOutput: typed writes of entity or block-entity data to be saved.
package net.minecraft.world.level.storage;

/** Writes saved values by key. */
public interface ValueOutput {
    void putInt(String key, int value);

    void putLong(String key, long value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    void putShort(String key, short value);

    void putByte(String key, byte value);

    /** A nested output under the key. */
    ValueOutput child(String key);

    void discard(String key);
}
