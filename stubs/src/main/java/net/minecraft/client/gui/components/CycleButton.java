// Stand-in for Minecraft's CycleButton: a button stepping through a list of values, reporting each change.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

/**
 * A button that steps to the next of its values on each press and calls its {@link OnValueChange}. Its message
 * reads "name: value"; its tooltip follows the value when a {@link TooltipSupplier} was given.
 */
public class CycleButton<T> extends AbstractButton {
    private static final Component ON = Component.literal("ON");
    private static final Component OFF = Component.literal("OFF");

    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final OnValueChange<T> onValueChange;
    private final TooltipSupplier<T> tooltipSupplier;
    private int index;
    private T value;

    CycleButton(int x, int y, int width, int height, Component name, List<T> values, T initial,
                Function<T, Component> valueStringifier, TooltipSupplier<T> tooltipSupplier,
                OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.valueStringifier = valueStringifier;
        this.tooltipSupplier = tooltipSupplier;
        this.onValueChange = onValueChange;
        this.index = values.indexOf(initial);
        this.value = initial;
        refresh();
    }

    /** A builder whose values are named by {@code valueStringifier}, starting at {@code initialValue}. */
    public static <T> Builder<T> builder(Function<T, Component> valueStringifier, T initialValue) {
        return new Builder<>(valueStringifier, initialValue);
    }

    /** A builder for an ON/OFF toggle (values true, false), starting at {@code initialValue}. */
    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return new Builder<Boolean>(b -> b ? ON : OFF, initialValue).withValues(Boolean.TRUE, Boolean.FALSE);
    }

    /** The current value. */
    public T getValue() {
        return value;
    }

    /** Sets the value without calling back. */
    public void setValue(T value) {
        this.value = value;
        this.index = values.indexOf(value);
        refresh();
    }

    /** The values this button steps through, in order. */
    public List<T> getValues() {
        return values;
    }

    @Override
    public void onPress() {
        if (values.isEmpty()) return;
        index = (index + 1) % values.size();
        value = values.get(index);
        refresh();
        onValueChange.onValueChange(this, value);
    }

    private void refresh() {
        Component shown = valueStringifier.apply(value);
        setMessage(Component.literal(name.getString() + ": " + shown.getString()));
        if (tooltipSupplier != null) setTooltip(tooltipSupplier.apply(value));
    }

    /** Called with the new value after each press. */
    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    /** The tooltip for a value (null for none). */
    @FunctionalInterface
    public interface TooltipSupplier<T> {
        Tooltip apply(T value);
    }

    /** Builds a cycle button: values, tooltip, then bounds, name and callback in {@link #create}. */
    public static class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private final T initialValue;
        private List<T> values = List.of();
        private TooltipSupplier<T> tooltipSupplier;

        public Builder(Function<T, Component> valueStringifier, T initialValue) {
            this.valueStringifier = valueStringifier;
            this.initialValue = initialValue;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            this.values = List.copyOf(Arrays.asList(values));
            return this;
        }

        public Builder<T> withValues(Collection<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        public Builder<T> withTooltip(TooltipSupplier<T> tooltipSupplier) {
            this.tooltipSupplier = tooltipSupplier;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name,
                                     OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, name, new ArrayList<>(values), initialValue,
                    valueStringifier, tooltipSupplier, onValueChange);
        }
    }
}
