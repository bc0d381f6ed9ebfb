// Stand-in for Minecraft's RenderPipelines: the built-in pipelines and snippets, and the set of registered ones.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** The built-in pipelines and snippets the mod builds on; also keeps every registered pipeline by location. */
public final class RenderPipelines {
    private static final Map<Identifier, RenderPipeline> PIPELINES = new LinkedHashMap<>();

    private RenderPipelines() {}

    /** Textured GUI quads: position, texture, colour; translucent. */
    public static final RenderPipeline.Snippet GUI_TEXTURED_SNIPPET = RenderPipeline.builder()
            .withVertexFormat(DefaultVertexFormat.POSITION_TEX_COLOR, VertexFormat.Mode.QUADS)
            .withBindGroupLayout(BindGroupLayouts.SAMPLER0)
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT))
            .buildSnippet();

    /** Entity geometry: the full entity vertex format, texture and lightmap samplers. */
    public static final RenderPipeline.Snippet ENTITY_SNIPPET = RenderPipeline.builder()
            .withVertexFormat(DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS)
            .withBindGroupLayout(BindGroupLayouts.SAMPLER0)
            .withBindGroupLayout(BindGroupLayouts.SAMPLER2)
            .buildSnippet();

    /** Cut-out entity geometry with the overlay sampler. */
    public static final RenderPipeline ENTITY_CUTOUT = register(RenderPipeline.builder(ENTITY_SNIPPET)
            .withLocation(Identifier.withDefaultNamespace("pipeline/entity_cutout"))
            .withBindGroupLayout(BindGroupLayouts.SAMPLER1)
            .build());

    private static RenderPipeline register(RenderPipeline pipeline) {
        registerCustom(pipeline);
        return pipeline;
    }

    /**
     * Stand-in internal (RegisterRenderPipelinesEvent): registers a pipeline; two different pipelines with one
     * location throw, as a duplicate would in the game.
     */
    public static synchronized void registerCustom(RenderPipeline pipeline) {
        RenderPipeline old = PIPELINES.putIfAbsent(pipeline.getLocation(), pipeline);
        if (old != null && old != pipeline) {
            throw new IllegalStateException("Duplicate render pipeline " + pipeline.getLocation());
        }
    }

    /** Stand-in internal: whether this pipeline was registered. */
    public static synchronized boolean isRegistered(RenderPipeline pipeline) {
        return PIPELINES.get(pipeline.getLocation()) == pipeline;
    }
}
