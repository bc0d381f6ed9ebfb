// Stand-in for Minecraft's KeyEvent: a key pressed on a screen.
package net.minecraft.client.input;

/** A key press: the GLFW key code, its scan code and modifier bits. */
public record KeyEvent(int key, int scancode, int modifiers) {
    /** A key press with no scan code or modifiers. */
    public KeyEvent(int key) {
        this(key, 0, 0);
    }
}
