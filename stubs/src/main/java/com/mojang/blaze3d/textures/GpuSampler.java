// Stand-in for Mojang's blaze3d GpuSampler: a texture sampler's addressing and filtering (no GPU here).
package com.mojang.blaze3d.textures;

import com.mojang.renderpearl.api.textures.FilterMode;

/** A sampler: how coordinates outside 0..1 are handled and how texels are filtered. */
public record GpuSampler(AddressMode addressMode, FilterMode filter) {
    /** Texture coordinate addressing outside 0..1. */
    public enum AddressMode {
        REPEAT,
        CLAMP_TO_EDGE
    }
}
