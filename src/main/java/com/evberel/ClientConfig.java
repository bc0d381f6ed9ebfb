/*
 * Declares the client-side settings as a NeoForge ModConfigSpec: one shared builder collects each
 * value in the static block, and SPEC is built from it once every value is defined. GraphicsPreset
 * bundles six of those values, and its apply method overwrites them together, records the chosen
 * preset and saves the spec. Presets touch only particle density, dust cloud density, funnel
 * detail, block debris, ground particles and cloud range; a preset leaves every other option as it
 * was.
 */
package com.evberel;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Client-only preferences.
 */
public final class ClientConfig {

    /** Shader-pack compatibility for the effects. */
    public enum ShaderMode { AUTO, ON, OFF }

    /**
     * Graphics preset picked in the settings screen. Each one is just a bundle
     * that writes the individual settings; CUSTOM is what an option change by
     * hand produces.
     */
    public enum GraphicsPreset {
        /**
         * Arguments follow the constructor order, not the field order, so cloud range comes last:
         * LOW gives particles 0.30, dust cloud 0.35, funnel detail 1, no block debris, no ground
         * particles and 320 blocks of cloud range. Every preset's numbers fall inside the ranges
         * defined in the static block, for example ULTRA's 2.00, 1.60, 4 and 1536 against maxima
         * of 3.0, 2.0, 4 and 2048.
         */
        LOW(0.30, 0.35, 1, false, false, 320),
        MEDIUM(0.60, 0.65, 2, true, false, 480),
        /**
         * HIGH equals the spec defaults defined below (1.0, 1.0, 3, true, true, 640), which fits
         * its role as the default of GRAPHICS_PRESET; CUSTOM carries the same numbers.
         */
        HIGH(1.00, 1.00, 3, true, true, 640),
        ULTRA(2.00, 1.60, 4, true, true, 1536),
        /** Marker for a hand-tuned mix of the underlying settings. */
        CUSTOM(1.00, 1.00, 3, true, true, 640);

        public final double particles;
        public final double dustCloud;
        public final int funnelDetail;
        public final int cloudRange;
        public final boolean blockDebris;
        public final boolean groundParticles;

        /**
         * Only stores values and reads nothing from ClientConfig, because the constants may first
         * be created while ClientConfig's static block is still running, when it passes
         * GraphicsPreset.HIGH to defineEnum.
         */
        GraphicsPreset(double particles, double dustCloud, int funnelDetail,
                       boolean blockDebris, boolean groundParticles, int cloudRange) {
            this.particles = particles;
            this.dustCloud = dustCloud;
            this.funnelDetail = funnelDetail;
            this.blockDebris = blockDebris;
            this.groundParticles = groundParticles;
            this.cloudRange = cloudRange;
        }

        /** Write this preset's values into the live config and save it. */
        public void apply() {
            // CUSTOM has no settings of its own, so applying it writes nothing, leaves
            // GRAPHICS_PRESET unchanged and skips the save.
            if (this == CUSTOM) return;
            PARTICLE_DENSITY.set(particles);
            DUST_CLOUD_DENSITY.set(dustCloud);
            FUNNEL_DETAIL.set(funnelDetail);
            BLOCK_DEBRIS.set(blockDebris);
            GROUND_PARTICLES.set(groundParticles);
            CLOUD_RANGE.set(cloudRange);
            // Stored alongside the six values so the spec names the preset whose numbers it now
            // holds; the single save() afterwards writes all seven changes together.
            GRAPHICS_PRESET.set(this);
            SPEC.save();
        }
    }

    /**
     * Shared by every define call below; static initialisers run in source order, so it exists
     * before the static block uses it.
     */
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    public static final ModConfigSpec.DoubleValue PARTICLE_DENSITY;
    public static final ModConfigSpec.BooleanValue CAMERA_SHAKE;
    public static final ModConfigSpec.DoubleValue SHAKE_STRENGTH;
    public static final ModConfigSpec.BooleanValue STORM_CLOUDS;
    public static final ModConfigSpec.BooleanValue REPLACE_VANILLA_CLOUDS;
    public static final ModConfigSpec.DoubleValue CLOUD_COVER;
    public static final ModConfigSpec.IntValue CLOUD_RANGE;
    public static final ModConfigSpec.EnumValue<ShaderMode> SHADER_COMPAT;

    /** Last choice of the "Create World" Volcanoes toggle. */
    public static final ModConfigSpec.BooleanValue LAST_VOLCANOES;
    /** Last graphics preset picked in the settings screen. */
    public static final ModConfigSpec.EnumValue<GraphicsPreset> GRAPHICS_PRESET;
    /** Tornado funnel detail: 1 low .. 4 cinematic (Ultra). */
    public static final ModConfigSpec.IntValue FUNNEL_DETAIL;
    /** Debris particles textured like the ground torn up by tornadoes. */
    public static final ModConfigSpec.BooleanValue BLOCK_DEBRIS;
    /** Kicked-up dirt and inflow dust around tornadoes. */
    public static final ModConfigSpec.BooleanValue GROUND_PARTICLES;
    /** Density of the tornado base dust cloud. */
    public static final ModConfigSpec.DoubleValue DUST_CLOUD_DENSITY;

    /** Lower particles and effects when the frame rate drops. */
    public static final ModConfigSpec.BooleanValue ADAPTIVE;

    static {
        // No push is made in this spec, so every key sits at the top level. defineInRange takes
        // default, minimum and maximum: particle density defaults to 1.0 within 0.0 to 3.0.
        PARTICLE_DENSITY = B.comment("Multiplier for tornado and sandstorm particle density.")
                .defineInRange("particleDensity", 1.0, 0.0, 3.0);
        CAMERA_SHAKE = B.comment("Shake the camera during earthquakes and near tornadoes.")
                .define("cameraShake", true);
        SHAKE_STRENGTH = B.comment("Camera shake strength multiplier.")
                .defineInRange("shakeStrength", 1.0, 0.0, 3.0);
        STORM_CLOUDS = B.comment("Render wall clouds and storm bases in the sky.")
                .define("stormClouds", true);
        REPLACE_VANILLA_CLOUDS = B.comment("Replace the flat vanilla clouds with the mod's volumetric "
                        + "clouds (white in fair weather, grey in rain, dark in storms).")
                .define("replaceVanillaClouds", true);
        CLOUD_COVER = B.comment("Fair-weather cloud coverage (0 = clear sky, 1 = overcast).")
                .defineInRange("cloudCover", 0.35, 0.0, 1.0);
        CLOUD_RANGE = B.comment("How far (blocks) fair-weather clouds are drawn around the camera.")
                .defineInRange("cloudRange", 640, 128, 2048);
        SHADER_COMPAT = B.comment(
                        "Shader pack (Iris) compatibility. AUTO detects an active Iris shader pack and switches to rendering",
                        "paths that shader packs light and shadow correctly. ON forces it, OFF disables it.")
                .defineEnum("shaderCompatibility", ShaderMode.AUTO);
        LAST_VOLCANOES = B.comment("Last choice of the Volcanoes button on the Create World screen "
                        + "(remembered for the next world).")
                .define("lastVolcanoesChoice", true);
        GRAPHICS_PRESET = B.comment("Last graphics preset picked in the settings screen "
                        + "(CUSTOM once an option is changed by hand).")
                .defineEnum("graphicsPreset", GraphicsPreset.HIGH);
        FUNNEL_DETAIL = B.comment(
                        "Tornado funnel detail: 1 = low, 2 = medium, 3 = high, 4 = cinematic (soft volumetric funnel, debris sheath,",
                        "striated wall cloud, rain curtains and inflow scud - the Ultra preset).")
                .defineInRange("funnelDetail", 3, 1, 4);
        BLOCK_DEBRIS = B.comment("Debris particles with the texture of the ground torn up by tornadoes.")
                .define("blockDebris", true);
        GROUND_PARTICLES = B.comment("Ground effects around tornadoes: kicked-up dirt and inflow dust.")
                .define("groundParticles", true);
        DUST_CLOUD_DENSITY = B.comment("Density of the billowing dust cloud at the base of tornadoes.")
                .defineInRange("dustCloudDensity", 1.0, 0.0, 2.0);
        ADAPTIVE = B.comment("Automatically lower particles and effects when the frame rate drops "
                        + "(recommended on weaker PCs).")
                .define("adaptivePerformance", true);
    }

    /**
     * Must stay below the static block: static fields initialise in source order, so building
     * earlier would give a spec without the values defined there, and apply() saves this same
     * SPEC.
     */
    public static final ModConfigSpec SPEC = B.build();

    private ClientConfig() {
    }
}
