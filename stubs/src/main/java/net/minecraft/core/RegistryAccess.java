// Stand-in for Minecraft's RegistryAccess: finds a registry by key, built-in or data-driven (read from data/ on the class path).
package net.minecraft.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Registry lookups for a world. Built-in registries come from {@link BuiltInRegistries}; any other key gets a
 * data-driven registry whose entries are read on first request from {@code data/<ns>/<registry path>/<path>.json}
 * on the class path, through the parser the element class registered with {@link #registerDataLoader}.
 * A missing entry throws from {@code getOrThrow} ("Missing element ResourceKey[...]").
 * Make one per server with {@link #fromDataPacks()}, or use the process-wide {@link #shared()} (stand-in internal).
 */
public class RegistryAccess {
    private static final RegistryAccess SHARED = new RegistryAccess();
    private static final Map<ResourceKey<?>, BiFunction<Identifier, JsonObject, ?>> LOADERS = new ConcurrentHashMap<>();
    /** Classes whose static initialiser registers the JSON parser of a data-driven registry. */
    private static final Map<String, String> LOADER_OWNERS = Map.of(
            Registries.DAMAGE_TYPE.identifier().toString(), "net.minecraft.world.damagesource.DamageType");

    private final Map<ResourceKey<?>, Registry<?>> dataDriven = new ConcurrentHashMap<>();

    /** Stand-in internal: a fresh registry access (its data-driven registries read data/ on the class path lazily). */
    public static RegistryAccess fromDataPacks() {
        return new RegistryAccess();
    }

    /** Stand-in internal: one process-wide registry access. */
    public static RegistryAccess shared() {
        return SHARED;
    }

    /**
     * Stand-in internal: how to build an element of a data-driven registry from its JSON file
     * (called by the element class's static initialiser, e.g. DamageType).
     */
    public static <T> void registerDataLoader(ResourceKey<? extends Registry<T>> key,
                                              BiFunction<Identifier, JsonObject, T> parser) {
        LOADERS.put(key, parser);
    }

    /** The registry with that key; built-in or data-driven (never null). */
    @SuppressWarnings("unchecked")
    public <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<E> builtIn = BuiltInRegistries.lookup(key);
        if (builtIn != null) return builtIn;
        return (Registry<E>) dataDriven.computeIfAbsent(key, k -> new DataDriven<>((ResourceKey<Registry<E>>) k));
    }

    public <E> java.util.Optional<Registry<E>> lookup(ResourceKey<? extends Registry<? extends E>> key) {
        return java.util.Optional.of(lookupOrThrow(key));
    }

    /** A registry filled from JSON files on demand (entries may also be registered in code). */
    private static final class DataDriven<T> extends Registry<T> {
        DataDriven(ResourceKey<Registry<T>> key) {
            super(key);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected T loadMissing(Identifier id) {
            String registryName = key().identifier().toString();
            String owner = LOADER_OWNERS.get(registryName);
            if (owner != null && !LOADERS.containsKey(key())) {
                try {
                    Class.forName(owner, true, RegistryAccess.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    // no element class: nothing can be loaded
                }
            }
            BiFunction<Identifier, JsonObject, ?> parser = LOADERS.get(key());
            if (parser == null) return null;
            String path = "data/" + id.getNamespace() + "/" + key().identifier().getPath() + "/" + id.getPath() + ".json";
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = RegistryAccess.class.getClassLoader();
            try (InputStream in = cl.getResourceAsStream(path)) {
                if (in == null) return null;
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonElement json = JsonParser.parseReader(r);
                    return (T) parser.apply(id, json.getAsJsonObject());
                }
            } catch (IOException e) {
                throw new IllegalStateException("Can't read " + path, e);
            }
        }
    }
}
