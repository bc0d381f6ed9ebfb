// Stand-in for Mojang's blaze3d SamplerCache: hands out one shared sampler per addressing and filter.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.FilterMode;

import java.util.EnumMap;
import java.util.Map;

/** Shared samplers, one per (address mode, filter). */
public final class SamplerCache {
    private final Map<GpuSampler.AddressMode, Map<FilterMode, GpuSampler>> samplers =
            new EnumMap<>(GpuSampler.AddressMode.class);

    public GpuSampler getClampToEdge(FilterMode filter) {
        return get(GpuSampler.AddressMode.CLAMP_TO_EDGE, filter);
    }

    private synchronized GpuSampler get(GpuSampler.AddressMode mode, FilterMode filter) {
        return samplers.computeIfAbsent(mode, m -> new EnumMap<>(FilterMode.class))
                .computeIfAbsent(filter, f -> new GpuSampler(mode, f));
    }
}
