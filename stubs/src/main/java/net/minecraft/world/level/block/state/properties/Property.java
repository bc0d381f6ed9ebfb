// Stand-in for Minecraft's Property: a named block-state property with a fixed, ordered set of allowed values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

/** A named block-state property whose values are limited to {@link #getPossibleValues()}. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return clazz;
    }

    /** The allowed values, in their natural order. */
    public abstract List<T> getPossibleValues();

    /** The serialized name of a value. */
    public abstract String getName(T value);

    /** The value with that serialized name, if allowed. */
    public Optional<T> getValue(String name) {
        for (T v : getPossibleValues()) {
            if (getName(v).equals(name)) return Optional.of(v);
        }
        return Optional.empty();
    }

    /** Whether the value is one of the allowed ones. */
    public boolean isPossible(Object value) {
        return clazz.isInstance(value) && getPossibleValues().contains(value);
    }

    @SuppressWarnings("unchecked")
    public String getNameUnchecked(Comparable<?> value) {
        return getName((T) value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + name + ", clazz=" + clazz.getSimpleName()
                + ", values=" + getPossibleValues() + "}";
    }
}
