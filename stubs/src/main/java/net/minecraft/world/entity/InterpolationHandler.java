// Stand-in for Minecraft's InterpolationHandler: moves a client-side entity toward the position the server sent, step by step.
package net.minecraft.world.entity;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side smoothing: {@link #interpolateTo} sets a target; each {@link #interpolate()} (run by the entity's
 * tick on the client) covers 1/steps-left of the remaining way, so the entity arrives after {@code steps} ticks.
 */
public class InterpolationHandler {
    protected final Entity entity;
    private int interpolationSteps;
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private int steps;

    public InterpolationHandler(Entity entity) {
        this(entity, 3);
    }

    public InterpolationHandler(Entity entity, int steps) {
        this.entity = entity;
        this.interpolationSteps = steps;
    }

    public boolean hasActiveInterpolation() {
        return steps > 0;
    }

    public Vec3 position() {
        return position;
    }

    public float yRot() {
        return yRot;
    }

    public float xRot() {
        return xRot;
    }

    /** Starts moving toward the target; with no steps the entity snaps there. */
    public void interpolateTo(Vec3 target, float yRot, float xRot) {
        if (interpolationSteps <= 0) {
            entity.snapTo(target.x, target.y, target.z, yRot, xRot);
            cancel();
            return;
        }
        this.position = target;
        this.yRot = yRot;
        this.xRot = xRot;
        this.steps = interpolationSteps;
    }

    /** One step toward the target. */
    public void interpolate() {
        if (!hasActiveInterpolation()) return;
        double f = 1.0 / steps;
        double x = Mth.lerp(f, entity.getX(), position.x);
        double y = Mth.lerp(f, entity.getY(), position.y);
        double z = Mth.lerp(f, entity.getZ(), position.z);
        float yr = entity.getYRot() + (float) (Mth.wrapDegrees(yRot - entity.getYRot()) * f);
        float xr = (float) Mth.lerp(f, entity.getXRot(), xRot);
        entity.setPos(x, y, z);
        entity.setYRot(yr);
        entity.setXRot(xr);
        steps--;
    }

    public void cancel() {
        steps = 0;
    }
}
