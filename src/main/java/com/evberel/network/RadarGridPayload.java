/*
 * Carries a square grid of temperature and humidity samples around a center point from server to
 * client. The writer sends centerX, centerZ, radius and size as varints, then every temperature
 * float, then every humidity float, with no array lengths on the wire. The reader rebuilds both
 * arrays from size alone, so each array passed in must hold exactly size × size values.
 */
package com.evberel.network;

import com.evberel.EvbeRel;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: a radar grid of temperature and humidity around a center. */
public record RadarGridPayload(int centerX, int centerZ, int radius, int size,
                               float[] temperature, float[] humidity) implements CustomPacketPayload {

    public static final Type<RadarGridPayload> TYPE = new Type<>(EvbeRel.id("radar_grid"));

    public static final StreamCodec<FriendlyByteBuf, RadarGridPayload> STREAM_CODEC =
            StreamCodec.ofMember(
                    (p, buf) -> {
                        buf.writeVarInt(p.centerX);
                        buf.writeVarInt(p.centerZ);
                        buf.writeVarInt(p.radius);
                        buf.writeVarInt(p.size);
                        // No length prefix is written, so extra or missing values shift every
                        // later read on the client.
                        for (float f : p.temperature) buf.writeFloat(f);
                        for (float f : p.humidity) buf.writeFloat(f);
                    },
                    buf -> {
                        int cx = buf.readVarInt();
                        int cz = buf.readVarInt();
                        int r = buf.readVarInt();
                        int size = buf.readVarInt();
                        // Caps size at 64 before allocating, so each array holds at most 64 × 64 =
                        // 4096 floats (16384 bytes). A size of 10, for example, reads 100
                        // temperatures and then 100 humidities.
                        if (size < 0 || size > 64) throw new IllegalArgumentException("Bad radar grid size " + size);
                        float[] t = new float[size * size];
                        float[] h = new float[size * size];
                        for (int i = 0; i < t.length; i++) t[i] = buf.readFloat();
                        for (int i = 0; i < h.length; i++) h[i] = buf.readFloat();
                        return new RadarGridPayload(cx, cz, r, size, t, h);
                    });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
