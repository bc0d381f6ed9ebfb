// Stand-in for Mojang's blaze3d RenderSystem: global render state; here only the shared sampler cache.
package com.mojang.blaze3d.systems;

/** Global render state holder. */
public final class RenderSystem {
    private static final SamplerCache SAMPLER_CACHE = new SamplerCache();

    private RenderSystem() {}

    public static SamplerCache getSamplerCache() {
        return SAMPLER_CACHE;
    }
}
