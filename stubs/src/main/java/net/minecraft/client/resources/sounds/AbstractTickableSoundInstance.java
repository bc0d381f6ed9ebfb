// Stand-in for Minecraft's AbstractTickableSoundInstance: a sound instance ticked until it stops itself.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** A sound instance ticked by the sound manager each client tick until it calls {@link #stop()}. */
public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance implements TickableSoundInstance {
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        super(event, source, random);
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    /** Ends this sound; the sound manager drops it on its next tick. */
    protected final void stop() {
        stopped = true;
        looping = false;
    }
}
