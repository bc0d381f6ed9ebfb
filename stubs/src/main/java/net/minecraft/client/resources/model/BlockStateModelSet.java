// Stand-in for Minecraft's block-state model set: answers each block state's particle texture.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.texture.AtlasManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The models of block states. No models are read: a block's particle texture is the block-atlas sprite
 * {@code <namespace>:block/<block id path>} (the missing sprite when that texture is absent).
 */
public class BlockStateModelSet {
    private final AtlasManager atlases;

    public BlockStateModelSet(AtlasManager atlases) {
        this.atlases = atlases;
    }

    /** The material broken-block particles of this state use at this position. */
    public Material getParticleMaterial(BlockState state, BlockAndTintGetter level, BlockPos pos) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        Identifier texture = Identifier.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath());
        return new Material(AtlasIds.BLOCKS, texture, atlases.getAtlasOrThrow(AtlasIds.BLOCKS).getSprite(texture));
    }
}
