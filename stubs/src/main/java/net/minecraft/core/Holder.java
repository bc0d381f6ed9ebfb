// Stand-in for Minecraft's Holder: a reference to a registry value, with its key and tag membership.
package net.minecraft.core;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/**
 * A value plus (for registered values) its key. Only {@link #value()} is abstract (NeoForge's DeferredHolder
 * implements this; it should override {@link #unwrapKey()} too). Tag membership: tags bound to a
 * {@link Reference}, else the resolver installed with {@link #setTagResolver}, else {@code tag.contains(key id)}.
 */
public interface Holder<T> {
    T value();

    /** The registered key, if any (empty by default). */
    default Optional<ResourceKey<T>> unwrapKey() {
        return Optional.empty();
    }

    /** True if this value is in the tag: the installed tag resolver decides, else the tag's own contents. */
    default boolean is(TagKey<T> tag) {
        BiPredicate<Holder<?>, TagKey<?>> resolver = TagResolution.resolver;
        if (resolver != null) return resolver.test(this, tag);
        return unwrapKey().map(k -> k.isFor(tag.registry()) && tag.contains(k.identifier())).orElse(false);
    }

    /** True if this is the registered value with that key. */
    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(k -> k.equals(key)).orElse(false);
    }

    default boolean is(Identifier id) {
        return unwrapKey().map(k -> k.identifier().equals(id)).orElse(false);
    }

    /** A holder of an unregistered value. */
    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** Stand-in internal: installs the answer to "is this holder in that tag?" (the tag code sets it once). */
    static void setTagResolver(BiPredicate<Holder<?>, TagKey<?>> resolver) {
        TagResolution.resolver = resolver;
    }

    /** Where the installed tag resolver is kept (interfaces can't have mutable static fields). */
    final class TagResolution {
        private static volatile BiPredicate<Holder<?>, TagKey<?>> resolver;

        private TagResolution() {}
    }

    /** A holder of a value that is in no registry. */
    final class Direct<T> implements Holder<T> {
        private final T value;

        public Direct(T value) {
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public String toString() {
            return "Direct{" + value + "}";
        }
    }

    /** A registered (or about to be registered) value with its key and bound tags. */
    final class Reference<T> implements Holder<T> {
        private ResourceKey<T> key;
        private T value;
        private final Set<TagKey<T>> tags = new LinkedHashSet<>();

        /** Key and value; either may be null and bound later (intrusive holders get their key on registration). */
        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        /** Stand-in internal: sets the key once the value is registered. */
        public void bindKey(ResourceKey<T> newKey) {
            if (key != null && !key.equals(newKey)) {
                throw new IllegalStateException("Can't change holder key: existing=" + key + ", new=" + newKey);
            }
            key = newKey;
        }

        /** Stand-in internal: adds these tags to the value's membership. */
        public void bindTags(Collection<TagKey<T>> more) {
            tags.addAll(more);
        }

        public boolean isBound() {
            return key != null && value != null;
        }

        public ResourceKey<T> key() {
            if (key == null) throw new IllegalStateException("Trying to access unbound value '" + value + "' from registry");
            return key;
        }

        @Override
        public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry");
            return value;
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag) || Holder.super.is(tag);
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.ofNullable(key);
        }

        /** The tags bound to this holder with bindTags (data-file tags are not listed). */
        public Stream<TagKey<T>> tags() {
            return Collections.unmodifiableSet(tags).stream();
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
