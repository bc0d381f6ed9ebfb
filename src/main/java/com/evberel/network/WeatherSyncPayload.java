/*
 * Snapshot of the world's weather state, sent server to client in one packet. write emits six
 * scalar floats, then the storm and tornado lists, sandstorm and earthquake zones, hemisphere flag
 * and ENSO values, tsunamis, forced weather mode, hurricanes, volcanoes and fronts; read consumes
 * them in exactly that order. Each list goes out as a varint count followed by its elements field
 * by field. A field added to any nested record must therefore be inserted at the same position in
 * both methods.
 */
package com.evberel.network;

import com.evberel.EvbeRel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: the world's macro weather plus every active disaster. */
public record WeatherSyncPayload(
        float temperature, float humidity, float pressure,
        float windAngle, float windSpeed, float floodLevel,
        List<Storm> storms, List<Tornado> tornadoes,
        List<Zone> sandstorms, List<Zone> earthquakes,
        boolean southern, int ensoPhase, float ensoStrength,
        List<Wave> tsunamis, int forcedWeather,
        List<Cyclone> hurricanes, List<Vent> volcanoes,
        List<Front> fronts)
        implements CustomPacketPayload {

    /** A cold front: a moving line of cold air. */
    public record Front(int id, float x, float z, float dirX, float dirZ, float length,
                        float strength, float speed) {}

    /** A volcano with its current phase and timer. */
    public record Vent(int x, int z, int rimY, int crater, int phase, int timer) {}

    /** A hurricane. {@code category} is derived from intensity: 0 tropical storm … 5 Cat 5. */
    public record Cyclone(int id, float x, float z, float vx, float vz,
                          float eye, float radius, float intensity, boolean southern) {
        /**
         * Intensity below 1 maps to 0; otherwise it is truncated and capped at 5. So 0.8 gives 0,
         * 3.9 gives 3, 7.2 gives 5, and negative intensity also gives 0.
         */
        public int category() {
            return intensity < 1f ? 0 : Math.min(5, (int) intensity);
        }
    }

    /** A tsunami: a moving wave crest and the sea level it rises from. */
    public record Wave(float x, float z, float dirX, float dirZ, float width,
                       float height, float speed, int seaY) {}

    /** A tracked storm cell; {@code supercell} marks whether it is a supercell. */
    public record Storm(int id, float x, float z, float radius, float energy,
                        int stage, boolean supercell, float vx, float vz) {}

    /**
     * A funnel's position and radius with its category and variant, each of the last two sent as
     * one byte.
     */
    public record Tornado(float x, float z, float radius, int category, int variant) {}

    /** An area disaster: center + radius + current strength. */
    public record Zone(float x, float z, float radius, float strength) {}

    public static final Type<WeatherSyncPayload> TYPE = new Type<>(EvbeRel.id("weather_sync"));

    /**
     * Pairs the instance write method with the static read factory, and the two must stay
     * field-for-field mirrors.
     */
    public static final StreamCodec<FriendlyByteBuf, WeatherSyncPayload> STREAM_CODEC =
            StreamCodec.ofMember(WeatherSyncPayload::write, WeatherSyncPayload::read);

    private void write(FriendlyByteBuf buf) {
        buf.writeFloat(temperature);
        buf.writeFloat(humidity);
        buf.writeFloat(pressure);
        buf.writeFloat(windAngle);
        buf.writeFloat(windSpeed);
        buf.writeFloat(floodLevel);
        buf.writeVarInt(storms.size());
        for (Storm s : storms) {
            buf.writeVarInt(s.id);
            buf.writeFloat(s.x);
            buf.writeFloat(s.z);
            buf.writeFloat(s.radius);
            buf.writeFloat(s.energy);
            // Stage travels as one byte. writeByte keeps the low 8 bits and readByte returns them
            // signed, so 200 comes back as -56; only values from -128 to 127 survive the round
            // trip.
            buf.writeByte(s.stage);
            buf.writeBoolean(s.supercell);
            buf.writeFloat(s.vx);
            buf.writeFloat(s.vz);
        }
        buf.writeVarInt(tornadoes.size());
        for (Tornado t : tornadoes) {
            buf.writeFloat(t.x);
            buf.writeFloat(t.z);
            buf.writeFloat(t.radius);
            // Category and variant use the same one-byte signed encoding as stage.
            buf.writeByte(t.category);
            buf.writeByte(t.variant);
        }
        writeZones(buf, sandstorms);
        writeZones(buf, earthquakes);
        buf.writeBoolean(southern);
        // ensoPhase is limited to a signed byte on the round trip, as is forcedWeather further on.
        buf.writeByte(ensoPhase);
        buf.writeFloat(ensoStrength);
        buf.writeVarInt(tsunamis.size());
        for (Wave w : tsunamis) {
            buf.writeFloat(w.x);
            buf.writeFloat(w.z);
            buf.writeFloat(w.dirX);
            buf.writeFloat(w.dirZ);
            buf.writeFloat(w.width);
            buf.writeFloat(w.height);
            buf.writeFloat(w.speed);
            // Sea level goes as a varint; negative heights are allowed but take five bytes.
            buf.writeVarInt(w.seaY);
        }
        buf.writeByte(forcedWeather);
        buf.writeVarInt(hurricanes.size());
        for (Cyclone c : hurricanes) {
            buf.writeVarInt(c.id);
            buf.writeFloat(c.x);
            buf.writeFloat(c.z);
            buf.writeFloat(c.vx);
            buf.writeFloat(c.vz);
            buf.writeFloat(c.eye);
            buf.writeFloat(c.radius);
            buf.writeFloat(c.intensity);
            buf.writeBoolean(c.southern);
        }
        buf.writeVarInt(volcanoes.size());
        for (Vent v : volcanoes) {
            // Volcano coordinates are varints, so negative world coordinates cost five bytes each,
            // while phase is again a single byte.
            buf.writeVarInt(v.x);
            buf.writeVarInt(v.z);
            buf.writeVarInt(v.rimY);
            buf.writeVarInt(v.crater);
            buf.writeByte(v.phase);
            buf.writeVarInt(v.timer);
        }
        buf.writeVarInt(fronts.size());
        for (Front f : fronts) {
            buf.writeVarInt(f.id);
            buf.writeFloat(f.x);
            buf.writeFloat(f.z);
            buf.writeFloat(f.dirX);
            buf.writeFloat(f.dirZ);
            buf.writeFloat(f.length);
            buf.writeFloat(f.strength);
            buf.writeFloat(f.speed);
        }
    }

    /**
     * Reads the fields back in the order write sent them, using each list count from the sender to
     * presize its ArrayList.
     */
    private static WeatherSyncPayload read(FriendlyByteBuf buf) {
        float temp = buf.readFloat();
        float hum = buf.readFloat();
        float pres = buf.readFloat();
        float wa = buf.readFloat();
        float ws = buf.readFloat();
        float flood = buf.readFloat();
        int n = buf.readVarInt();
        List<Storm> storms = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            // Java evaluates constructor arguments left to right, so these nested reads consume
            // the bytes in the record's component order, matching the write loop.
            storms.add(new Storm(buf.readVarInt(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat(), buf.readFloat(), buf.readByte(), buf.readBoolean(),
                    buf.readFloat(), buf.readFloat()));
        }
        n = buf.readVarInt();
        List<Tornado> tornadoes = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            tornadoes.add(new Tornado(buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readByte(), buf.readByte()));
        }
        List<Zone> sand = readZones(buf);
        List<Zone> quakes = readZones(buf);
        boolean south = buf.readBoolean();
        // readByte is signed, so enso and forced come back in the range -128 to 127.
        int enso = buf.readByte();
        float ensoStrength = buf.readFloat();
        n = buf.readVarInt();
        List<Wave> waves = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            waves.add(new Wave(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readVarInt()));
        }
        int forced = buf.readByte();
        n = buf.readVarInt();
        List<Cyclone> cyclones = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            cyclones.add(new Cyclone(buf.readVarInt(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat(), buf.readBoolean()));
        }
        n = buf.readVarInt();
        List<Vent> vents = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            vents.add(new Vent(buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), buf.readByte(), buf.readVarInt()));
        }
        n = buf.readVarInt();
        List<Front> fronts = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            fronts.add(new Front(buf.readVarInt(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readFloat(), buf.readFloat()));
        }
        return new WeatherSyncPayload(temp, hum, pres, wa, ws, flood, storms, tornadoes,
                sand, quakes, south, enso, ensoStrength, waves, forced, cyclones, vents, fronts);
    }

    /**
     * Shared layout for sandstorms and earthquakes: a varint count, then four floats per zone in
     * x, z, radius, strength order.
     */
    private static void writeZones(FriendlyByteBuf buf, List<Zone> zones) {
        buf.writeVarInt(zones.size());
        for (Zone z : zones) {
            buf.writeFloat(z.x);
            buf.writeFloat(z.z);
            buf.writeFloat(z.radius);
            buf.writeFloat(z.strength);
        }
    }

    /**
     * Mirror of writeZones, relying on the same left-to-right argument evaluation to restore x, z,
     * radius and strength.
     */
    private static List<Zone> readZones(FriendlyByteBuf buf) {
        int n = buf.readVarInt();
        List<Zone> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            list.add(new Zone(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat()));
        }
        return list;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
