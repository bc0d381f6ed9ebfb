// Stand-in for Minecraft's BlockColors: the registered tint sources of each block.
package net.minecraft.client.color.block;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** Tint sources by block; index i is the tint layer i of the block's model. */
public class BlockColors {
    private final Map<Block, List<BlockTintSource>> sources = new IdentityHashMap<>();

    /** Registers the tint layers of these blocks (RegisterColorHandlersEvent.BlockTintSources). */
    public void register(List<BlockTintSource> tintSources, Block... blocks) {
        List<BlockTintSource> copy = List.copyOf(tintSources);
        for (Block block : blocks) {
            sources.put(block, copy);
        }
    }

    /** The tint source of that layer, or null if the block has none there. */
    public @Nullable BlockTintSource getTintSource(BlockState state, int index) {
        List<BlockTintSource> list = sources.get(state.getBlock());
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    /** All tint layers of the block (empty if none). */
    public List<BlockTintSource> getTintSources(BlockState state) {
        return sources.getOrDefault(state.getBlock(), List.of());
    }
}
