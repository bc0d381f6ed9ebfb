// Stand-in for Minecraft's AtlasManager: the texture atlases by atlas id.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;

/** Holds the block and particle atlases, looked up by their {@link AtlasIds}. */
public class AtlasManager {
    private final Map<Identifier, TextureAtlas> atlases = new LinkedHashMap<>();

    public AtlasManager() {
        atlases.put(AtlasIds.BLOCKS, new TextureAtlas(TextureAtlas.LOCATION_BLOCKS, ""));
        atlases.put(AtlasIds.PARTICLES, new TextureAtlas(TextureAtlas.LOCATION_PARTICLES, "particle/"));
    }

    /** The atlas with that id; an unknown id throws. */
    public TextureAtlas getAtlasOrThrow(Identifier id) {
        TextureAtlas atlas = atlases.get(id);
        if (atlas == null) throw new IllegalArgumentException("Invalid atlas id: " + id);
        return atlas;
    }
}
