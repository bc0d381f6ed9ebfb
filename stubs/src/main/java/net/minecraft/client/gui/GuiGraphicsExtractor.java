// Stand-in for Minecraft's GuiGraphicsExtractor: records the text a screen draws and ignores the rest.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;

/**
 * What a screen draws into. Nothing is drawn: every text call adds its resolved string to {@link #texts()}
 * (which the launcher reads and clears each frame); fills, outlines and scissors are ignored. The pose stack
 * pushes and pops as usual.
 */
public class GuiGraphicsExtractor {
    private final List<String> texts = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private int scissorDepth;

    /** The strings drawn since the last {@link #clearTexts()}, in drawing order. */
    public List<String> texts() {
        return texts;
    }

    /** Forgets the recorded strings (called by the launcher before each frame). */
    public void clearTexts() {
        texts.clear();
    }

    /** The 2D transform stack. */
    public Matrix3x2fStack pose() {
        return pose;
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        record(text == null ? null : text.getString());
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        record(text);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        record(text == null ? null : text.getString());
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        record(text);
    }

    /** A filled rectangle: ignored. */
    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    /** A rectangle outline: ignored. */
    public void outline(int x, int y, int width, int height, int color) {
    }

    /** Starts clipping to a rectangle: only the nesting is kept. */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        scissorDepth++;
    }

    /** Ends the innermost clipping rectangle. */
    public void disableScissor() {
        if (scissorDepth == 0) throw new IllegalStateException("Scissor stack underflow");
        scissorDepth--;
    }

    private void record(String s) {
        if (s != null && !s.isEmpty()) texts.add(s);
    }
}
