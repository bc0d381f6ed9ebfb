package com.evberel.client;

import com.evberel.ClientConfig;
import com.evberel.EvbeRel;

import java.lang.reflect.Method;

/**
 * Iris shader pack detection — all access via reflection so that the mod runs
 * without Iris and has no compile-time dependency on it.
 *
 * <p>What counts is not whether Iris is installed but
 * {@code isShaderPackInUse()}. The config can also force the result on or off.
 */
public final class IrisCompat {

    private static Object api;
    private static Method inUse;
    /**
     * The reflective lookup runs only once. A failed lookup is remembered as a null api.
     */
    private static boolean lookedUp;

    // Query result, refreshed at most once per second.
    private static boolean cached;
    private static long lastCheck;

    private IrisCompat() {}

    public static boolean shaderPackActive() {
        var mode = ClientConfig.SHADER_COMPAT.get();
        if (mode == ClientConfig.ShaderMode.ON) return true;
        if (mode == ClientConfig.ShaderMode.OFF) return false;
        long now = System.currentTimeMillis();
        // Reuse the result for one second. Since lastCheck starts at 0, the first call always
        // queries.
        if (now - lastCheck < 1000L) return cached;
        lastCheck = now;
        cached = query();
        return cached;
    }

    private static boolean query() {
        if (!lookedUp) {
            lookedUp = true;
            try {
                Class<?> c = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                api = c.getMethod("getInstance").invoke(null);
                inUse = c.getMethod("isShaderPackInUse");
                EvbeRel.LOGGER.info("Iris detected: shader pack compatibility available");
            } catch (ReflectiveOperationException | LinkageError e) {
                api = null; // not installed
            }
        }
        if (api == null) return false;
        try {
            // Any failure during the call counts as no shader pack in use.
            return (Boolean) inUse.invoke(api);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }
}
