// Stand-in for Minecraft's DoubleHighBlockItem: the item of a two-block-tall block (doors).
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** A block item for blocks two high (placing fills both halves in the real game). */
public class DoubleHighBlockItem extends BlockItem {
    public DoubleHighBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
