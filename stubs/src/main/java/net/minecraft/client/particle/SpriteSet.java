// Stand-in for Minecraft's SpriteSet: the sprites of one particle type.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

/** The sprites of a particle type, as listed in its {@code particles/<name>.json}. */
public interface SpriteSet {
    /** The sprite for this point of a particle's life (first at age 0, last at its lifetime). */
    TextureAtlasSprite get(int age, int lifetime);

    /** A random sprite of the set. */
    TextureAtlasSprite get(RandomSource random);

    /** The first sprite of the set. */
    TextureAtlasSprite first();
}
