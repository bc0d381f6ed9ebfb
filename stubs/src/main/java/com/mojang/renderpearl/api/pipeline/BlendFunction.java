// Stand-in for Mojang's renderpearl BlendFunction: how a pipeline blends colour into its target.
package com.mojang.renderpearl.api.pipeline;

/** A blend function, kept by name (nothing is blended here). */
public record BlendFunction(String name) {
    /** Alpha blending: source over destination. */
    public static final BlendFunction TRANSLUCENT = new BlendFunction("translucent");
}
