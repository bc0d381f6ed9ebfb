// Stand-in for Minecraft's SimpleParticleType: a particle type with no parameters, which is its own options.
package net.minecraft.core.particles;

/** A parameterless particle type. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    @Override
    public SimpleParticleType getType() {
        return this;
    }
}
