// Stand-in for Mojang's renderpearl RenderPipeline: a named description of how geometry is drawn (nothing is drawn here).
package com.mojang.renderpearl.api.pipeline;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/** A render pipeline: its location (name), vertex format and mode, culling, depth and colour state. */
public final class RenderPipeline {
    private final Identifier location;
    private final VertexFormat vertexFormat;
    private final VertexFormat.Mode vertexFormatMode;
    private final boolean cull;
    private final DepthStencilState depthStencilState;
    private final ColorTargetState colorTargetState;
    private final List<BindGroupLayout> bindGroupLayouts;

    private RenderPipeline(Identifier location, VertexFormat vertexFormat, VertexFormat.Mode mode, boolean cull,
                           DepthStencilState depthStencilState, ColorTargetState colorTargetState,
                           List<BindGroupLayout> bindGroupLayouts) {
        this.location = location;
        this.vertexFormat = vertexFormat;
        this.vertexFormatMode = mode;
        this.cull = cull;
        this.depthStencilState = depthStencilState;
        this.colorTargetState = colorTargetState;
        this.bindGroupLayouts = List.copyOf(bindGroupLayouts);
    }

    /** A builder starting from the given snippets, later ones overriding earlier ones. */
    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) {
            builder.apply(snippet);
        }
        return builder;
    }

    public Identifier getLocation() {
        return location;
    }

    public VertexFormat getVertexFormat() {
        return vertexFormat;
    }

    public VertexFormat.Mode getVertexFormatMode() {
        return vertexFormatMode;
    }

    @Override
    public String toString() {
        return location.toString();
    }

    /** A partial pipeline description shared by several pipelines. */
    public record Snippet(Optional<Identifier> location, Optional<VertexFormat> vertexFormat,
                          Optional<VertexFormat.Mode> vertexFormatMode, Optional<Boolean> cull,
                          Optional<DepthStencilState> depthStencilState, Optional<ColorTargetState> colorTargetState,
                          List<BindGroupLayout> bindGroupLayouts) {}

    /** Builds a pipeline or a snippet. */
    public static final class Builder {
        private Optional<Identifier> location = Optional.empty();
        private Optional<VertexFormat> vertexFormat = Optional.empty();
        private Optional<VertexFormat.Mode> vertexFormatMode = Optional.empty();
        private Optional<Boolean> cull = Optional.empty();
        private Optional<DepthStencilState> depthStencilState = Optional.empty();
        private Optional<ColorTargetState> colorTargetState = Optional.empty();
        private final List<BindGroupLayout> bindGroupLayouts = new ArrayList<>();

        private Builder() {}

        private void apply(Snippet snippet) {
            if (snippet.location().isPresent()) location = snippet.location();
            if (snippet.vertexFormat().isPresent()) vertexFormat = snippet.vertexFormat();
            if (snippet.vertexFormatMode().isPresent()) vertexFormatMode = snippet.vertexFormatMode();
            if (snippet.cull().isPresent()) cull = snippet.cull();
            if (snippet.depthStencilState().isPresent()) depthStencilState = snippet.depthStencilState();
            if (snippet.colorTargetState().isPresent()) colorTargetState = snippet.colorTargetState();
            for (BindGroupLayout layout : snippet.bindGroupLayouts()) {
                if (!bindGroupLayouts.contains(layout)) bindGroupLayouts.add(layout);
            }
        }

        public Builder withLocation(Identifier location) {
            this.location = Optional.of(location);
            return this;
        }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.Mode mode) {
            this.vertexFormat = Optional.of(format);
            this.vertexFormatMode = Optional.of(mode);
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = Optional.of(cull);
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) {
            this.depthStencilState = Optional.of(state);
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            this.colorTargetState = Optional.of(state);
            return this;
        }

        public Builder withBindGroupLayout(BindGroupLayout layout) {
            if (!bindGroupLayouts.contains(layout)) bindGroupLayouts.add(layout);
            return this;
        }

        /** A snippet of what has been set so far. */
        public Snippet buildSnippet() {
            return new Snippet(location, vertexFormat, vertexFormatMode, cull, depthStencilState, colorTargetState,
                    List.copyOf(bindGroupLayouts));
        }

        /** The pipeline; a location and a vertex format are required. */
        public RenderPipeline build() {
            if (location.isEmpty()) throw new IllegalStateException("Missing location");
            if (vertexFormat.isEmpty() || vertexFormatMode.isEmpty()) {
                throw new IllegalStateException("Missing vertex format in pipeline " + location.get());
            }
            return new RenderPipeline(location.get(), vertexFormat.get(), vertexFormatMode.get(), cull.orElse(true),
                    depthStencilState.orElse(DepthStencilState.DEFAULT), colorTargetState.orElse(ColorTargetState.DEFAULT),
                    bindGroupLayouts);
        }
    }
}
