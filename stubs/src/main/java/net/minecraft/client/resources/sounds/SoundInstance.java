// Stand-in for Minecraft's SoundInstance: one playing of a sound, with position, volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** One playing of a sound: which sound, its source category, position, volume, pitch, looping. */
public interface SoundInstance {
    /** A random generator for a new sound instance. */
    static RandomSource createUnseededRandom() {
        return RandomSource.create();
    }

    /** The sound event's id. */
    Identifier getIdentifier();

    SoundSource getSource();

    boolean isLooping();

    /** Whether the position is relative to the listener. */
    boolean isRelative();

    int getDelay();

    float getVolume();

    float getPitch();

    double getX();

    double getY();

    double getZ();

    Attenuation getAttenuation();

    /** Whether the sound may start while its volume is zero. */
    default boolean canStartSilent() {
        return false;
    }

    /** Whether the sound may play at all. */
    default boolean canPlaySound() {
        return true;
    }

    /** How the volume falls off with distance. */
    enum Attenuation {
        NONE,
        LINEAR
    }
}
