package com.evberel.client.particle;

import com.evberel.entity.TornadoEntity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;

/**
 * A dust streamer being drawn into the funnel along the ground: it spawns out at the
 * given radius, spirals inward faster as it closes in, and disappears near the core
 * boundary.
 */
public class InflowParticle extends SingleQuadParticle {
    private final TornadoEntity owner;
    private final SpriteSet sprites;
    private final float baseAlpha;

    private float radius;
    private float angle;
    private final float heightAboveGround;

    public InflowParticle(ClientLevel level, TornadoEntity owner, SpriteSet sprites,
                          float radius, float angle, float r, float g, float b) {
        super(level, owner.getX(), owner.getY(), owner.getZ(), sprites.first());
        this.owner = owner;
        this.sprites = sprites;
        this.radius = radius;
        this.angle = angle;
        this.heightAboveGround = 0.2F + this.random.nextFloat() * 1.5F;
        this.hasPhysics = false;
        this.gravity = 0.0F;
        this.lifetime = 60 + this.random.nextInt(40);
        this.quadSize = 0.3F + this.random.nextFloat() * 0.6F;
        this.baseAlpha = 0.25F + this.random.nextFloat() * 0.2F;
        this.alpha = 0.0F;
        this.setColor(r, g, b);
        this.setSprite(sprites.get(this.random));
        place();
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
    }

    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        float core = this.owner.getCoreRadius();
        if (this.age++ >= this.lifetime || this.owner.isRemoved() || this.radius < core * 0.9F) {
            this.remove();
            return;
        }

        // Inflow speed and swirl depend on the current radius instead of being a
        // constant velocity inwards.
        this.angle += this.owner.spinDirection() * Math.min(0.25F, 1.6F / Math.max(2.0F, this.radius));
        this.radius -= 0.25F + 6.0F / Math.max(4.0F, this.radius);
        place();
        setSpriteFromAge(this.sprites);

        float progress = (float) this.age / this.lifetime;
        this.alpha = this.baseAlpha
                * Math.min(1.0F, progress * 4.0F)
                * Math.min(1.0F, (1.0F - progress) * 3.0F);
    }

    private void place() {
        this.setPos(
                this.owner.getX() + Mth.cos(this.angle) * this.radius,
                this.owner.getY() + this.heightAboveGround,
                this.owner.getZ() + Mth.sin(this.angle) * this.radius);
    }

    @Override
    public Layer getLayer() {
        return Layer.TRANSLUCENT;
    }
}
