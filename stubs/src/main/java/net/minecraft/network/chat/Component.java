// Stand-in for Minecraft's Component: chat text (literal or translatable, with style and siblings) that resolves to a string.
package net.minecraft.network.chat;

import java.util.List;

import com.mojang.brigadier.Message;

/**
 * Chat text. {@link #getString()} gives the plain text: a translatable part is looked up in the en_us language
 * files on the class path ({@link net.minecraft.locale.Language}) and its %s / %1$s / %d-style arguments filled in.
 */
public interface Component extends Message {
    /** The plain text of this component and its siblings. */
    @Override
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    /** A mutable copy of this component (same contents, style and siblings). */
    MutableComponent copy();

    /** A mutable copy of just this component's contents, without style or siblings. */
    MutableComponent plainCopy();

    static MutableComponent literal(String text) {
        return MutableComponent.ofLiteral(text);
    }

    static MutableComponent translatable(String key) {
        return MutableComponent.ofTranslatable(key, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return MutableComponent.ofTranslatable(key, null, args);
    }

    static MutableComponent translatableWithFallback(String key, String fallback) {
        return MutableComponent.ofTranslatable(key, fallback, new Object[0]);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return MutableComponent.ofTranslatable(key, fallback, args);
    }

    static MutableComponent empty() {
        return MutableComponent.ofLiteral("");
    }
}
