package com.evberel.weather;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/**
 * A persistent cold-front boundary: a long line that drifts across the world as a global
 * system. Air behind the line is colder and drier, air just ahead of it moister; rain and
 * thunder fall in bands around the line. Fronts are sampled by the Atmosphere.
 */
public class ColdFront {
    public int id;
    public double x;
    public double z;
    /** Unit movement direction; the cold air mass lies behind the line, the warm mass in front. */
    public double dirX;
    public double dirZ;
    public float length = 3000f;   // line length along the boundary
    public float speed = 0.1f;     // blocks/tick
    public float strength;         // 0..1
    public int age;
    public int maxAge;

    /**
     * Not written by save, so warnings start empty after a load.
     */
    public final transient Set<UUID> warned = new HashSet<>();

    public static ColdFront create(int id, double x, double z, double angle, float strength, int maxAge) {
        ColdFront f = new ColdFront();
        f.id = id;
        f.x = x;
        f.z = z;
        // The angle is in radians, and the direction is a unit vector.
        f.dirX = Math.cos(angle);
        f.dirZ = Math.sin(angle);
        // Strength is kept within 0.2..1.
        f.strength = Math.max(0.2f, Math.min(1f, strength));
        f.maxAge = maxAge;
        return f;
    }

    /** Signed ahead/behind position: positive = in front of the line (warm side). */
    public double ahead(double px, double pz) {
        return (px - x) * dirX + (pz - z) * dirZ;
    }

    public double along(double px, double pz) {
        // Signed distance along the line, measured on the perpendicular (-dirZ, dirX).
        return (px - x) * -dirZ + (pz - z) * dirX;
    }

    public boolean covers(double px, double pz) {
        // The default length of 3000 reaches 1500 blocks either side of the anchor point.
        return Math.abs(along(px, pz)) < length / 2;
    }

    /** Ramps up over the first 600 ticks and fades out over the last 1200. */
    public float life() {
        // With maxAge 24000: 0.5 at age 300, 1 from age 600 to 22800, and 0.5 at 23400. A maxAge
        // under 1800 never reaches 1, and ages past maxAge give 0.
        return Math.max(0, Math.min(1, Math.min(age / 600f, (maxAge - age) / 1200f)));
    }

    /** Temperature change at a point: colder (negative) behind the line, fading slowly with distance. */
    public float temperatureOffset(double px, double pz) {
        if (!covers(px, pz)) return 0;
        double a = ahead(px, pz);
        if (a > 40) return 0; // well ahead of the line: unaffected
        // Ramps to full chill 120 blocks behind the line, then fades slowly further back.
        float edge = (float) Math.min(1, (40 - a) / 160);
        // At strength 1 and full life, a = -120 gives -11 × e^-0.04 ≈ -10.6 °C. By a = -3000 the
        // exp term has fallen to e^-1 ≈ 0.37.
        return -11f * strength * life() * edge * (float) Math.exp(Math.min(0, a) / 3000);
    }

    /** Moisture change: moister just ahead of the line, drier well behind it. */
    public float humidityOffset(double px, double pz) {
        if (!covers(px, pz)) return 0;
        double a = ahead(px, pz);
        // Humidity is unchanged from 250 blocks behind up to the line, and 400 or more ahead.
        if (a > 0 && a < 400) return 0.12f * strength * life();
        if (a < -250) return -0.25f * strength * life();
        return 0;
    }

    /** Where front rain falls: a band from 80 blocks ahead to 320 blocks behind the line. */
    public boolean raining(double px, double pz) {
        double a = ahead(px, pz);
        // Life above 0.3 means, by default, ages from 181 up to 361 ticks before maxAge.
        return covers(px, pz) && life() > 0.3f && a < 80 && a > -320;
    }

    /** A narrower thunder band around the line. */
    public boolean thundering(double px, double pz) {
        double a = ahead(px, pz);
        // This band lies inside the rain band.
        return covers(px, pz) && life() > 0.3f && a < 50 && a > -140;
    }

    /** @return false once expired */
    public boolean tick() {
        age++;
        x += dirX * speed;
        z += dirZ * speed;
        // Age rises before the check, so a front lives exactly maxAge ticks. At 0.1 blocks/tick
        // that is 2400 blocks per 24000 ticks.
        return age < maxAge;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        // Keys must match those read in load.
        t.putInt("id", id);
        t.putDouble("x", x);
        t.putDouble("z", z);
        t.putDouble("dx", dirX);
        t.putDouble("dz", dirZ);
        t.putFloat("length", length);
        t.putFloat("speed", speed);
        t.putFloat("strength", strength);
        t.putInt("age", age);
        t.putInt("maxAge", maxAge);
        return t;
    }

    public static ColdFront load(CompoundTag t) {
        ColdFront f = new ColdFront();
        f.id = t.getIntOr("id", 0);
        f.x = t.getDoubleOr("x", 0);
        f.z = t.getDoubleOr("z", 0);
        // A missing direction means moving toward +x.
        f.dirX = t.getDoubleOr("dx", 1);
        f.dirZ = t.getDoubleOr("dz", 0);
        f.length = t.getFloatOr("length", 3000f);
        f.speed = t.getFloatOr("speed", 0.1f);
        f.strength = t.getFloatOr("strength", 0.6f);
        f.age = t.getIntOr("age", 0);
        f.maxAge = t.getIntOr("maxAge", 24000);
        return f;
    }
}
