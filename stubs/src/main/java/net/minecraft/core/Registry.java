// Stand-in for Minecraft's Registry: a mutable id <-> value map in registration order, with holders for each value.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * A registry of values by identifier. {@link #register(Identifier, Object)} is the stand-in's way to add an entry
 * (registering the same id twice throws). Values get numeric ids in registration order.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byNumericId = new ArrayList<>();
    private final Map<T, Integer> numericIds = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** This registry's key (e.g. minecraft:block). */
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Adds a value under the id; returns it. Throws if the id or the value is already registered. */
    public synchronized T register(Identifier id, T value) {
        if (value == null) throw new NullPointerException("Null value for " + id + " in " + key.identifier());
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.identifier());
        Holder.Reference<T> holder = byValue.get(value);
        if (holder != null && holder.unwrapKey().isPresent()) {
            throw new IllegalStateException("Value " + value + " already registered as " + holder.key() + "; can't add as " + id);
        }
        @SuppressWarnings("unchecked")
        ResourceKey<T> entryKey = ResourceKey.create((ResourceKey<? extends Registry<T>>) key, id);
        if (holder == null) {
            holder = new Holder.Reference<>(entryKey, value);
        } else {
            holder.bindKey(entryKey);
        }
        byId.put(id, holder);
        byValue.put(value, holder);
        numericIds.put(value, byNumericId.size());
        byNumericId.add(value);
        return value;
    }

    /** Registers the value in the registry under the id (Minecraft's static form). */
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.register(id, value);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, Identifier.parse(id), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.identifier(), value);
    }

    /**
     * Stand-in internal: a holder for a value that will be registered later (entity types ask for theirs on
     * construction); its key is bound on registration.
     */
    public synchronized Holder.Reference<T> createIntrusiveHolder(T value) {
        return byValue.computeIfAbsent(value, v -> new Holder.Reference<>(null, v));
    }

    /** The id of a registered value, or null. */
    public Identifier getKey(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.unwrapKey().map(ResourceKey::identifier).orElse(null);
    }

    /** The value with that id, or null if absent. */
    public T getValue(Identifier id) {
        return get(id).map(Holder.Reference::value).orElse(null);
    }

    public T getValue(ResourceKey<T> k) {
        return k == null ? null : getValue(k.identifier());
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        if (id == null) return Optional.empty();
        Holder.Reference<T> h = byId.get(id);
        if (h == null) {
            T loaded = loadMissing(id);
            if (loaded != null) {
                register(id, loaded);
                h = byId.get(id);
            }
        }
        return Optional.ofNullable(h);
    }

    /** Stand-in internal hook: data-driven registries load an entry they don't have yet; null if none. */
    protected T loadMissing(Identifier id) {
        return null;
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> k) {
        return get(k.identifier());
    }

    /** The holder with that key; throws IllegalStateException "Missing element" when absent. */
    public Holder.Reference<T> getOrThrow(ResourceKey<T> k) {
        return get(k).orElseThrow(() -> new IllegalStateException("Missing element " + k));
    }

    public boolean containsKey(Identifier id) {
        return get(id).isPresent();
    }

    public boolean containsKey(ResourceKey<T> k) {
        return containsKey(k.identifier());
    }

    /** The numeric id (registration order) of a value, or -1. */
    public int getId(T value) {
        Integer id = numericIds.get(value);
        return id == null ? -1 : id;
    }

    public T byId(int id) {
        return id >= 0 && id < byNumericId.size() ? byNumericId.get(id) : null;
    }

    public int size() {
        return byId.size();
    }

    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    /** Entries in registration order. */
    public Set<Map.Entry<Identifier, Holder.Reference<T>>> entrySet() {
        return Collections.unmodifiableSet(byId.entrySet());
    }

    public Stream<T> stream() {
        return byNumericId.stream();
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(byNumericId).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}
