/*
 * Carries a client's request to change one or more settings, keyed by id. It also holds the map
 * layout that ServerSettingsPayload reuses.
 */
package com.evberel.network;

import com.evberel.EvbeRel;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client → server: set one or more settings by id. */
public record SettingChangePayload(Map<String, Double> changes) implements CustomPacketPayload {

    public static final Type<SettingChangePayload> TYPE = new Type<>(EvbeRel.id("setting_change"));

    public static final StreamCodec<FriendlyByteBuf, SettingChangePayload> STREAM_CODEC =
            StreamCodec.ofMember(
                    (p, buf) -> writeMap(buf, p.changes),
                    buf -> new SettingChangePayload(readMap(buf)));

    /**
     * The layout is a varint entry count, then per entry a UTF-8 key capped at 64 characters and a
     * double. writeUtf refuses longer keys, and entries go out in whatever order the map iterates.
     */
    static void writeMap(FriendlyByteBuf buf, Map<String, Double> map) {
        buf.writeVarInt(map.size());
        map.forEach((k, v) -> {
            buf.writeUtf(k, 64);
            buf.writeDouble(v);
        });
    }

    static Map<String, Double> readMap(FriendlyByteBuf buf) {
        int n = buf.readVarInt();
        // Rejects counts above 64 before reading any entry. The LinkedHashMap keeps wire order,
        // and a key repeated on the wire keeps only its last value.
        if (n < 0 || n > 64) throw new IllegalArgumentException("Too many settings: " + n);
        Map<String, Double> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) map.put(buf.readUtf(64), buf.readDouble());
        return map;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
