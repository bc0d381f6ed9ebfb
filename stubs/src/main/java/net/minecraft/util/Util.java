// Stand-in for Minecraft's Util: small general helpers (memoize, time).
package net.minecraft.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

/** General helpers. */
public final class Util {
    private Util() {}

    /** A function that computes each distinct argument once and then returns the cached result. */
    public static <T, R> Function<T, R> memoize(Function<T, R> f) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        return t -> {
            R cached = cache.get(t);
            if (cached != null) return cached;
            R r = f.apply(t);
            cache.put(t, r);
            return r;
        };
    }

    public static <T, U, R> BiFunction<T, U, R> memoize(BiFunction<T, U, R> f) {
        Map<java.util.List<Object>, R> cache = new ConcurrentHashMap<>();
        return (t, u) -> {
            java.util.List<Object> key = java.util.Arrays.asList(t, u);
            R cached = cache.get(key);
            if (cached != null) return cached;
            R r = f.apply(t, u);
            cache.put(key, r);
            return r;
        };
    }
}
