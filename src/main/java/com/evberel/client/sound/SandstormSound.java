/*
 * Plays a wind loop at the listener that follows the client's shared sand fog density, rescaling
 * volume and pitch each tick.
 */
package com.evberel.client.sound;

import com.evberel.client.ClientWeatherState;
import com.evberel.registry.ModRegistry;

import net.minecraft.sounds.SoundSource;

/** Sandstorm wind loop, following the client's current sand fog density. */
public class SandstormSound extends LoopingSound {

    public SandstormSound() {
        super(ModRegistry.SANDSTORM_WIND.get(), SoundSource.WEATHER);
        this.relative = true;
        this.x = this.y = this.z = 0;
        update();
    }

    @Override
    protected void update() {
        float s = ClientWeatherState.sandFog;
        if (s <= 0.01F && age() > 20) {
            finish();
            return;
        }
        // Density 0.5 gives volume 0.45 and pitch 0.85; the 0.001 floor keeps the loop from
        // dropping to full silence while it runs.
        this.volume = Math.max(0.001F, s * 0.9F);
        this.pitch = 0.75F + s * 0.2F;
    }
}
