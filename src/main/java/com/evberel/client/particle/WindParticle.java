package com.evberel.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;

/**
 * A grain of dust, sand or spray carried by the wind: it keeps the velocity it was given,
 * tinted and sized by its provider, and fades out over its short life.
 */
public class WindParticle extends SingleQuadParticle {
    private final SpriteSet sprites;

    public WindParticle(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
                        SpriteSet sprites, float r, float g, float b, float size) {
        super(level, x, y, z, sprites.first());
        this.sprites = sprites;
        this.xd = dx;
        this.yd = dy;
        this.zd = dz;
        this.gravity = 0.0F;
        this.friction = 1.0F;
        this.lifetime = 20 + this.random.nextInt(20);
        this.quadSize = size * (0.8F + this.random.nextFloat() * 0.4F);
        this.setColor(r, g, b);
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        setSpriteFromAge(this.sprites);
        this.alpha = Math.min(1.0F, (1.0F - (float) this.age / this.lifetime) * 3.0F);
    }

    @Override
    public Layer getLayer() {
        return Layer.TRANSLUCENT;
    }
}
