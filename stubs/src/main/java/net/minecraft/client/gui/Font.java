// Stand-in for Minecraft's Font: measures text as 6 pixels per character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** A monospaced font: each character is 6 pixels wide, each line 9 high. */
public class Font {
    /** Width of every character in pixels. */
    public static final int CHAR_WIDTH = 6;

    /** Width of the text in pixels. */
    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    /** Width of the resolved text of the component in pixels. */
    public int width(Component text) {
        return text == null ? 0 : width(text.getString());
    }
}
