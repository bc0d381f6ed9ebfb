package com.evberel.client;

import com.evberel.ClientConfig;

import net.minecraft.client.Minecraft;

/**
 * Shared adaptive-performance knobs: a quality factor that follows the frame rate and a
 * per-tick particle budget scaled by the configured density and that quality.
 */
public final class Perf {
    /** The particle budget at full density and quality. */
    private static final int BASE_BUDGET = 260;

    private static float quality = 1f;
    private static int budget = BASE_BUDGET;

    private Perf() {}

    /** Once per client tick: move the quality toward its FPS target and rebuild the budget. */
    public static void tick() {
        float target = 1f;
        if (ClientConfig.ADAPTIVE.get()) {
            int fps = Minecraft.getInstance().getFps();
            // 15 fps or less clamps to 0.15 and 55 fps or more clamps to 1. For example, 35 fps
            // gives 0.5. With adaptive mode off, the target stays 1.
            target = Math.max(0.15f, Math.min(1f, (fps - 15) / 40f));
        }
        // Drop quickly, recover slowly.
        quality += (target - quality) * (target < quality ? 0.30f : 0.03f);
        // The budget is rebuilt from scratch each tick, so unspent particles do not carry over.
        // For example, density 1.0 at quality 0.5 gives 130.
        budget = Math.round(BASE_BUDGET * ClientConfig.PARTICLE_DENSITY.get().floatValue() * quality);
    }

    /** The current quality factor (0.15..1). */
    public static float quality() {
        return quality;
    }

    /** How many of the `wanted` count may be emitted now; spends from the budget. */
    public static int take(int wanted) {
        // Negative requests yield 0. The budget is never driven below zero by take.
        int n = Math.max(0, Math.min(wanted, budget));
        budget -= n;
        return n;
    }
}
