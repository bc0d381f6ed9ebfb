// Stand-in for Minecraft's FenceBlock: only its type, which the mod's flood lets water through.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** The block type of a fence. */
public class FenceBlock extends Block {
    public FenceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
