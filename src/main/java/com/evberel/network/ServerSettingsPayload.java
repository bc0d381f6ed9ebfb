/*
 * Tells a client the current setting values and whether it may edit them. The wire form is one
 * boolean followed by the map in SettingChangePayload's shared layout, so that reader's limits of
 * 64 entries and 64-character keys hold here as well.
 */
package com.evberel.network;

import com.evberel.EvbeRel;

import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → client: the current setting values and whether the player may edit them. */
public record ServerSettingsPayload(boolean canEdit, Map<String, Double> values) implements CustomPacketPayload {

    public static final Type<ServerSettingsPayload> TYPE = new Type<>(EvbeRel.id("server_settings"));

    public static final StreamCodec<FriendlyByteBuf, ServerSettingsPayload> STREAM_CODEC =
            StreamCodec.ofMember(
                    (p, buf) -> { buf.writeBoolean(p.canEdit); SettingChangePayload.writeMap(buf, p.values); },
                    buf -> new ServerSettingsPayload(buf.readBoolean(), SettingChangePayload.readMap(buf)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
