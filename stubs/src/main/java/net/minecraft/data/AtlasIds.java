// Stand-in for Minecraft's AtlasIds: the identifiers of the texture atlases.
package net.minecraft.data;

import net.minecraft.resources.Identifier;

/** Ids of the texture atlases held by the atlas manager. */
public final class AtlasIds {
    private AtlasIds() {}

    public static final Identifier BLOCKS = Identifier.withDefaultNamespace("blocks");
    public static final Identifier PARTICLES = Identifier.withDefaultNamespace("particles");
}
