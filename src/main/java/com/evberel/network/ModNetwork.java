/*
 * Declares every custom packet the mod exchanges: four server-to-client payloads passed to
 * ClientHooks and one client-to-server settings change passed to ServerSettingsHandler. Each
 * handler wraps its work in enqueueWork, so it runs on the game's main thread rather than the
 * network thread that decoded the payload.
 */
package com.evberel.network;

import com.evberel.client.ClientHooks;
import com.evberel.settings.ServerSettingsHandler;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModNetwork {

    private ModNetwork() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides must register under the same version string, so a change to any codec's wire
        // layout needs a new value here.
        PayloadRegistrar registrar = event.registrar("1");

        registrar.playToClient(
                ShakePayload.TYPE,
                ShakePayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientHooks.handleShake(payload)));

        registrar.playToClient(
                WeatherSyncPayload.TYPE,
                WeatherSyncPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientHooks.handleWeatherSync(payload)));

        registrar.playToClient(
                RadarGridPayload.TYPE,
                RadarGridPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientHooks.handleRadarGrid(payload)));

        registrar.playToClient(
                ServerSettingsPayload.TYPE,
                ServerSettingsPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> ClientHooks.handleServerSettings(payload)));

        registrar.playToServer(
                SettingChangePayload.TYPE,
                SettingChangePayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> {
                    // Changes from anything other than a server-side player are dropped without
                    // reply.
                    if (ctx.player() instanceof ServerPlayer player) {
                        ServerSettingsHandler.handle(player, payload);
                    }
                }));
    }
}
