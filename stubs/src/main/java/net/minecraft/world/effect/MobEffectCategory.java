// Stand-in for Minecraft's MobEffectCategory: whether an effect is good, bad or neither.
package net.minecraft.world.effect;

/** The kind of an effect. */
public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
