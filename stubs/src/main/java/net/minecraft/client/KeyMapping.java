// Stand-in for Minecraft's KeyMapping: a named key binding that counts presses until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

/**
 * A named key binding. Each {@link #press()} (stand-in internal: the launcher's {@code key NAME}) adds one click,
 * and {@link #consumeClick()} answers true once per click.
 */
public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final int keyCode;
    private final Category category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
    }

    /** The translation key naming this mapping, e.g. {@code key.evberel.settings}. */
    public String getName() {
        return name;
    }

    /** The kind of input the default key belongs to. */
    public InputConstants.Type getType() {
        return type;
    }

    public Category getCategory() {
        return category;
    }

    /** True once for each press not yet consumed. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Stand-in internal: the key was pressed once. */
    public void press() {
        clickCount++;
    }

    @Override
    public String toString() {
        return name;
    }

    /** A key mapping category, named by an identifier. */
    public record Category(Identifier id) {
    }
}
