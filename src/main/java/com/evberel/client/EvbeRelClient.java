/*
 * Client-side mod entry point that hooks the mod into client registration and render events. The
 * constructor adds a settings screen to the mod list, and static handlers register the key
 * mapping, the flood-block tint, entity and block-entity renderers, render pipelines, the radar
 * menu screen and particle providers. Particle registration also stores each sprite set in a
 * static ParticleSprites field. Those fields stay unset until the particle provider event has run.
 */
package com.evberel.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.evberel.ClientConfig;
import com.evberel.EvbeRel;
import com.evberel.client.particle.ParticleSprites;
import com.evberel.client.particle.WindParticle;
import com.evberel.client.render.ModRenderTypes;
import com.evberel.client.render.RotorRenderer;
import com.evberel.client.screen.RadarScreen;
import com.evberel.client.screen.SettingsScreen;
import com.evberel.registry.ModRegistry;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ExtractLevelRenderStateEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "evberel", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "evberel", value = Dist.CLIENT)
public class EvbeRelClient {
    public EvbeRelClient(ModContainer container) {
        // The factory ignores the mod argument and opens SettingsScreen over whichever screen was
        // showing.
        container.registerExtensionPoint(IConfigScreenFactory.class, (mod, parent) -> new SettingsScreen(parent));
    }

    public static final KeyMapping.Category KEY_CATEGORY = new KeyMapping.Category(EvbeRel.id("main"));
    /**
     * The default binding is the N key, grouped under the mod's own category.
     */
    public static final KeyMapping OPEN_SETTINGS = new KeyMapping("key.evberel.settings",
            InputConstants.Type.KEYBOARD, InputConstants.KEY_N, KEY_CATEGORY);

    @SubscribeEvent
    static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        // The category is registered before the mapping that refers to it.
        event.registerCategory(KEY_CATEGORY);
        event.register(OPEN_SETTINGS);
    }

    /** When the mod replaces vanilla clouds, the vanilla cloud colour is zeroed. */
    @SubscribeEvent
    static void onExtractLevelState(ExtractLevelRenderStateEvent event) {
        // The config is read on every render-state extraction, so toggling the option takes effect
        // on the next frame without a restart.
        if (ClientConfig.REPLACE_VANILLA_CLOUDS.get())
            event.getRenderState().cloudColor = 0;
    }

    /** Flood blocks are tinted as murky, sand-shifted water. */
    @SubscribeEvent
    static void onBlockColors(RegisterColorHandlersEvent.BlockTintSources event) {
        // One tint source is shared by both flood blocks, so they always tint alike.
        event.register(List.of(new BlockTintSource() {
            /** Outside the world: a fixed water colour, sand-shifted like the world one. */
            public int color(BlockState state) { return murky(0x3F76E4); }
            @Override public int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos) {
                // the biome's water colour, shifted toward sand
                return murky(BiomeColors.getAverageWaterColor(level, pos));
            }
        }), ModRegistry.FLOOD_BLOCK.get(), ModRegistry.FLOOD_FILLER.get());
    }

    /** Keeps a quarter of the water colour and shifts the rest toward a sandy brown. */
    private static int murky(int c) {
        // Unpacks the red, green and blue bytes and ignores any alpha in the input.
        int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
        // Adding .5 before the int cast rounds to nearest. Take 0x3F76E4: r = 63*0.25+106.5 = 122,
        // g = 118*0.25+100.5 = 130, b = 228*0.25+70.5 = 127, giving 0xFF7A827F.
        r = (int) (r * 0.25f + 106.5f);
        g = (int) (g * 0.25f + 100.5f);
        b = (int) (b * 0.25f + 70.5f);
        // Even with a 255 input, r peaks at 170, so no channel can spill into its neighbour. Alpha
        // is forced fully opaque.
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    @SubscribeEvent
    static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Storm entities have no vanilla entity model.
        event.registerEntityRenderer(ModRegistry.TORNADO.get(), NoopRenderer::new);
        // Every storm entity type gets the same empty renderer.
        event.registerEntityRenderer(ModRegistry.MULTIVORTEX.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModRegistry.FIRENADO.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModRegistry.WATERSPOUT.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModRegistry.ROPE.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModRegistry.WEDGE.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModRegistry.LANDSPOUT.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModRegistry.EL_RENO.get(), NoopRenderer::new);
        // The siren and anemometer block entities each use their own RotorRenderer variant.
        event.registerBlockEntityRenderer(ModRegistry.SIREN_BE.get(), RotorRenderer.Siren::new);
        event.registerBlockEntityRenderer(ModRegistry.ANEMOMETER_BE.get(), RotorRenderer.Anemometer::new);
    }

    @SubscribeEvent
    static void onRegisterPipelines(RegisterRenderPipelinesEvent event) {
        // Both pipelines must be registered here before ModRenderTypes can draw with them.
        event.registerPipeline(ModRenderTypes.VAPOR_PIPELINE);
        event.registerPipeline(ModRenderTypes.CLOUD_PIPELINE);
    }

    @SubscribeEvent
    static void onRegisterScreens(RegisterMenuScreensEvent event) {
        event.register(ModRegistry.RADAR_MENU.get(), RadarScreen::new);
    }

    @SubscribeEvent
    static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        // Each entry pairs a particle type with the static field that receives its sprites, an RGB
        // tint and a size. Dust is largest at 1.5 and sand smallest at 0.18.
        event.registerSpriteSet(ModRegistry.FUNNEL_DUST.get(),
                s -> provider(s, spr -> ParticleSprites.DUST = spr, 0.50f, 0.47f, 0.43f, 1.5f));
        event.registerSpriteSet(ModRegistry.FUNNEL_DEBRIS.get(),
                s -> provider(s, spr -> ParticleSprites.DEBRIS = spr, 0.33f, 0.27f, 0.20f, 0.25f));
        event.registerSpriteSet(ModRegistry.FUNNEL_FLAME.get(),
                s -> provider(s, spr -> ParticleSprites.FLAME = spr, 1f, 1f, 1f, 0.8f));
        event.registerSpriteSet(ModRegistry.FUNNEL_SPRAY.get(),
                s -> provider(s, spr -> ParticleSprites.SPRAY = spr, 0.85f, 0.92f, 1f, 0.5f));
        event.registerSpriteSet(ModRegistry.SAND_GUST.get(),
                s -> provider(s, spr -> ParticleSprites.SAND = spr, 0.86f, 0.74f, 0.50f, 0.18f));
    }

    /** Hands the sprite set to its sink and returns a provider of tinted, sized wind particles. */
    private static ParticleProvider<SimpleParticleType> provider(SpriteSet s, Consumer<SpriteSet> set,
                                                                 float r, float g, float b, float size) {
        // This runs when the event invokes the factory, which publishes the sprite set before any
        // particle exists. The same set is then captured by the provider and handed to every
        // WindParticle it creates.
        set.accept(s);
        return (type, level, x, y, z, dx, dy, dz, random) ->
                new WindParticle(level, x, y, z, dx, dy, dz, s, r, g, b, size);
    }
}
