package com.evberel.weather;

import com.evberel.EvbeRel;
import com.evberel.disaster.Earthquake;
import com.evberel.disaster.FloodManager;
import com.evberel.disaster.Hurricane;
import com.evberel.disaster.Sandstorm;
import com.evberel.disaster.Tsunami;
import com.evberel.disaster.Volcano;
import com.evberel.entity.TornadoVariant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Persistent per-level state: all active weather systems plus flood state. */
public class DisasterData extends SavedData {
    public static final String NAME = "evberel";

    public final List<StormSystem> storms = new ArrayList<>();
    public final List<Earthquake> earthquakes = new ArrayList<>();
    public final List<Sandstorm> sandstorms = new ArrayList<>();
    public final List<Tsunami> tsunamis = new ArrayList<>();
    /** Active tropical storms. */
    public final List<Hurricane> hurricanes = new ArrayList<>();
    /** Active eruptions. */
    public final List<Volcano> volcanoesList = new ArrayList<>();
    /** Active cold-front boundaries drifting across the world. */
    public final List<ColdFront> fronts = new ArrayList<>();
    /** Whether volcanoes are part of this world's disaster rotation (decided once per world). */
    public boolean volcanoes = HemisphereSetting.volcanoesForNewWorld();
    public final FloodManager flood = new FloodManager();
    /** Persistent prevailing wind travel angle (radians). */
    public float windAngle = (float) (Math.random() * Math.PI * 2);
    public float windSpeed = 0.12f; // blocks per tick
    public int nextId = 1;
    /** Hemisphere of this world (false = northern, true = southern). */
    public boolean southern = HemisphereSetting.forNewWorld();
    /** El Nino / La Nina: a slow global cycle shifting temperature and humidity. */
    public final Enso enso = new Enso();
    /** Forced global weather (debug/admin) — AUTO means weather follows the normal systems. */
    public ForcedWeather forcedWeather = ForcedWeather.AUTO;
    /** Game time at which the forced mode expires. */
    public long forcedUntil;
    /** Every live tornado, by id, with a timestamp so vanished ones can be pruned. */
    public final Map<UUID, TornadoInfo> tornadoes = new HashMap<>();

    /** What the tornado finder reports for one live vortex. */
    public record TornadoInfo(UUID id, double x, double z, int category,
                              TornadoVariant variant, float radius, long lastSeen) {}

    /**
     * Loads through load and saves into a new tag.
     */
    public static final SavedDataType<DisasterData> TYPE = new SavedDataType<>(
        EvbeRel.id(NAME),
        DisasterData::new,
        CompoundTag.CODEC.xmap(DisasterData::load, d -> d.save(new CompoundTag())));

    public static DisasterData get(ServerLevel level) {
        // With nothing stored for this level, builds a fresh instance with new-world defaults.
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /** Days elapsed on the overworld clock. */
    public static long day(ServerLevel level) {
        // 24000 ticks per day, so day 0 covers clock times 0 to 23999.
        return level.getOverworldClockTime() / 24000L;
    }

    /** Current El Nino/La Nina strength. */
    public float ensoStrength(ServerLevel level) {
        return enso.strength(day(level));
    }

    /** The active forced weather for the tick loop, auto-expiring to AUTO once its time is up. */
    public ForcedWeather forced(ServerLevel level) {
        // Expiry is checked only when this is called. Reverting marks the data dirty so the reset
        // is saved.
        if (forcedWeather != ForcedWeather.AUTO && level.getGameTime() >= forcedUntil) {
            forcedWeather = ForcedWeather.AUTO;
            setDirty();
        }
        return forcedWeather;
    }

    public int newId() {
        // The counter is saved, so each issued id marks the data dirty. Otherwise a reload could
        // hand out the same id again.
        setDirty();
        return nextId++;
    }

    /**
     * The tornado map is not written, so it starts empty after each load. List keys must match
     * those read in load.
     */
    public CompoundTag save(CompoundTag tag) {
        ListTag s = new ListTag();
        for (StormSystem storm : storms) s.add(storm.save());
        tag.put("storms", s);
        ListTag q = new ListTag();
        for (Earthquake e : earthquakes) q.add(e.save());
        tag.put("earthquakes", q);
        ListTag ss = new ListTag();
        for (Sandstorm e : sandstorms) ss.add(e.save());
        tag.put("sandstorms", ss);
        ListTag ts = new ListTag();
        for (Tsunami t : tsunamis) ts.add(t.save());
        tag.put("tsunamis", ts);
        ListTag hs = new ListTag();
        for (Hurricane h : hurricanes) hs.add(h.save());
        tag.put("hurricanes", hs);
        ListTag vs = new ListTag();
        for (Volcano v : volcanoesList) vs.add(v.save());
        // Key is volcanoList, separate from the volcanoes flag written below.
        tag.put("volcanoList", vs);
        ListTag fr = new ListTag();
        for (ColdFront f : fronts) fr.add(f.save());
        tag.put("fronts", fr);
        tag.putBoolean("volcanoes", volcanoes);
        tag.put("flood", flood.save());
        tag.putFloat("windAngle", windAngle);
        tag.putFloat("windSpeed", windSpeed);
        tag.putInt("nextId", nextId);
        tag.putBoolean("southern", southern);
        tag.put("enso", enso.save());
        // Stored by ordinal, so the constant order of ForcedWeather is part of the save format.
        tag.putInt("forcedWeather", forcedWeather.ordinal());
        tag.putLong("forcedUntil", forcedUntil);
        return tag;
    }

    public static DisasterData load(CompoundTag tag) {
        DisasterData d = new DisasterData();
        ListTag s = tag.getListOrEmpty("storms");
        // An entry that isn't a compound reads as an empty tag and is passed on as is.
        for (int i = 0; i < s.size(); i++) d.storms.add(StormSystem.load(s.getCompoundOrEmpty(i)));
        ListTag q = tag.getListOrEmpty("earthquakes");
        for (int i = 0; i < q.size(); i++) d.earthquakes.add(Earthquake.load(q.getCompoundOrEmpty(i)));
        ListTag ss = tag.getListOrEmpty("sandstorms");
        for (int i = 0; i < ss.size(); i++) d.sandstorms.add(Sandstorm.load(ss.getCompoundOrEmpty(i)));
        ListTag ts = tag.getListOrEmpty("tsunamis");
        for (int i = 0; i < ts.size(); i++) d.tsunamis.add(Tsunami.load(ts.getCompoundOrEmpty(i)));
        ListTag hs = tag.getListOrEmpty("hurricanes");
        for (int i = 0; i < hs.size(); i++) d.hurricanes.add(Hurricane.load(hs.getCompoundOrEmpty(i)));
        ListTag vs = tag.getListOrEmpty("volcanoList");
        for (int i = 0; i < vs.size(); i++) d.volcanoesList.add(Volcano.load(vs.getCompoundOrEmpty(i)));
        ListTag fr = tag.getListOrEmpty("fronts");
        for (int i = 0; i < fr.size(); i++) d.fronts.add(ColdFront.load(fr.getCompoundOrEmpty(i)));
        // Load starts from a new instance, so these reads replace the new-world initial values. A
        // save without the key has volcanoes off.
        d.volcanoes = tag.getBooleanOr("volcanoes", false); // missing: off
        d.flood.load(tag.getCompoundOrEmpty("flood"));
        // A missing angle gives 0, not a random angle.
        d.windAngle = tag.getFloatOr("windAngle", 0f);
        // A missing speed gives 0.12, the same as a new world.
        d.windSpeed = tag.contains("windSpeed") ? tag.getFloatOr("windSpeed", 0f) : 0.12f;
        // Ids start at 1. A missing, zero or negative stored counter restarts there.
        d.nextId = Math.max(1, tag.getIntOr("nextId", 0));
        // A missing flag means northern.
        d.southern = tag.getBooleanOr("southern", false);
        d.enso.load(tag.getCompoundOrEmpty("enso"));
        d.forcedWeather = ForcedWeather.byId(tag.getIntOr("forcedWeather", 0));
        d.forcedUntil = tag.getLongOr("forcedUntil", 0L);
        return d;
    }
}
