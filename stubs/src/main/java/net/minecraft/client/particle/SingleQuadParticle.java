// Stand-in for Minecraft's SingleQuadParticle: a particle drawn as one textured, camera-facing quad.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

/** A particle shown as one quad of {@code quadSize} with a sprite; its layer says how it would be blended. */
public abstract class SingleQuadParticle extends Particle {
    protected float quadSize;
    protected TextureAtlasSprite sprite;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
        this.quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z,
                                 double xSpeed, double ySpeed, double zSpeed, TextureAtlasSprite sprite) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.sprite = sprite;
        this.quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;
    }

    /** The layer (blend mode and atlas) the quad belongs to. */
    public abstract Layer getLayer();

    protected void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    /** Stand-in internal: the current sprite. */
    public TextureAtlasSprite getSprite() {
        return sprite;
    }

    /** Picks the sprite for the particle's age. */
    protected void setSpriteFromAge(SpriteSet sprites) {
        if (isAlive()) setSprite(sprites.get(age, lifetime));
    }

    public SingleQuadParticle scale(float scale) {
        quadSize *= scale;
        return this;
    }

    protected float getU0() {
        return sprite.getU0();
    }

    protected float getU1() {
        return sprite.getU1();
    }

    protected float getV0() {
        return sprite.getV0();
    }

    protected float getV1() {
        return sprite.getV1();
    }

    /** How a quad is blended, and from which atlas its texture comes. */
    public static final class Layer {
        public static final Layer OPAQUE_TERRAIN = new Layer("opaque_terrain", false, TextureAtlas.LOCATION_BLOCKS);
        public static final Layer OPAQUE = new Layer("opaque", false, TextureAtlas.LOCATION_PARTICLES);
        public static final Layer TRANSLUCENT = new Layer("translucent", true, TextureAtlas.LOCATION_PARTICLES);

        private final String name;
        private final boolean translucent;
        private final Identifier atlas;

        private Layer(String name, boolean translucent, Identifier atlas) {
            this.name = name;
            this.translucent = translucent;
            this.atlas = atlas;
        }

        /** The opaque layer of the sprite's atlas (block sprites: terrain; others: particles). */
        public static Layer bySprite(TextureAtlasSprite sprite) {
            return TextureAtlas.LOCATION_BLOCKS.equals(sprite.atlasLocation()) ? OPAQUE_TERRAIN : OPAQUE;
        }

        public Identifier atlas() {
            return atlas;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
