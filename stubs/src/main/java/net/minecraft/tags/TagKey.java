// Stand-in for Minecraft's TagKey: the key of a tag in a registry; membership comes from TagContents.
package net.minecraft.tags;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A tag of a registry (block, fluid, biome, entity type...). */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    static {
        Holder.setTagResolver((holder, tag) -> holder.unwrapKey()
                .map(k -> k.isFor(tag.registry()) && tag.contains(k.identifier())).orElse(false));
    }

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    /** Stand-in internal: whether the registry entry with that id is in this tag (vanilla contents + data files). */
    public boolean contains(Identifier id) {
        return TagContents.contains(this, id);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.identifier() + " / " + location + "]";
    }
}
