// Stand-in for Minecraft's chunk storage and flat world generator: block states by position, generated lazily per chunk.
package net.minecraft.world.level.chunk;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Stand-in internal: the blocks of one dimension. Chunks are generated on first access by the flat generator:
 * plains around spawn (bedrock at -64, stone, three dirt, grass block at y 64); ocean west of x = -320 (sand floor
 * up to y 45, water up to the sea level 63); desert east of x = 320 (sandstone under sand up to y 64). Keeps the
 * heightmaps up to date on every change, the positions holding block-entity blocks, and the list of chunks
 * generated since the last {@link #drainNewChunks()} (so the host can fire ChunkEvent.Load for them).
 * A server level and its client mirror may share one storage.
 */
public final class BlockStorage {
    public static final int MIN_Y = -64;
    public static final int HEIGHT = 384;
    public static final int SEA_LEVEL = 63;
    public static final int OCEAN_EDGE_X = -320;
    public static final int DESERT_EDGE_X = 320;
    private static final int SECTIONS = HEIGHT / 16;
    /** Distinct heightmaps: WORLD_SURFACE, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES. */
    private static final Heightmap.Types[] KINDS = {Heightmap.Types.WORLD_SURFACE, Heightmap.Types.OCEAN_FLOOR,
            Heightmap.Types.MOTION_BLOCKING, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES};

    private final Long2ObjectOpenHashMap<Chunk> chunks = new Long2ObjectOpenHashMap<>();
    private final LongArrayList newChunks = new LongArrayList();
    private final LongOpenHashSet blockEntityPositions = new LongOpenHashSet();
    private final Map<BlockState, Integer> heightFlags = new HashMap<>();

    /** One 16-high slice of a chunk: a single state everywhere, or a state id per block. */
    private static final class Section {
        BlockState uniform;
        short[] ids;

        Section(BlockState uniform) {
            this.uniform = uniform;
        }

        BlockState get(int i) {
            return uniform != null ? uniform : Block.stateById(ids[i]);
        }

        void set(int i, BlockState state) {
            if (uniform != null) {
                if (uniform == state) return;
                ids = new short[4096];
                java.util.Arrays.fill(ids, (short) Block.getId(uniform));
                uniform = null;
            }
            ids[i] = (short) Block.getId(state);
        }
    }

    /** One generated 16x16 column. */
    private static final class Chunk {
        final Section[] sections = new Section[SECTIONS];
        final int[][] heights = new int[KINDS.length][256];
    }

    private static int index(int x, int y, int z) {
        return ((y & 15) << 8) | ((z & 15) << 4) | (x & 15);
    }

    /** The biome of a column: ocean west of x = -320, desert east of x = 320, plains between. */
    public static ResourceKey<Biome> biomeAt(int x, int z) {
        if (x < OCEAN_EDGE_X) return Biomes.OCEAN;
        if (x > DESERT_EDGE_X) return Biomes.DESERT;
        return Biomes.PLAINS;
    }

    /** The generated state at a position, before any change. */
    public static BlockState generated(int x, int y, int z) {
        if (y == MIN_Y) return Blocks.BEDROCK.defaultBlockState();
        if (y < MIN_Y) return Blocks.AIR.defaultBlockState();
        if (x < OCEAN_EDGE_X) {
            if (y <= 41) return Blocks.STONE.defaultBlockState();
            if (y <= 45) return Blocks.SAND.defaultBlockState();
            if (y <= SEA_LEVEL) return Blocks.WATER.defaultBlockState();
            return Blocks.AIR.defaultBlockState();
        }
        if (x > DESERT_EDGE_X) {
            if (y <= 57) return Blocks.STONE.defaultBlockState();
            if (y <= 60) return Blocks.SANDSTONE.defaultBlockState();
            if (y <= 64) return Blocks.SAND.defaultBlockState();
            return Blocks.AIR.defaultBlockState();
        }
        if (y <= 60) return Blocks.STONE.defaultBlockState();
        if (y <= 63) return Blocks.DIRT.defaultBlockState();
        if (y == 64) return Blocks.GRASS_BLOCK.defaultBlockState();
        return Blocks.AIR.defaultBlockState();
    }

    public synchronized boolean isGenerated(int chunkX, int chunkZ) {
        return chunks.containsKey(ChunkPos.asLong(chunkX, chunkZ));
    }

    /** Generates the chunk if needed; true if it was generated now. */
    public synchronized boolean ensureChunk(int chunkX, int chunkZ) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        if (chunks.containsKey(key)) return false;
        chunks.put(key, generate(chunkX, chunkZ));
        newChunks.add(key);
        return true;
    }

    private Chunk chunk(int x, int z) {
        int cx = x >> 4;
        int cz = z >> 4;
        Chunk c = chunks.get(ChunkPos.asLong(cx, cz));
        if (c == null) {
            ensureChunk(cx, cz);
            c = chunks.get(ChunkPos.asLong(cx, cz));
        }
        return c;
    }

    private Chunk generate(int chunkX, int chunkZ) {
        Chunk c = new Chunk();
        int x0 = chunkX << 4;
        int z0 = chunkZ << 4;
        // All columns of a chunk share one biome band unless the chunk straddles an edge; fill column by column.
        for (int s = 0; s < SECTIONS; s++) {
            int y0 = MIN_Y + s * 16;
            BlockState first = generated(x0, y0, z0);
            boolean uniform = true;
            for (int dx = 0; dx < 16 && uniform; dx++) {
                for (int y = y0; y < y0 + 16 && uniform; y++) {
                    if (generated(x0 + dx, y, z0) != first) uniform = false;
                }
            }
            Section sec = new Section(first);
            if (!uniform) {
                for (int dx = 0; dx < 16; dx++) {
                    for (int y = y0; y < y0 + 16; y++) {
                        BlockState st = generated(x0 + dx, y, z0);
                        for (int dz = 0; dz < 16; dz++) sec.set(index(dx, y, dz), st);
                    }
                }
            }
            c.sections[s] = sec;
        }
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                for (int k = 0; k < KINDS.length; k++) {
                    c.heights[k][dz * 16 + dx] = scanDown(c, dx, dz, MIN_Y + HEIGHT - 1, k);
                }
            }
        }
        return c;
    }

    private int flags(BlockState state) {
        Integer f = heightFlags.get(state);
        if (f == null) {
            int v = 0;
            for (int k = 0; k < KINDS.length; k++) if (KINDS[k].isOpaque().test(state)) v |= 1 << k;
            f = v;
            heightFlags.put(state, f);
        }
        return f;
    }

    private int scanDown(Chunk c, int dx, int dz, int fromY, int kind) {
        for (int y = fromY; y >= MIN_Y; y--) {
            Section s = c.sections[(y - MIN_Y) >> 4];
            if (s.uniform != null && s.uniform.isAir()) {
                y = MIN_Y + ((y - MIN_Y) >> 4) * 16;
                continue;
            }
            if ((flags(s.get(index(dx, y, dz))) & (1 << kind)) != 0) return y + 1;
        }
        return MIN_Y;
    }

    /** The state at a position (air outside the height range); generates the chunk if needed. */
    public synchronized BlockState get(int x, int y, int z) {
        if (y < MIN_Y || y >= MIN_Y + HEIGHT) return Blocks.AIR.defaultBlockState();
        return chunk(x, z).sections[(y - MIN_Y) >> 4].get(index(x, y, z));
    }

    public BlockState get(BlockPos pos) {
        return get(pos.getX(), pos.getY(), pos.getZ());
    }

    /** Sets a state; returns the previous one (null if outside the height range). */
    public synchronized BlockState set(int x, int y, int z, BlockState state) {
        if (y < MIN_Y || y >= MIN_Y + HEIGHT) return null;
        Chunk c = chunk(x, z);
        Section s = c.sections[(y - MIN_Y) >> 4];
        int i = index(x, y, z);
        BlockState old = s.get(i);
        if (old == state) return old;
        s.set(i, state);
        int col = (z & 15) * 16 + (x & 15);
        int f = flags(state);
        for (int k = 0; k < KINDS.length; k++) {
            int h = c.heights[k][col];
            if ((f & (1 << k)) != 0) {
                if (y + 1 > h) c.heights[k][col] = y + 1;
            } else if (y + 1 == h) {
                c.heights[k][col] = scanDown(c, x & 15, z & 15, y - 1, k);
            }
        }
        long key = BlockPos.asLong(x, y, z);
        if (state.hasBlockEntity()) blockEntityPositions.add(key);
        else blockEntityPositions.remove(key);
        return old;
    }

    /** One above the highest block counted by the heightmap kind (MIN_Y if none); generates the chunk if needed. */
    public synchronized int getHeight(Heightmap.Types type, int x, int z) {
        int k = switch (type) {
            case WORLD_SURFACE, WORLD_SURFACE_WG -> 0;
            case OCEAN_FLOOR, OCEAN_FLOOR_WG -> 1;
            case MOTION_BLOCKING -> 2;
            case MOTION_BLOCKING_NO_LEAVES -> 3;
        };
        return chunk(x, z).heights[k][(z & 15) * 16 + (x & 15)];
    }

    /** Positions (packed) of every block whose state carries a block entity. */
    public synchronized LongSet blockEntityPositions() {
        return new LongOpenHashSet(blockEntityPositions);
    }

    /** Chunks generated since the last call, oldest first. */
    public synchronized List<ChunkPos> drainNewChunks() {
        List<ChunkPos> out = new ArrayList<>(newChunks.size());
        for (int i = 0; i < newChunks.size(); i++) out.add(ChunkPos.unpack(newChunks.getLong(i)));
        newChunks.clear();
        return out;
    }

    // ---- persistence ----

    private static String stateString(BlockState s) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(s.getBlock());
        StringBuilder sb = new StringBuilder(String.valueOf(id));
        if (!s.getValues().isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (var e : s.getValues().entrySet()) {
                if (!first) sb.append(',');
                first = false;
                sb.append(e.getKey().getName()).append('=').append(e.getKey().getNameUnchecked(e.getValue()));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    /** Parses "ns:id[prop=value,...]" into a state (air if the block is unknown). */
    public static BlockState parseState(String text) {
        String idPart = text;
        Map<String, String> props = new LinkedHashMap<>();
        int b = text.indexOf('[');
        if (b >= 0 && text.endsWith("]")) {
            idPart = text.substring(0, b);
            for (String kv : text.substring(b + 1, text.length() - 1).split(",")) {
                int eq = kv.indexOf('=');
                if (eq > 0) props.put(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
            }
        }
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(idPart.trim()));
        if (block == null) return Blocks.AIR.defaultBlockState();
        return block.stateWith(props);
    }

    /** Writes every generated chunk to the file (gzip). */
    public synchronized void save(Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Map<BlockState, Integer> palette = new LinkedHashMap<>();
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                    new GZIPOutputStream(Files.newOutputStream(file))))) {
                // palette first: collect all states in use
                for (Chunk c : chunks.values()) {
                    for (Section s : c.sections) {
                        if (s.uniform != null) palette.putIfAbsent(s.uniform, palette.size());
                        else for (short id : s.ids) palette.putIfAbsent(Block.stateById(id), palette.size());
                    }
                }
                out.writeInt(palette.size());
                for (BlockState s : palette.keySet()) out.writeUTF(stateString(s));
                out.writeInt(chunks.size());
                for (var e : chunks.long2ObjectEntrySet()) {
                    out.writeLong(e.getLongKey());
                    for (Section s : e.getValue().sections) {
                        if (s.uniform != null) {
                            out.writeBoolean(true);
                            out.writeInt(palette.get(s.uniform));
                        } else {
                            out.writeBoolean(false);
                            for (short id : s.ids) out.writeInt(palette.get(Block.stateById(id)));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Can't save blocks to " + file, e);
        }
    }

    /** Reads chunks saved by {@link #save}; loaded chunks are not new. */
    public synchronized void load(Path file) {
        if (!Files.isRegularFile(file)) return;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(
                new GZIPInputStream(Files.newInputStream(file))))) {
            int n = in.readInt();
            BlockState[] palette = new BlockState[n];
            for (int i = 0; i < n; i++) palette[i] = parseState(in.readUTF());
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                long key = in.readLong();
                Chunk c = new Chunk();
                for (int s = 0; s < SECTIONS; s++) {
                    if (in.readBoolean()) {
                        c.sections[s] = new Section(palette[in.readInt()]);
                    } else {
                        Section sec = new Section(null);
                        sec.ids = new short[4096];
                        for (int j = 0; j < 4096; j++) {
                            BlockState st = palette[in.readInt()];
                            sec.ids[j] = (short) Block.getId(st);
                            if (st.hasBlockEntity()) {
                                ChunkPos cp = ChunkPos.unpack(key);
                                int y = MIN_Y + s * 16 + (j >> 8);
                                blockEntityPositions.add(BlockPos.asLong(cp.getMinBlockX() + (j & 15), y,
                                        cp.getMinBlockZ() + ((j >> 4) & 15)));
                            }
                        }
                        c.sections[s] = sec;
                    }
                }
                for (int dx = 0; dx < 16; dx++) {
                    for (int dz = 0; dz < 16; dz++) {
                        for (int k = 0; k < KINDS.length; k++) {
                            c.heights[k][dz * 16 + dx] = scanDown(c, dx, dz, MIN_Y + HEIGHT - 1, k);
                        }
                    }
                }
                chunks.put(key, c);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Can't load blocks from " + file, e);
        }
    }
}
