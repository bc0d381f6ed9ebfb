// Stand-in for Minecraft's SynchedEntityData: an entity's synched values, defined once, read and set by accessor.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

/**
 * The values an entity keeps in step between server and client. Slots are defined in
 * {@code defineSynchedData} through a {@link Builder}; {@link #get}/{@link #set} read and write them.
 * Stand-in internal: {@link #copyValuesFrom} is how the client copy of an entity takes the server's values
 * (the loopback's entity tracker); {@link #isDirty}/{@link #clearDirty} say whether anything changed.
 */
public class SynchedEntityData {
    /** Last slot id handed out per class (ids continue from the superclass's). */
    private static final Map<Class<?>, Integer> ID_REGISTRY = new HashMap<>();
    public static final int MAX_ID_VALUE = 254;

    private final SyncedDataHolder entity;
    private final DataItem<?>[] itemsById;
    private boolean isDirty;

    private SynchedEntityData(SyncedDataHolder entity, DataItem<?>[] items) {
        this.entity = entity;
        this.itemsById = items;
    }

    /** Makes the accessor of a new slot for {@code clazz}; call once per slot, in a static initializer. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz,
                                                                 EntityDataSerializer<T> serializer) {
        int id;
        if (ID_REGISTRY.containsKey(clazz)) {
            id = ID_REGISTRY.get(clazz) + 1;
        } else {
            int base = 0;
            Class<?> c = clazz;
            while (c != Object.class) {
                c = c.getSuperclass();
                if (ID_REGISTRY.containsKey(c)) {
                    base = ID_REGISTRY.get(c) + 1;
                    break;
                }
            }
            id = base;
        }
        if (id > MAX_ID_VALUE) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID_VALUE + ")");
        }
        ID_REGISTRY.put(clazz, id);
        return serializer.createAccessor(id);
    }

    private <T> DataItem<T> getItem(EntityDataAccessor<T> accessor) {
        if (accessor.id() < 0 || accessor.id() >= itemsById.length || itemsById[accessor.id()] == null) {
            throw new IllegalArgumentException("Data value id " + accessor.id() + " was not defined for " + entity.getClass());
        }
        @SuppressWarnings("unchecked")
        DataItem<T> item = (DataItem<T>) itemsById[accessor.id()];
        return item;
    }

    public <T> T get(EntityDataAccessor<T> accessor) {
        return getItem(accessor).value;
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        set(accessor, value, false);
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = getItem(accessor);
        if (force || !java.util.Objects.equals(value, item.value)) {
            item.value = value;
            item.dirty = true;
            isDirty = true;
            entity.onSyncedDataUpdated(accessor);
        }
    }

    /** True if a value changed since the last {@link #clearDirty()}. */
    public boolean isDirty() {
        return isDirty;
    }

    /** Stand-in internal: marks everything as sent. */
    public void clearDirty() {
        isDirty = false;
        for (DataItem<?> item : itemsById) {
            if (item != null) item.dirty = false;
        }
    }

    /**
     * Stand-in internal: takes every value of {@code source} whose slot this data also defines with the same
     * serializer (the client copy taking the server entity's values), telling the owner of each change.
     */
    public void copyValuesFrom(SynchedEntityData source) {
        for (int id = 0; id < itemsById.length && id < source.itemsById.length; id++) {
            DataItem<?> mine = itemsById[id];
            DataItem<?> theirs = source.itemsById[id];
            if (mine == null || theirs == null || mine.accessor.serializer() != theirs.accessor.serializer()) continue;
            copyOne(mine, theirs);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void copyOne(DataItem<T> mine, DataItem<?> theirs) {
        T value = mine.accessor.serializer().copy((T) theirs.value);
        if (!java.util.Objects.equals(value, mine.value)) {
            mine.value = value;
            entity.onSyncedDataUpdated(mine.accessor);
        }
    }

    /** One slot's value. */
    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }
    }

    /** Collects the slots an entity defines, with their initial values. */
    public static class Builder {
        private final SyncedDataHolder entity;
        private final DataItem<?>[] itemsById = new DataItem<?>[MAX_ID_VALUE + 1];

        public Builder(SyncedDataHolder entity) {
            this.entity = entity;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            int id = accessor.id();
            if (itemsById[id] != null) {
                throw new IllegalArgumentException("Duplicate id value for " + id + "!");
            }
            itemsById[id] = new DataItem<>(accessor, value);
            return this;
        }

        public SynchedEntityData build() {
            int n = 0;
            for (int i = 0; i < itemsById.length; i++) {
                if (itemsById[i] != null) n = i + 1;
            }
            DataItem<?>[] items = java.util.Arrays.copyOf(itemsById, n);
            return new SynchedEntityData(entity, items);
        }
    }
}
