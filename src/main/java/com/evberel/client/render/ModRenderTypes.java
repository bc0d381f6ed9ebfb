/*
 * Defines two render pipelines for puff geometry and hands out render types built on them, one
 * cached per texture. Cloud types sample their texture with linear filtering clamped to the edge,
 * while vapor types add the lightmap and overlay over translucent entity geometry. Both pipelines
 * share one depth state, so puffs are tested against the world but never reject each other through
 * depth.
 */
package com.evberel.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompareOp;
import com.mojang.renderpearl.api.pipeline.DepthStencilState;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.evberel.EvbeRel;

import java.util.function.Function;

import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

/** Custom render pipelines and render types. */
public final class ModRenderTypes {
    private ModRenderTypes() {}

    /**
     * With depth writes off, overlapping puffs blend with one another instead of hiding whatever
     * is drawn after them in the same area.
     */
    private static final DepthStencilState TEST_NO_WRITE =
            new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, false);

    /**
     * Cloud puff billboards: depth-tested against the world without writing depth, and drawn without
     * face culling.
     */
    public static final RenderPipeline CLOUD_PIPELINE =
            RenderPipeline.builder(RenderPipelines.GUI_TEXTURED_SNIPPET)
                    .withLocation(EvbeRel.id("pipeline/cloud"))
                    .withDepthStencilState(TEST_NO_WRITE)
                    .withCull(false)
                    .build();

    /**
     * Util.memoize keeps one RenderType per texture identifier, created on the first request and
     * reused after that, so callers can ask for it every frame without building new setups.
     */
    private static final Function<Identifier, RenderType> CLOUD = Util.memoize(texture -> RenderType.create(
            "evberel_cloud",
            RenderSetup.builder(CLOUD_PIPELINE)
                    .withTexture(
                            "Sampler0",
                            texture,
                            () -> RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR))
                    .createRenderSetup()));

    /**
     * Repeated calls with an equal identifier return the same cached instance.
     */
    public static RenderType cloud(Identifier texture) {
        return CLOUD.apply(texture);
    }

    /**
     * Vapor puffs: entity-style geometry with translucent blending, depth-tested without depth writes and
     * no face culling. The render type uses the lightmap and overlay, so the puffs are lit like entities.
     */
    public static final RenderPipeline VAPOR_PIPELINE =
            RenderPipeline.builder(RenderPipelines.ENTITY_SNIPPET)
                    .withLocation(EvbeRel.id("pipeline/vapor"))
                    .withBindGroupLayout(BindGroupLayouts.SAMPLER1)
                    .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
                    .withDepthStencilState(TEST_NO_WRITE)
                    .withCull(false)
                    .build();

    /**
     * Unlike the cloud type, Sampler0 is given only the texture here, with no explicit sampler
     * supplier.
     */
    private static final Function<Identifier, RenderType> VAPOR = Util.memoize(texture -> RenderType.create(
            "evberel_vapor",
            RenderSetup.builder(VAPOR_PIPELINE)
                    .withTexture("Sampler0", texture)
                    .useLightmap()
                    .useOverlay()
                    .createRenderSetup()));

    /**
     * As with cloud, the result is cached per texture identifier.
     */
    public static RenderType vapor(Identifier texture) {
        return VAPOR.apply(texture);
    }
}
