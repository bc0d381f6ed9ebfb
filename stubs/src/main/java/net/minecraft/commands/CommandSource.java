// Stand-in for Minecraft's CommandSource: where a command source's feedback goes.
package net.minecraft.commands;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

/** Receives a command source's feedback. */
public interface CommandSource {
    /** Drops everything. */
    CommandSource NULL = message -> { };

    void sendSystemMessage(Component message);

    /**
     * True here even for NULL; Minecraft's NULL returns false.
     */
    default boolean acceptsSuccess() {
        return true;
    }

    default boolean acceptsFailure() {
        return true;
    }

    /** Stand-in helper: a source that hands each message to {@code sink}. */
    static CommandSource of(Consumer<Component> sink) {
        return sink::accept;
    }
}
