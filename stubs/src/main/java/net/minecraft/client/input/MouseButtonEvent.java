// Stand-in for Minecraft's MouseButtonEvent: a mouse button pressed or released at a screen position.
package net.minecraft.client.input;

/** A mouse button (0 left, 1 right, 2 middle) at screen coordinates. */
public record MouseButtonEvent(double x, double y, int button) {
}
