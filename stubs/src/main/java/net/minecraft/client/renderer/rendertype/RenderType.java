// Stand-in for Minecraft's RenderType: a named render setup; geometry submitted with it is counted, not drawn.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.stream.Collectors;

/** A named way of drawing geometry: its name, pipeline (vertex format and mode) and texture bindings. */
public class RenderType {
    private final String name;
    private final RenderSetup setup;

    protected RenderType(String name, RenderSetup setup) {
        this.name = name;
        this.setup = setup;
    }

    public static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name, setup);
    }

    public String name() {
        return name;
    }

    public RenderSetup setup() {
        return setup;
    }

    public RenderPipeline pipeline() {
        return setup.pipeline();
    }

    public VertexFormat format() {
        return setup.pipeline().getVertexFormat();
    }

    public VertexFormat.Mode mode() {
        return setup.pipeline().getVertexFormatMode();
    }

    /** The name with its bound textures, e.g. {@code evberel_cloud[evberel:textures/environment/cloud_puff.png]}. */
    @Override
    public String toString() {
        if (setup.textures().isEmpty()) return name;
        return name + setup.textures().values().stream()
                .map(b -> b.texture().toString())
                .sorted()
                .collect(Collectors.joining(",", "[", "]"));
    }
}
