// Stand-in for Minecraft's CameraRenderState: the camera as extracted for this frame.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/** The frame's camera: position, angles (degrees) and orientation. */
public class CameraRenderState {
    public Vec3 pos = new Vec3(0.0, 0.0, 0.0);
    public float xRot;
    public float yRot;
    public final Quaternionf orientation = new Quaternionf();
    public boolean initialized;
}
