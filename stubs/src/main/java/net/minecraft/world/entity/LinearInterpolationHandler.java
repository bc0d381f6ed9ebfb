// Stand-in for Minecraft's LinearInterpolationHandler: linear client-side smoothing over a fixed number of ticks.
package net.minecraft.world.entity;

/** An {@link InterpolationHandler} that moves linearly to the target in a fixed number of steps. */
public class LinearInterpolationHandler extends InterpolationHandler {
    protected LinearInterpolationHandler(Entity entity, int steps) {
        super(entity, steps);
    }

    public static LinearInterpolationHandler create(Entity entity, int steps) {
        return new LinearInterpolationHandler(entity, steps);
    }
}
