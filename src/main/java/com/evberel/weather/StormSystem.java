/*
 * Holds one storm's position, velocity, energy and lifetime counters, with stage and radius
 * derived from energy and the supercell flag. save writes every field except stage, radius and
 * alerted. load reads them back with zero or null defaults and then recomputes the derived pair,
 * so code that changes energy or supercell must call updateDerived to keep stage and radius
 * consistent. distanceSqr gives the squared horizontal distance from a point to the storm centre.
 */
package com.evberel.weather;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;

/** A moving mesoscale weather system, optionally a supercell. */
public class StormSystem {
    public int id;
    public double x;
    public double z;
    public double vx;
    public double vz;
    public float energy;
    public float potential;
    public boolean supercell;
    public int age;
    public int maxAge;
    /**
     * 40 matches what updateDerived gives at zero energy.
     */
    public float radius = 40f;
    public StormStage stage = StormStage.RAIN;
    public int warningTicks;
    public int tornadoesSpawned;
    public UUID tornado;

    /** Players that already received each grade of warning (not persisted). */
    public final transient Map<UUID, StormStage> alerted = new HashMap<>();

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putInt("id", id);
        t.putDouble("x", x);
        t.putDouble("z", z);
        t.putDouble("vx", vx);
        t.putDouble("vz", vz);
        t.putFloat("energy", energy);
        t.putFloat("potential", potential);
        t.putBoolean("supercell", supercell);
        t.putInt("age", age);
        t.putInt("maxAge", maxAge);
        t.putInt("warning", warningTicks);
        t.putInt("spawned", tornadoesSpawned);
        // The key is written only when a tornado is linked; load turns its absence back into null.
        if (tornado != null) {
            t.store("tornado", UUIDUtil.CODEC, tornado);
        }
        return t;
    }

    public static StormSystem load(CompoundTag t) {
        StormSystem s = new StormSystem();
        s.id = t.getIntOr("id", 0);
        s.x = t.getDoubleOr("x", 0);
        s.z = t.getDoubleOr("z", 0);
        s.vx = t.getDoubleOr("vx", 0);
        s.vz = t.getDoubleOr("vz", 0);
        s.energy = t.getFloatOr("energy", 0f);
        s.potential = t.getFloatOr("potential", 0f);
        s.supercell = t.getBooleanOr("supercell", false);
        s.age = t.getIntOr("age", 0);
        s.maxAge = t.getIntOr("maxAge", 0);
        s.warningTicks = t.getIntOr("warning", 0);
        s.tornadoesSpawned = t.getIntOr("spawned", 0);
        s.tornado = t.read("tornado", UUIDUtil.CODEC).orElse(null);
        // Stage and radius are not stored, so they are rebuilt from the loaded energy and
        // supercell flag.
        s.updateDerived();
        return s;
    }

    /** Recomputes stage and radius from energy. */
    public void updateDerived() {
        stage = StormStage.fromEnergy(energy, supercell);
        // Energy 0.5 gives a radius of 95 for a supercell and 75 otherwise.
        radius = 40f + energy * (supercell ? 110f : 70f);
    }

    public double distanceSqr(double px, double pz) {
        double dx = px - x;
        double dz = pz - z;
        // The result is left squared; callers take the root before comparing with radius
        // multiples.
        return dx * dx + dz * dz;
    }
}
