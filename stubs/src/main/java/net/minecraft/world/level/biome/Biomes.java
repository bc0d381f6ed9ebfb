// Stand-in for Minecraft's Biomes: vanilla biome keys, and the climate of the biomes this flat world uses.
package net.minecraft.world.level.biome;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Vanilla biome keys. */
public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> DESERT = key("desert");
    public static final ResourceKey<Biome> OCEAN = key("ocean");
    public static final ResourceKey<Biome> WARM_OCEAN = key("warm_ocean");
    public static final ResourceKey<Biome> LUKEWARM_OCEAN = key("lukewarm_ocean");
    public static final ResourceKey<Biome> DEEP_LUKEWARM_OCEAN = key("deep_lukewarm_ocean");
    public static final ResourceKey<Biome> COLD_OCEAN = key("cold_ocean");
    public static final ResourceKey<Biome> DEEP_COLD_OCEAN = key("deep_cold_ocean");
    public static final ResourceKey<Biome> FROZEN_OCEAN = key("frozen_ocean");
    public static final ResourceKey<Biome> DEEP_FROZEN_OCEAN = key("deep_frozen_ocean");

    private static final Map<ResourceKey<Biome>, Holder.Reference<Biome>> HOLDERS = new HashMap<>();

    static {
        // vanilla climate values: temperature, downfall, precipitation, water colour
        holder(PLAINS, new Biome(0.8F, 0.4F, true, 0x3F76E4));
        holder(DESERT, new Biome(2.0F, 0.0F, false, 0x3F76E4));
        holder(OCEAN, new Biome(0.5F, 0.5F, true, 0x3F76E4));
    }

    private Biomes() {}

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
    }

    private static void holder(ResourceKey<Biome> key, Biome biome) {
        HOLDERS.put(key, new Holder.Reference<>(key, biome));
    }

    /** Stand-in internal: the holder of a biome this world generates (plains, desert, ocean). */
    public static Holder.Reference<Biome> holder(ResourceKey<Biome> key) {
        Holder.Reference<Biome> h = HOLDERS.get(key);
        if (h == null) throw new IllegalArgumentException("No climate for " + key);
        return h;
    }
}
