// Stand-in for Minecraft's Item: a kind of item, its stack size and description id.
package net.minecraft.world.item;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * A kind of item. Its description id is "item.&lt;ns&gt;.&lt;path&gt;" (or "block.…" with
 * {@link Properties#useBlockDescriptionPrefix()}), from the id set on its properties or, failing that, its
 * registry id. {@link #byBlock(Block)} gives the block item of a block ({@link BlockItem}s record themselves).
 */
public class Item implements ItemLike {
    /** Block → its block item (filled by BlockItem's constructor). */
    public static final Map<Block, Item> BY_BLOCK = new IdentityHashMap<>();

    private final int maxStackSize;
    @Nullable
    private final ResourceKey<Item> id;
    private final boolean blockPrefix;
    private final boolean fireResistant;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.id = properties.id;
        this.blockPrefix = properties.blockDescriptionPrefix;
        this.fireResistant = properties.fireResistant;
    }

    /** The item of the block ({@code Items.AIR} when it has none). */
    public static Item byBlock(Block block) {
        synchronized (BY_BLOCK) {
            Item item = BY_BLOCK.get(block);
            return item != null ? item : Items.AIR;
        }
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** The id from the properties, else the registry's id, else null. */
    @Nullable
    protected Identifier idOrNull() {
        if (id != null) return id.identifier();
        return BuiltInRegistries.ITEM.getKey(this);
    }

    public String getDescriptionId() {
        Identifier key = idOrNull();
        if (key == null) return "item.unregistered";
        return (blockPrefix ? "block." : "item.") + key.getNamespace() + "." + key.getPath().replace('/', '.');
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    @Override
    public String toString() {
        Identifier key = idOrNull();
        return key == null ? getClass().getSimpleName() : key.toString();
    }

    /** An item's settings. */
    public static class Properties {
        private int maxStackSize = 64;
        @Nullable
        private ResourceKey<Item> id;
        private boolean blockDescriptionPrefix;
        private boolean fireResistant;

        public Properties() {
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockDescriptionPrefix = true;
            return this;
        }
    }
}
