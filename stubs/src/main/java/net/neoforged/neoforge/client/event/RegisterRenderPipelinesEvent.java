// Stand-in for NeoForge's RegisterRenderPipelinesEvent: mods register their custom render pipelines.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.client.renderer.RenderPipelines;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event: keeps the registered pipelines (and hands each to {@link RenderPipelines#registerCustom}). */
public class RegisterRenderPipelinesEvent extends Event implements IModBusEvent {
    private final List<RenderPipeline> pipelines = new ArrayList<>();

    public RegisterRenderPipelinesEvent() {
    }

    public void registerPipeline(RenderPipeline pipeline) {
        RenderPipelines.registerCustom(pipeline);
        pipelines.add(pipeline);
    }
}
