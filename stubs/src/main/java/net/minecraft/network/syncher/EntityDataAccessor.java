// Stand-in for Minecraft's EntityDataAccessor: the slot id and serializer of one synched value.
package net.minecraft.network.syncher;

/** Names one synched data slot: its id within the entity class hierarchy and its serializer. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
    @Override
    public boolean equals(Object o) {
        return o instanceof EntityDataAccessor<?> other && other.id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
