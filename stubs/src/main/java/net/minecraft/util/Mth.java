// Stand-in for Minecraft's Mth: the math helpers the mod calls, computed with java.lang.Math.
package net.minecraft.util;

/** Float/double math helpers (trigonometry, floors, clamps, interpolation). */
public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float HALF_PI = (float) (Math.PI / 2);
    public static final float TWO_PI = (float) (Math.PI * 2);
    public static final float DEG_TO_RAD = (float) (Math.PI / 180);
    public static final float EPSILON = 1.0E-5F;

    private Mth() {}

    /**
     * Computes with Math.sin directly, whereas the game's Mth.sin reads a precomputed lookup
     * table, so results can differ slightly from the game's in the last digits.
     */
    public static float sin(double a) {
        return (float) Math.sin(a);
    }

    /**
     * Uses Math.cos exactly, unlike the game's table-based Mth.cos, so values may differ slightly
     * from the game's.
     */
    public static float cos(double a) {
        return (float) Math.cos(a);
    }

    public static float sqrt(float v) {
        return (float) Math.sqrt(v);
    }

    public static int floor(float v) {
        return (int) Math.floor(v);
    }

    public static int floor(double v) {
        return (int) Math.floor(v);
    }

    public static int ceil(float v) {
        return (int) Math.ceil(v);
    }

    public static int ceil(double v) {
        return (int) Math.ceil(v);
    }

    public static float abs(float v) {
        return Math.abs(v);
    }

    public static int abs(int v) {
        return Math.abs(v);
    }

    public static int clamp(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static long clamp(long v, long min, long max) {
        return Math.min(Math.max(v, min), max);
    }

    public static float clamp(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double clamp(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    /** start + delta * (end - start). */
    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** Where value lies between start and end (0 at start, 1 at end). */
    public static double inverseLerp(double value, double start, double end) {
        return (value - start) / (end - start);
    }

    public static float inverseLerp(float value, float start, float end) {
        return (value - start) / (end - start);
    }

    public static double clampedLerp(double start, double end, double delta) {
        if (delta < 0) return start;
        return delta > 1 ? end : lerp(delta, start, end);
    }

    public static float clampedLerp(float start, float end, float delta) {
        if (delta < 0) return start;
        return delta > 1 ? end : lerp(delta, start, end);
    }

    public static double map(double v, double fromMin, double fromMax, double toMin, double toMax) {
        return lerp(inverseLerp(v, fromMin, fromMax), toMin, toMax);
    }

    /** Fractional part: v - floor(v). */
    public static float frac(float v) {
        return v - (float) Math.floor(v);
    }

    public static double frac(double v) {
        return v - Math.floor(v);
    }

    public static float square(float v) {
        return v * v;
    }

    public static double square(double v) {
        return v * v;
    }

    public static int square(int v) {
        return v * v;
    }

    /**
     * Delegates to Math.atan2, whereas the game's Mth.atan2 uses its own table-driven
     * approximation, so angles may differ slightly.
     */
    public static double atan2(double y, double x) {
        return Math.atan2(y, x);
    }

    public static float length(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    public static double length(double x, double y) {
        return Math.sqrt(x * x + y * y);
    }

    public static double length(double x, double y, double z) {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /** Wraps an angle in degrees into [-180, 180). */
    public static float wrapDegrees(float deg) {
        float r = deg % 360f;
        if (r >= 180f) r -= 360f;
        if (r < -180f) r += 360f;
        return r;
    }

    public static double wrapDegrees(double deg) {
        double r = deg % 360.0;
        if (r >= 180.0) r -= 360.0;
        if (r < -180.0) r += 360.0;
        return r;
    }

    public static int floorDiv(int a, int b) {
        return Math.floorDiv(a, b);
    }

    public static int positiveModulo(int a, int b) {
        return Math.floorMod(a, b);
    }

    public static float positiveModulo(float a, float b) {
        return (a % b + b) % b;
    }

    public static double positiveModulo(double a, double b) {
        return (a % b + b) % b;
    }

    public static boolean equal(float a, float b) {
        return Math.abs(b - a) < EPSILON;
    }

    public static boolean equal(double a, double b) {
        return Math.abs(b - a) < EPSILON;
    }

    public static float nextFloat(RandomSource r, float min, float max) {
        return min >= max ? min : r.nextFloat() * (max - min) + min;
    }

    public static double nextDouble(RandomSource r, double min, double max) {
        return min >= max ? min : r.nextDouble() * (max - min) + min;
    }

    public static int nextInt(RandomSource r, int min, int max) {
        return min >= max ? min : r.nextInt(max - min + 1) + min;
    }

    /** Packs an RGB colour from 0..1 floats. */
    public static int color(float r, float g, float b) {
        return ((int) (r * 255f) & 0xFF) << 16 | ((int) (g * 255f) & 0xFF) << 8 | ((int) (b * 255f) & 0xFF);
    }
}
