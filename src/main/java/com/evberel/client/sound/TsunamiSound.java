/*
 * Plays an ocean roar driven by the latest synced weather snapshot: each tick it finds the wave
 * nearest the local player, places the source a fifth of the way toward it, and scales volume by
 * distance and wave height; with no snapshot, wave or player it stops.
 */
package com.evberel.client.sound;

import com.evberel.client.ClientWeatherState;
import com.evberel.network.WeatherSyncPayload;
import com.evberel.registry.ModRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

/** Roaring ocean heard when a sea wave is approaching. Placed between the player and the nearest wave. */
public class TsunamiSound extends LoopingSound {

    public TsunamiSound() {
        super(ModRegistry.TSUNAMI_ROAR.get(), SoundSource.WEATHER);
        update();
    }

    @Override
    protected void update() {
        WeatherSyncPayload w = ClientWeatherState.latest;
        LocalPlayer player = Minecraft.getInstance().player;
        if (w == null || w.tsunamis().isEmpty() || player == null) {
            finish();
            return;
        }
        double best = Double.MAX_VALUE;
        WeatherSyncPayload.Wave nearest = null;
        for (WeatherSyncPayload.Wave wv : w.tsunamis()) {
            double dx = player.getX() - wv.x(), dz = player.getZ() - wv.z();
            // along is the offset along the wave's direction; across is the sideways offset beyond
            // half the wave's width, so it is 0 anywhere within the wave's breadth.
            double along = Math.abs(dx * wv.dirX() + dz * wv.dirZ());
            double across = Math.max(0, Math.abs(-dx * wv.dirZ() + dz * wv.dirX()) - wv.width() / 2.0F);
            double d = Math.sqrt(along * along + across * across);
            if (d < best) {
                best = d;
                nearest = wv;
            }
        }
        if (nearest == null) return;
        // Park the source between player and wave so the roar comes from the sea.
        this.x = player.getX() + (nearest.x() - player.getX()) * 0.2;
        this.y = player.getY();
        this.z = player.getZ() + (nearest.z() - player.getZ()) * 0.2;
        // A best distance of 160 gives vol 0.5, squared to 0.25, then multiplied by 0.6 plus 0.03
        // per unit of height.
        float vol = (float) Mth.clamp(1.0 - best / 320.0, 0.0, 1.0);
        this.volume = Math.max(0.001F, vol * vol * (0.6F + nearest.height() * 0.03F));
        this.pitch = 0.5F;
    }
}
