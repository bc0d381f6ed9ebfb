/*
 * Plays a wind loop at the listener that follows the client's shared hurricane wind value,
 * rescaling volume and pitch each tick.
 */
package com.evberel.client.sound;

import com.evberel.client.ClientWeatherState;
import com.evberel.registry.ModRegistry;

import net.minecraft.sounds.SoundSource;

/** Hurricane wind loop, following the client's current wind strength. */
public class HurricaneSound extends LoopingSound {

    public HurricaneSound() {
        super(ModRegistry.HURRICANE_WIND.get(), SoundSource.WEATHER);
        this.relative = true;
        this.x = this.y = this.z = 0;
        update();
    }

    @Override
    protected void update() {
        float w = ClientWeatherState.hurricaneWind;
        if (w <= 0.01F && age() > 20) {
            finish();
            return;
        }
        // Wind 0.5 gives volume 0.55 and pitch 0.8; the stop check above runs only after 20 ticks,
        // so early calm readings don't end the loop.
        this.volume = Math.max(0.001F, w * 1.1F);
        this.pitch = 0.6F + w * 0.4F;
    }
}
