// Stand-in for Minecraft's FenceGateBlock: only its type, which the mod's flood lets water through.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** The block type of a fence gate. */
public class FenceGateBlock extends Block {
    public FenceGateBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
