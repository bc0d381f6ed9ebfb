package com.evberel.client.particle;

import com.evberel.entity.MultivortexEntity;
import com.evberel.entity.TornadoEntity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Ambient particle placed in the funnel. Instances are anchored to a fraction of the
 * funnel radius and a height fraction, spin with the vortex, rise over their lifetime
 * and fade in and out.
 */
public class VortexParticle extends SingleQuadParticle {
    public enum Kind { DUST, DEBRIS, FLAME, SMOKE, SPRAY, MIST }

    private final TornadoEntity owner;
    private final Kind kind;
    private final SpriteSet sprites;
    /** Which multivortex sub-vortex this instance belongs to; -1 = the main funnel. */
    private final int subVortex;

    private final float spinMul;
    private final double rise;
    private final float baseAlpha;

    private double t;
    private float radiusFrac;
    private float angle;

    public VortexParticle(ClientLevel level, TornadoEntity owner, Kind kind, SpriteSet sprites,
                          double t, float radiusFrac, float angle, int subVortex) {
        super(level, owner.getX(), owner.getY(), owner.getZ(), sprites.first());
        this.owner = owner;
        this.kind = kind;
        this.sprites = sprites;
        this.subVortex = subVortex;
        this.t = t;
        this.radiusFrac = radiusFrac;
        this.angle = angle;

        this.hasPhysics = false;
        this.gravity = 0.0F;
        this.spinMul = 0.8F + this.random.nextFloat() * 0.5F;

        float shade = 0.85F + this.random.nextFloat() * 0.3F;
        switch (kind) {
            case DUST -> {
                this.lifetime = 50 + this.random.nextInt(40);
                this.quadSize = 1.4F + this.random.nextFloat() * 2.2F;
                this.setColor(0.47F * shade, 0.44F * shade, 0.40F * shade);
                this.rise = 0.006 + this.random.nextDouble() * 0.010;
                this.baseAlpha = 0.5F;
            }
            case DEBRIS -> {
                this.lifetime = 30 + this.random.nextInt(30);
                this.quadSize = 0.15F + this.random.nextFloat() * 0.30F;
                this.setColor(0.33F * shade, 0.27F * shade, 0.20F * shade);
                this.rise = 0.002 + this.random.nextDouble() * 0.006;
                this.baseAlpha = 0.95F;
            }
            case FLAME -> {
                this.lifetime = 25 + this.random.nextInt(25);
                this.quadSize = 0.6F + this.random.nextFloat() * 1.4F;
                this.setColor(1.0F, 0.85F + this.random.nextFloat() * 0.15F, 0.70F);
                this.rise = 0.010 + this.random.nextDouble() * 0.012;
                this.baseAlpha = 0.95F;
            }
            case SMOKE -> {
                this.lifetime = 60 + this.random.nextInt(40);
                this.quadSize = 1.8F + this.random.nextFloat() * 2.5F;
                this.setColor(0.16F * shade, 0.14F * shade, 0.13F * shade);
                this.rise = 0.006 + this.random.nextDouble() * 0.010;
                this.baseAlpha = 0.70F;
            }
            case SPRAY -> {
                this.lifetime = 20 + this.random.nextInt(20);
                this.quadSize = 0.4F + this.random.nextFloat() * 0.6F;
                this.setColor(0.85F, 0.92F, 1.0F);
                this.rise = 0.004 + this.random.nextDouble() * 0.006;
                this.baseAlpha = 0.9F;
            }
            default -> { // MIST
                this.lifetime = 50 + this.random.nextInt(30);
                this.quadSize = 1.2F + this.random.nextFloat() * 1.8F;
                this.setColor(0.82F * shade, 0.88F * shade, 0.95F);
                this.rise = 0.008 + this.random.nextDouble() * 0.010;
                this.baseAlpha = 0.35F;
            }
        }

        this.alpha = 0.0F;
        this.setSprite(sprites.get(this.random));
        updatePosition();
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
    }

    @Override
    public void tick() {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        if (this.age++ >= this.lifetime || this.owner.isRemoved()) {
            this.remove();
            return;
        }

        // Debris spins faster; debris and spray also drift outward as they rise.
        // Everything else just rides the spinning funnel upward.
        this.angle += this.owner.getSpinSpeed() * this.owner.spinDirection() * this.spinMul
                * (this.kind == Kind.DEBRIS ? 1.3F : 1.0F);
        this.t += this.rise;
        if (this.kind == Kind.DEBRIS || this.kind == Kind.SPRAY) {
            this.radiusFrac += 0.02F;
        }
        if (this.t > 1.02) {
            this.remove();
            return;
        }
        updatePosition();

        if (this.kind == Kind.DUST || this.kind == Kind.SMOKE || this.kind == Kind.MIST) {
            this.setSpriteFromAge(this.sprites);
        }

        float progress = (float) this.age / this.lifetime;
        // Small funnels fade in with their scale rather than popping into existence.
        this.alpha = this.baseAlpha * Math.min(1.0F, progress * 5.0F) * Math.min(1.0F, (1.0F - progress) * 3.0F)
                * Math.min(1.0F, this.owner.getScale() * 2.0F);
    }

    private void updatePosition() {
        float time = this.level.getGameTime();
        double height = this.owner.getFunnelTopY() - this.owner.getY();

        // Particles bound to a sub-vortex orbit that sub-vortex's centre and use its core
        // radius; all others follow the main funnel.
        double cx = this.owner.getX();
        double cz = this.owner.getZ();
        float r;
        if (this.subVortex >= 0 && this.owner instanceof MultivortexEntity multi
                && this.subVortex < multi.getSubVortexCount()) {
            float a = multi.getSubVortexAngle(this.subVortex, time);
            cx += Mth.cos(a) * multi.getSubOrbitRadius();
            cz += Mth.sin(a) * multi.getSubOrbitRadius();
            r = TornadoEntity.funnelRadius(multi.getSubVortexCore(), this.t) * this.radiusFrac;
        } else {
            r = this.owner.funnelRadius(this.t) * this.radiusFrac;
        }

        Vec3 off = this.owner.funnelOffset(this.t, time);
        this.setPos(
                cx + off.x + Mth.cos(this.angle) * r,
                this.owner.getY() + this.t * height,
                cz + off.z + Mth.sin(this.angle) * r);
    }

    @Override
    protected int getLightCoords(float partialTick) {
        return this.kind == Kind.FLAME ? 0xF000F0 : super.getLightCoords(partialTick);
    }

    @Override
    public Layer getLayer() {
        return Layer.TRANSLUCENT;
    }
}
