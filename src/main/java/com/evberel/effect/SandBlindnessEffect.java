/*
 * Defines a harmful mob effect with a sandy tan display colour and no behaviour of its own.
 */
package com.evberel.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class SandBlindnessEffect extends MobEffect {

    public SandBlindnessEffect() {
        super(MobEffectCategory.HARMFUL, 0xD8B878);
    }
}
