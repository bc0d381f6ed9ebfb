// Stand-in for Minecraft's BindGroupLayouts: the shared sampler binding groups pipelines declare.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.BindGroupLayout;

import java.util.List;

/** The built-in bind group layouts: the main texture, the overlay and the lightmap samplers. */
public final class BindGroupLayouts {
    private BindGroupLayouts() {}

    public static final BindGroupLayout SAMPLER0 = new BindGroupLayout("sampler0", List.of("Sampler0"));
    public static final BindGroupLayout SAMPLER1 = new BindGroupLayout("sampler1", List.of("Sampler1"));
    public static final BindGroupLayout SAMPLER2 = new BindGroupLayout("sampler2", List.of("Sampler2"));
}
