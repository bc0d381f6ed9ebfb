package com.evberel.util;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/** Sound helpers for the server side. */
public final class Sounds {

    private Sounds() {
    }

    /** Plays a sound at the player's position, heard by that player only. */
    public static void toPlayer(ServerPlayer player, SoundEvent sound, SoundSource source, float volume, float pitch) {
        player.playNotifySound(sound, source, volume, pitch);
    }
}
