// Stand-in for Minecraft's RenderTypes: factories of the built-in render types, one per texture.
package net.minecraft.client.renderer.rendertype;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/** The built-in render types the mod uses. */
public final class RenderTypes {
    private static final Map<Identifier, RenderType> ENTITY_CUTOUT = new ConcurrentHashMap<>();

    private RenderTypes() {}

    /** Cut-out entity geometry with the given texture, lit and with the overlay. */
    public static RenderType entityCutout(Identifier texture) {
        return ENTITY_CUTOUT.computeIfAbsent(texture, t -> RenderType.create("entity_cutout",
                RenderSetup.builder(RenderPipelines.ENTITY_CUTOUT)
                        .withTexture("Sampler0", t)
                        .useLightmap()
                        .useOverlay()
                        .createRenderSetup()));
    }
}
