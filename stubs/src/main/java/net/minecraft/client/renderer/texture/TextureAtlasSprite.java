// Stand-in for Minecraft's TextureAtlasSprite: a named region of a texture atlas with its UV bounds.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/** A sprite: its name, the atlas it lives in, and its texture-coordinate rectangle in that atlas. */
public class TextureAtlasSprite {
    private final Identifier atlasLocation;
    private final Identifier name;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;
    private final boolean missing;

    TextureAtlasSprite(Identifier atlasLocation, Identifier name, float u0, float u1, float v0, float v1,
                       boolean missing) {
        this.atlasLocation = atlasLocation;
        this.name = name;
        this.u0 = u0;
        this.u1 = u1;
        this.v0 = v0;
        this.v1 = v1;
        this.missing = missing;
    }

    /** The atlas texture this sprite is part of (e.g. {@link TextureAtlas#LOCATION_BLOCKS}). */
    public Identifier atlasLocation() {
        return atlasLocation;
    }

    /** The sprite's name, e.g. {@code evberel:block/siren_metal}. */
    public Identifier name() {
        return name;
    }

    public float getU0() {
        return u0;
    }

    public float getU1() {
        return u1;
    }

    public float getV0() {
        return v0;
    }

    public float getV1() {
        return v1;
    }

    /** The atlas U at a fraction (0..1) across the sprite. */
    public float getU(float fraction) {
        return u0 + (u1 - u0) * fraction;
    }

    /** The atlas V at a fraction (0..1) down the sprite. */
    public float getV(float fraction) {
        return v0 + (v1 - v0) * fraction;
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite{" + name + " in " + atlasLocation + "}";
    }
}
