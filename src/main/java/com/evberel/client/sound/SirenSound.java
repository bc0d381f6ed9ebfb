package com.evberel.client.sound;

import com.evberel.block.SirenBlock;
import com.evberel.block.SirenBlockEntity;
import com.evberel.registry.ModRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Long-range air-raid siren tied to a specific {@link SirenBlock}. The horn direction makes it
 * louder when you stand in front of the speaker side. Repeats itself with a warbling pitch, so one
 * instance covers the whole cycle.
 */
public class SirenSound extends LoopingSound {
    private static final double AUDIBLE_RANGE = 240.0;

    private final SirenBlockEntity siren;

    public SirenSound(SirenBlockEntity siren) {
        super(ModRegistry.TORNADO_SIREN_SOUND.get(), SoundSource.BLOCKS);
        this.siren = siren;
        this.x = siren.getBlockPos().getX() + 0.5;
        this.y = siren.getBlockPos().getY() + 0.5;
        this.z = siren.getBlockPos().getZ() + 0.5;
        update();
    }

    @Override
    protected void update() {
        BlockState state = this.siren.getBlockState();
        // Stops when the block entity is gone, when its block no longer has ACTIVE (replaced), or
        // when it is switched off.
        if (this.siren.isRemoved() || !state.hasProperty(SirenBlock.ACTIVE) || !state.getValue(SirenBlock.ACTIVE)) {
            finish();
            return;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        // With no player yet, the previous volume and pitch are kept.
        if (player == null) return;

        double dist = Math.sqrt(player.distanceToSqr(this.x, this.y, this.z));
        // Linear falloff, for example 120 blocks gives 0.5, and silence from 240.
        float attenuationGain = (float) Mth.clamp(1.0 - dist / AUDIBLE_RANGE, 0.0, 1.0);

        // Directional gain: full on the horn side, ~45% dead behind the speaker.
        float directional = 1.0F;
        // A NaN horn angle means no facing. Within 2 blocks the direction to the player is too
        // unstable to use.
        if (!Float.isNaN(this.siren.hornAngle) && dist > 2.0) {
            float rad = this.siren.hornAngle * Mth.DEG_TO_RAD;
            double toPlayerX = player.getX() - this.x;
            double toPlayerZ = player.getZ() - this.z;
            // Cosine between the horn facing and the horizontal offset. Dividing by the full 3D
            // distance pulls it toward 0 when the player is far above or below.
            double dot = (Mth.cos(rad) * toPlayerX + Mth.sin(rad) * toPlayerZ) / dist;
            float front = (float) (0.5 + 0.5 * dot); // 0 behind -> 1 in front
            // Behind gives 0.45, side-on gives about 0.59, and straight ahead gives 1.0.
            directional = 0.45F + 0.55F * front * front;
        }

        this.volume = Math.max(0.001F, attenuationGain * 1.6F * directional);
        // Warble pitch 0.55 -> 1.65 on a 7-second cosine.
        float phase = (age() % 140) / 140.0F;
        this.pitch = 0.55F + 1.10F * (0.5F - 0.5F * Mth.cos(phase * Mth.TWO_PI));
    }
}
