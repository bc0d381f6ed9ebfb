/*
 * Plays a roar tied to one tornado entity, moving the source to it each tick and fading it by
 * horizontal distance to the local player; it stops once the entity is removed.
 */
package com.evberel.client.sound;

import com.evberel.entity.TornadoEntity;
import com.evberel.registry.ModRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

/** Deep roar following a tornado. */
public class TornadoSound extends LoopingSound {
    private final TornadoEntity tornado;

    public TornadoSound(TornadoEntity tornado) {
        super(ModRegistry.TORNADO_ROAR.get(), SoundSource.WEATHER);
        this.tornado = tornado;
        this.x = tornado.getX();
        this.y = tornado.getY();
        this.z = tornado.getZ();
        update();
    }

    @Override
    protected void update() {
        if (this.tornado.isRemoved()) {
            finish();
            return;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        this.x = this.tornado.getX();
        // The source sits at whichever is lower: 6 above the player or 10 above the tornado base.
        this.y = Math.min(player.getY() + 6.0, this.tornado.getY() + 10.0);
        this.z = this.tornado.getZ();

        // Horizontal distance only.
        double dx = player.getX() - this.x;
        double dz = player.getZ() - this.z;
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Core radius 5 gives a range of 170; gain falls linearly to zero there and is squared.
        double range = 140.0F + this.tornado.getCoreRadius() * 6.0F;
        float gain = (float) Mth.clamp(1.0 - dist / range, 0.0, 1.0);
        this.volume = Math.max(0.001F, gain * gain * (0.5F + this.tornado.getIntensity() * 0.15F) * this.tornado.getScale());
        // Intensity 1 gives pitch 0.7, and intensity 5 gives 0.5.
        this.pitch = 0.5F + (5 - this.tornado.getIntensity()) * 0.05F;
    }
}
