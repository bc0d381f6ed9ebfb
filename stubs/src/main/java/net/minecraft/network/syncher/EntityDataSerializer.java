// Stand-in for Minecraft's EntityDataSerializer: the kind of a synched value (no wire format here).
package net.minecraft.network.syncher;

/** Describes one kind of synched value; copying is all the loopback needs. */
public interface EntityDataSerializer<T> {
    /** A copy safe to hand to another entity (immutable values are returned as they are). */
    default T copy(T value) {
        return value;
    }

    /** Creates the accessor for data slot {@code id}. */
    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }
}
