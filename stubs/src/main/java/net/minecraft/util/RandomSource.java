// Stand-in for Minecraft's RandomSource: a seeded pseudo-random generator (a 48-bit LCG, as java.util.Random).
package net.minecraft.util;

import java.util.concurrent.ThreadLocalRandom;

/** Seeded random numbers; {@link #create(long)} gives a reproducible sequence. */
public interface RandomSource {
    /** A generator seeded from the system's entropy. */
    static RandomSource create() {
        // The seed comes from ThreadLocalRandom here rather than from the game's own unique-seed
        // generator.
        return new Lcg(ThreadLocalRandom.current().nextLong());
    }

    /** A reproducible generator for this seed. */
    static RandomSource create(long seed) {
        return new Lcg(seed);
    }

    RandomSource fork();

    void setSeed(long seed);

    int nextInt();

    /** Uniform in [0, bound). */
    int nextInt(int bound);

    /** Uniform in [min, max). */
    default int nextInt(int min, int max) {
        if (min >= max) throw new IllegalArgumentException("bound - origin is non positive");
        return min + nextInt(max - min);
    }

    long nextLong();

    boolean nextBoolean();

    /** Uniform in [0, 1). */
    float nextFloat();

    /** Uniform in [0, 1). */
    double nextDouble();

    /** Normally distributed, mean 0, deviation 1. */
    double nextGaussian();

    /** mean ± spread with a triangular distribution. */
    default double triangle(double mean, double spread) {
        return mean + spread * (nextDouble() - nextDouble());
    }

    default float triangle(float mean, float spread) {
        return mean + spread * (nextFloat() - nextFloat());
    }

    /** The generator: same constants and bit use as java.util.Random, so sequences are reproducible. */
    final class Lcg implements RandomSource {
        private static final long MULTIPLIER = 0x5DEECE66DL;
        private static final long ADDEND = 0xBL;
        private static final long MASK = (1L << 48) - 1;

        private long seed;
        private double nextNextGaussian;
        private boolean haveNextNextGaussian;

        public Lcg(long seed) {
            setSeed(seed);
        }

        @Override
        public RandomSource fork() {
            return new Lcg(nextLong());
        }

        @Override
        public void setSeed(long s) {
            seed = (s ^ MULTIPLIER) & MASK;
            haveNextNextGaussian = false;
        }

        private int next(int bits) {
            // The seed is a plain field updated without any check, whereas the game's legacy
            // random source throws when it detects use from several threads at once.
            seed = (seed * MULTIPLIER + ADDEND) & MASK;
            return (int) (seed >>> (48 - bits));
        }

        @Override
        public int nextInt() {
            return next(32);
        }

        @Override
        public int nextInt(int bound) {
            if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
            if ((bound & -bound) == bound) return (int) ((bound * (long) next(31)) >> 31);
            int bits;
            int val;
            do {
                bits = next(31);
                val = bits % bound;
            } while (bits - val + (bound - 1) < 0);
            return val;
        }

        @Override
        public long nextLong() {
            return ((long) next(32) << 32) + next(32);
        }

        @Override
        public boolean nextBoolean() {
            return next(1) != 0;
        }

        @Override
        public float nextFloat() {
            return next(24) * 5.9604645E-8F;
        }

        @Override
        public double nextDouble() {
            return (((long) next(26) << 27) + next(27)) * 1.1102230246251565E-16;
        }

        @Override
        public double nextGaussian() {
            if (haveNextNextGaussian) {
                haveNextNextGaussian = false;
                return nextNextGaussian;
            }
            double v1;
            double v2;
            double s;
            do {
                v1 = 2 * nextDouble() - 1;
                v2 = 2 * nextDouble() - 1;
                s = v1 * v1 + v2 * v2;
            } while (s >= 1 || s == 0);
            double multiplier = StrictMath.sqrt(-2 * StrictMath.log(s) / s);
            nextNextGaussian = v2 * multiplier;
            haveNextNextGaussian = true;
            return v1 * multiplier;
        }
    }
}
