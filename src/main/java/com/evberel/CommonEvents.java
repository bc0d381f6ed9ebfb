/*
 * Connects NeoForge game events to the disaster code: each level tick advances the weather engine,
 * each newly generated chunk is offered to volcano placement, and command registration adds the
 * disaster command.
 */
package com.evberel;

import com.evberel.command.DisasterCommand;
import com.evberel.disaster.VolcanoManager;
import com.evberel.weather.DisasterData;
import com.evberel.weather.WeatherEngine;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/** Server-side event wiring for the disaster simulation and commands. */
@EventBusSubscriber(modid = "evberel")
public final class CommonEvents {

    private CommonEvents() {
    }

    /**
     * Runs after each level's tick; client levels and levels WeatherEngine does not support are
     * skipped.
     */
    @SubscribeEvent
    static void onLevelTick(LevelTickEvent.Post event) {
        if (event.getLevel() instanceof ServerLevel level && WeatherEngine.isSupported(level)) {
            WeatherEngine.tick(level);
        }
    }

    @SubscribeEvent
    static void onChunkLoad(ChunkEvent.Load event) {
        // Only freshly generated chunks are considered for volcano placement.
        if (!event.isNewChunk() || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Comes after the cheaper new-chunk and server checks, so the level's DisasterData is
        // fetched only when placement can go ahead.
        if (!WeatherEngine.isSupported(level)) {
            return;
        }
        VolcanoManager.onNewChunk(level, DisasterData.get(level), event.getChunk().getPos());
    }

    @SubscribeEvent
    static void onRegisterCommands(RegisterCommandsEvent event) {
        DisasterCommand.register(event.getDispatcher());
    }
}
