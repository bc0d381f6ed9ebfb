/*
 * Serves setting requests from players. An empty change map only asks for the current values. Any
 * non-empty map needs edit rights before each change is applied and saved. After an edit, the
 * values are sent to every connected player, and each one also gets their own edit flag.
 */
package com.evberel.settings;

import com.evberel.EvbeRel;
import com.evberel.network.ServerSettingsPayload;
import com.evberel.network.SettingChangePayload;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ServerSettingsHandler {
    private ServerSettingsHandler() {}

    /** Operator permission, or the integrated-server host. */
    public static boolean canEdit(ServerPlayer player) {
        // The gamemaster permission check is tried first, so operators pass without the
        // single-player owner check.
        return player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)
            || player.level().getServer().isSingleplayerOwner(player.nameAndId());
    }

    public static void handle(ServerPlayer player, SettingChangePayload payload) {
        if (payload.changes().isEmpty()) { // request for the current values
            send(player);
            return;
        }
        if (!canEdit(player)) {
            // The sender still gets the unchanged values back.
            send(player); // not allowed: resend the current values
            return;
        }
        for (Map.Entry<String, Double> change : payload.changes().entrySet()) {
            ServerSettings.Entry entry = ServerSettings.get(change.getKey());
            // Unknown keys, null values and NaN are skipped; Entry.set clamps any other
            // out-of-range value.
            if (entry != null && change.getValue() != null && !change.getValue().isNaN()) {
                entry.set(change.getValue());
                // Saved after each change, so entries applied before an exception stay saved.
                entry.value().save(); // persist to the config file
            }
        }
        // Logs the map as sent, so skipped or clamped values appear as requested.
        EvbeRel.LOGGER.info("{} changed Natural Disasters settings: {}",
            player.getPlainTextName(), payload.changes());
        // Broadcast the new values to every connected player.
        for (ServerPlayer p : player.level().getServer().getPlayerList().getPlayers()) {
            // The sender is in this list, so they receive the result too.
            send(p);
        }
    }

    public static void send(ServerPlayer player) {
        Map<String, Double> values = new LinkedHashMap<>();
        // Values are sent in ENTRIES order.
        for (ServerSettings.Entry e : ServerSettings.ENTRIES) values.put(e.key(), e.get());
        PacketDistributor.sendToPlayer(player, new ServerSettingsPayload(canEdit(player), values));
    }
}
