package com.evberel.client.sound;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Base for all sustained disaster loops. Plays the event on repeat with zero delay, no attenuation
 * and a tiny initial volume.
 */
public abstract class LoopingSound extends AbstractTickableSoundInstance {
    /**
     * Ticks since the first tick(); update() called from a subclass constructor sees 0.
     */
    private int age;

    protected LoopingSound(SoundEvent event, SoundSource source) {
        super(event, source, SoundInstance.createUnseededRandom());
        this.looping = true;
        this.delay = 0;
        // A tiny non-zero start, the same floor the subclasses clamp to.
        this.volume = 0.001F;
        this.attenuation = Attenuation.NONE;
    }

    public int age() {
        return this.age;
    }

    @Override
    public final void tick() {
        // Age is bumped before update(), so the first update from tick() sees 1.
        this.age++;
        update();
    }

    /** Adjust volume/pitch/position for the current tick. Call {@link #finish()} to stop the sound. */
    protected abstract void update();

    /**
     * All subclasses end through here, so the sound stops from inside its own update().
     */
    protected void finish() {
        this.stop();
    }

    @Override
    public boolean canStartSilent() {
        return true;
    }

    @Override
    public boolean canPlaySound() {
        return true;
    }
}
