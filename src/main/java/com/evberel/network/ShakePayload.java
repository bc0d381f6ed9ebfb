/*
 * Tells the client to shake the screen, sending intensity as a float and duration as a varint,
 * read back in that same order.
 */
package com.evberel.network;

import com.evberel.EvbeRel;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: trigger screen shake. */
public record ShakePayload(float intensity, int duration) implements CustomPacketPayload {

    public static final Type<ShakePayload> TYPE = new Type<>(EvbeRel.id("shake"));

    public static final StreamCodec<FriendlyByteBuf, ShakePayload> STREAM_CODEC = StreamCodec.ofMember(
            (p, buf) -> {
                buf.writeFloat(p.intensity);
                // A varint takes fewer bytes for small durations, while a negative one still costs
                // five bytes.
                buf.writeVarInt(p.duration);
            },
            buf -> new ShakePayload(buf.readFloat(), buf.readVarInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
