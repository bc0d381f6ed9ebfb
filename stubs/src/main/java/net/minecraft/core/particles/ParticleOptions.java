// Stand-in for Minecraft's ParticleOptions: what a spawned particle is (its type plus any parameters).
package net.minecraft.core.particles;

/** A particle to spawn: its type and parameters. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
