// Stand-in for Mojang's renderpearl FilterMode: how a sampler filters texels.
package com.mojang.renderpearl.api.textures;

/** Texture filtering mode of a sampler. */
public enum FilterMode {
    NEAREST,
    LINEAR
}
