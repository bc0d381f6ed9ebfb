// Stand-in for Minecraft's ChunkAccess: a chunk as seen by events (its position and blocks).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A chunk: its position (and, for a level's chunk, its blocks). */
public class ChunkAccess {
    protected final ChunkPos chunkPos;

    public ChunkAccess(ChunkPos pos) {
        this.chunkPos = pos;
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    /** The block at the position (air for a bare chunk; LevelChunk reads its level). */
    public BlockState getBlockState(BlockPos pos) {
        return Blocks.AIR.defaultBlockState();
    }
}
