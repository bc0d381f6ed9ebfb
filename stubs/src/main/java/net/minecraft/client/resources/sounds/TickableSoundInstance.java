// Stand-in for Minecraft's TickableSoundInstance: a sound updated every client tick until it stops.
package net.minecraft.client.resources.sounds;

/** A sound the sound manager ticks each client tick until {@link #isStopped()}. */
public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
