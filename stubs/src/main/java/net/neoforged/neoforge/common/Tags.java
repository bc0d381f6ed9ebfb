// Stand-in for NeoForge's Tags: the common (c:) tags the mod uses (contents in net.minecraft.tags.TagContents).
package net.neoforged.neoforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;

/** NeoForge's convention tags. */
public final class Tags {
    private Tags() {}

    /** Biome tags. */
    public static final class Biomes {
        public static final TagKey<Biome> IS_SWAMP = create("is_swamp");
        public static final TagKey<Biome> IS_PLAINS = create("is_plains");
        public static final TagKey<Biome> IS_DESERT = create("is_desert");

        private Biomes() {}

        private static TagKey<Biome> create(String name) {
            return TagKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("c", name));
        }
    }

    /** Entity type tags. */
    public static final class EntityTypes {
        public static final TagKey<EntityType<?>> BOSSES =
                TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("c", "bosses"));

        private EntityTypes() {}
    }
}
