// Stand-in for Minecraft's Camera: where the frame is seen from: position, angles and the entity it follows.
package net.minecraft.client;

import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

import org.jspecify.annotations.Nullable;

/**
 * The first-person camera. The frame calls {@link #setup(Entity, float)} to put it at the entity's
 * interpolated eye position with the entity's angles; the view-angle event may then change the angles
 * through {@link #setRotation(float, float, float)}. Yaw 0 looks south (+Z), pitch positive looks down.
 */
public class Camera {
    private static final Vector3fc FORWARDS = new Vector3f(0.0F, 0.0F, -1.0F);
    private static final Vector3fc UP = new Vector3f(0.0F, 1.0F, 0.0F);
    private static final Vector3fc LEFT = new Vector3f(-1.0F, 0.0F, 0.0F);

    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private BlockPos blockPosition = BlockPos.ZERO;
    private float yRot;
    private float xRot;
    private float roll;
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f forwards = new Vector3f(FORWARDS);
    private final Vector3f up = new Vector3f(UP);
    private final Vector3f left = new Vector3f(LEFT);
    private @Nullable Entity entity;
    private boolean initialized;
    private float partialTick;

    /** Stand-in internal: follows the entity, at its interpolated eye position, with its angles. */
    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        this.partialTick = partialTick;
        this.initialized = true;
        double x = Mth.lerp(partialTick, entity.xo, entity.getX());
        double y = Mth.lerp(partialTick, entity.yo, entity.getY()) + (entity.getEyeY() - entity.getY());
        double z = Mth.lerp(partialTick, entity.zo, entity.getZ());
        setPosition(new Vec3(x, y, z));
        setRotation(entity.getYRot(), entity.getXRot(), 0.0F);
    }

    /** Stand-in internal: places the camera. */
    public void setPosition(Vec3 position) {
        this.position = position;
        this.blockPosition = BlockPos.containing(position);
    }

    /** Sets yaw and pitch (degrees), keeping no roll. */
    public void setRotation(float yRot, float xRot) {
        setRotation(yRot, xRot, 0.0F);
    }

    /** Sets yaw, pitch and roll (degrees) and recomputes the view vectors. */
    public void setRotation(float yRot, float xRot, float roll) {
        this.yRot = yRot;
        this.xRot = xRot;
        this.roll = roll;
        rotation.rotationYXZ((float) Math.PI - yRot * Mth.DEG_TO_RAD, -xRot * Mth.DEG_TO_RAD, -roll * Mth.DEG_TO_RAD);
        FORWARDS.rotate(rotation, forwards);
        UP.rotate(rotation, up);
        LEFT.rotate(rotation, left);
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return blockPosition;
    }

    /** Yaw in degrees. */
    public float yRot() {
        return yRot;
    }

    /** Pitch in degrees. */
    public float xRot() {
        return xRot;
    }

    /** Roll in degrees. */
    public float roll() {
        return roll;
    }

    public Quaternionf rotation() {
        return rotation;
    }

    public Vector3fc upVector() {
        return up;
    }

    public Vector3fc leftVector() {
        return left;
    }

    public @Nullable Entity entity() {
        return entity;
    }

    /** Stand-in internal: copies the camera into the frame's render state. */
    public void extractRenderState(CameraRenderState state) {
        state.pos = position;
        state.xRot = xRot;
        state.yRot = yRot;
        state.orientation.set(rotation);
        state.initialized = initialized;
    }
}
