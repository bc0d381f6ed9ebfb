package com.evberel.client.particle;

import net.minecraft.client.particle.SpriteSet;

/**
 * {@link SpriteSet}s used by the client-side vortex particles.
 */
public final class ParticleSprites {
    public static SpriteSet DUST;
    public static SpriteSet DEBRIS;
    public static SpriteSet FLAME;
    public static SpriteSet SPRAY;
    public static SpriteSet SAND;

    private ParticleSprites() {
    }
}
