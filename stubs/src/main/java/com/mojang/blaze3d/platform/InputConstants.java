// Stand-in for Mojang's InputConstants: the input kinds a key mapping can be bound to.
package com.mojang.blaze3d.platform;

/** Input constants: the kind of input a key code belongs to, and the key codes the stand-in and the mod use. */
public final class InputConstants {
    /** GLFW key code of the Escape key. */
    public static final int KEY_ESCAPE = 256;
    /** GLFW key code of the Enter key. */
    public static final int KEY_RETURN = 257;
    /** GLFW key code of the space bar. */
    public static final int KEY_SPACE = 32;
    /** GLFW key code of the N key. */
    public static final int KEY_N = 78;

    private InputConstants() {}

    /** The kind of input a key code belongs to. */
    public enum Type {
        /**
         * Minecraft names this constant KEYSYM, not KEYBOARD.
         */
        KEYBOARD,
        SCANCODE,
        MOUSE
    }
}
