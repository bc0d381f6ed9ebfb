// Stand-in for Minecraft's Items: vanilla items, including a block item for each vanilla block that has one.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Vanilla items, registered into {@code BuiltInRegistries.ITEM} as minecraft:* when this class initializes
 * ({@link #bootstrap()} forces that). Besides the named constants, every vanilla block registered by then gets a
 * block item of the same id, except blocks vanilla has no item for (air, fluids, fire, portals, piston parts).
 */
public final class Items {
    private static final Set<String> NO_ITEM = Set.of("air", "cave_air", "void_air", "water", "lava", "fire",
            "soul_fire", "bubble_column", "moving_piston", "piston_head", "nether_portal", "end_portal",
            "end_gateway", "frosted_ice");

    public static final Item AIR = registerBlock(Blocks.AIR);
    public static final Item DIRT = registerBlock(Blocks.DIRT);

    static {
        List<Block> vanilla = new ArrayList<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            if (id != null && id.getNamespace().equals(Identifier.DEFAULT_NAMESPACE)) vanilla.add(block);
        }
        for (Block block : vanilla) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            if (NO_ITEM.contains(id.getPath()) || id.getPath().endsWith("wall_torch")
                    || BuiltInRegistries.ITEM.containsKey(id) || Item.BY_BLOCK.containsKey(block)) {
                continue;
            }
            registerBlock(block);
        }
    }

    private static Item registerBlock(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
        BlockItem item = new BlockItem(block, new Item.Properties().setId(key).useBlockDescriptionPrefix());
        return Registry.register(BuiltInRegistries.ITEM, id, item);
    }

    /** Stand-in internal: makes sure the vanilla items are registered. */
    public static void bootstrap() {
    }

    private Items() {}
}
