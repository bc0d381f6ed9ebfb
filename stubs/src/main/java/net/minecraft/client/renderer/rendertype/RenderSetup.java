// Stand-in for Minecraft's RenderSetup: a pipeline plus the textures and lightmap/overlay a render type binds.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/** The pipeline and bindings of a render type. */
public final class RenderSetup {
    private final RenderPipeline pipeline;
    private final Map<String, TextureBinding> textures;
    private final boolean useLightmap;
    private final boolean useOverlay;

    private RenderSetup(RenderPipeline pipeline, Map<String, TextureBinding> textures, boolean useLightmap,
                        boolean useOverlay) {
        this.pipeline = pipeline;
        this.textures = Collections.unmodifiableMap(new LinkedHashMap<>(textures));
        this.useLightmap = useLightmap;
        this.useOverlay = useOverlay;
    }

    public static Builder builder(RenderPipeline pipeline) {
        return new Builder(pipeline);
    }

    public RenderPipeline pipeline() {
        return pipeline;
    }

    /** Sampler name to texture binding, in the order they were added. */
    public Map<String, TextureBinding> textures() {
        return textures;
    }

    public boolean useLightmap() {
        return useLightmap;
    }

    public boolean useOverlay() {
        return useOverlay;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(pipeline.toString());
        textures.forEach((name, binding) -> sb.append(' ').append(name).append('=').append(binding.texture()));
        if (useLightmap) sb.append(" lightmap");
        if (useOverlay) sb.append(" overlay");
        return sb.toString();
    }

    /** A texture bound to a sampler name, with an optional sampler (null: the texture's own). */
    public record TextureBinding(Identifier texture, @Nullable Supplier<GpuSampler> sampler) {}

    /** Builds a render setup. */
    public static final class Builder {
        private final RenderPipeline pipeline;
        private final Map<String, TextureBinding> textures = new LinkedHashMap<>();
        private boolean useLightmap;
        private boolean useOverlay;

        private Builder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public Builder withTexture(String sampler, Identifier texture) {
            textures.put(sampler, new TextureBinding(texture, null));
            return this;
        }

        public Builder withTexture(String sampler, Identifier texture, Supplier<GpuSampler> samplerSupplier) {
            textures.put(sampler, new TextureBinding(texture, samplerSupplier));
            return this;
        }

        public Builder useLightmap() {
            useLightmap = true;
            return this;
        }

        public Builder useOverlay() {
            useOverlay = true;
            return this;
        }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(pipeline, textures, useLightmap, useOverlay);
        }
    }
}
