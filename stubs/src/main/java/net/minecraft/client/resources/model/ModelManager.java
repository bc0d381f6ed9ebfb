// Stand-in for Minecraft's ModelManager: the baked models, here only the block particle textures.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.AtlasManager;

/** Holds the block-state model set (which only knows each block's particle texture). */
public class ModelManager {
    private final BlockStateModelSet blockStateModelSet;

    public ModelManager(AtlasManager atlases) {
        this.blockStateModelSet = new BlockStateModelSet(atlases);
    }

    public BlockStateModelSet getBlockStateModelSet() {
        return blockStateModelSet;
    }
}
