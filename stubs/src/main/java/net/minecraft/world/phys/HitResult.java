// Stand-in for Minecraft's HitResult: where a ray hit something.
package net.minecraft.world.phys;

/** The point hit and what kind of thing was hit. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }

    public abstract Type getType();

    /** What was hit. */
    public enum Type {
        MISS, BLOCK, ENTITY
    }
}
