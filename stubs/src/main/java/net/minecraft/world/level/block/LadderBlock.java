// Stand-in for Minecraft's LadderBlock: only its type, which the mod's flood lets water through.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** The block type of a ladder. */
public class LadderBlock extends Block {
    public LadderBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
