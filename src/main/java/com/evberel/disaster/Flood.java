/*
 * Simulates a flood over a square grid of 3x3-block tiles centred on a point, writing flood blocks
 * into the world a limited number of tiles per tick. The water height is kept in half-blocks. tick
 * paints every tile at the current level through applyTile, then steps level by riseStep toward
 * target, so the surface rises or falls one completed pass at a time; drain moves target below the
 * lowest sampled ground. Ground heights per tile are read lazily from the heightmap and cached in
 * ground. When taper is on, the rim (the lowest ground just outside the square) caps the surface.
 * At most once per 20 game ticks, spreadInside fills enclosed spaces reachable from the outer
 * water and tracks them in inside, so they can be removed when cut off or when the flood ends;
 * save and load carry the state through an NBT tag.
 */
package com.evberel.disaster;

import com.evberel.block.AbstractFloodBlock;
import com.evberel.block.FloodBlock;
import com.evberel.registry.ModRegistry;
import com.evberel.registry.ModTags;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Build instances through create or load, since those size and fill the ground cache that every
 * tile method indexes.
 */
public class Flood {
    /**
     * halfTiles counts the tiles on each side of the centre tile, so the grid is tiles() per side;
     * maxRise is in whole blocks above baseY.
     */
    public int id, centerX, centerZ, baseY, maxRise, halfTiles;
    public int stormId = -1;
    /**
     * Ticks left before a settled flood starts draining on its own; a negative value holds the
     * water until drain is called.
     */
    public int holdTicks = -1;
    public boolean taper = true;
    /**
     * Half-blocks the level moves after each completed pass; load forces it to at least 1.
     */
    public int riseStep = 1;

    /**
     * Water level in half-blocks above the top of block baseY; it goes negative while draining
     * below it.
     */
    public int level;
    /**
     * Level the passes move toward: maxRise*2 while rising, zero or negative after drain.
     */
    public int target;
    private boolean draining;
    /**
     * Index of the next tile to paint; 0 means no pass is in progress.
     */
    private int cursor;
    private int idleTicks;

    /**
     * Level that the last completed pass painted, or -1 before any pass has completed.
     */
    private int appliedLevel = -1;

    /**
     * When true, the next pass repaints every row from ground to top; otherwise applyTile only
     * touches rows near the change in surface.
     */
    private boolean fullPass = true;

    /**
     * Ground Y (top heightmap block) per tile, stored row by row in z and then x, or UNKNOWN until
     * all nine of its columns have been loaded.
     */
    private int[] ground;

    /**
     * Lowest ground in the one-block ring around the square, recomputed at the start of full
     * passes; MIN_VALUE until first computed.
     */
    private int rim = Integer.MIN_VALUE;

    /**
     * Positions (BlockPos.asLong) of enclosed cells that spreadInside filled, kept apart from the
     * water that tiles paint.
     */
    private final LongOpenHashSet inside = new LongOpenHashSet();
    private long nextInsidePass;

    private static final int INSIDE_BUDGET = 8000;

    /**
     * Directions water may move in the enclosed-space search: sideways and down, never up.
     */
    private static final Direction[] SPREAD =
        {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST, Direction.DOWN};

    /**
     * Sets target to full height at once, so a new flood starts rising on its first completed
     * pass. Example: halfTiles 2 gives a 5x5 grid, a ground array of 25 entries, and 15x15 blocks.
     */
    public static Flood create(int id, int centerX, int centerZ, int baseY, int maxRise, int halfTiles) {
        Flood f = new Flood();
        f.id = id;
        f.centerX = centerX;
        f.centerZ = centerZ;
        f.baseY = baseY;
        f.maxRise = maxRise;
        f.halfTiles = halfTiles;
        f.target = maxRise * 2;
        f.ground = new int[f.tiles() * f.tiles()];
        Arrays.fill(f.ground, UNKNOWN);
        return f;
    }

    public int tiles() {
        return halfTiles * 2 + 1;
    }

    /**
     * The offset puts the centre tile's middle column on centerX: with halfTiles 2, minX is
     * centerX-7 and tile column 2 has its centre at minX+1+6 = centerX.
     */
    public int minX() {
        return centerX - 1 - halfTiles * 3;
    }

    public int minZ() {
        return centerZ - 1 - halfTiles * 3;
    }

    /**
     * Half-open bounds covering three blocks per tile from minX and minZ.
     */
    public boolean contains(double x, double z) {
        int side = tiles() * 3;
        return x >= minX() && x < minX() + side
            && z >= minZ() && z < minZ() + side;
    }

    public float surfaceHeight() {
        return Math.max(0, level) / 2.0F;
    }

    public boolean isDraining() {
        return draining;
    }

    /**
     * Sets target to the lowest cached ground, measured in half-blocks below the top of baseY, so
     * water below baseY also recedes. Example: baseY 64 with lowest ground 60 gives target -8;
     * with no tile sampled, lowest stays baseY and target is 0.
     */
    public void drain() {
        draining = true;
        int lowest = baseY;
        for (int g : ground) {
            if (g != UNKNOWN) lowest = Math.min(lowest, g);
        }
        target = -2 * (baseY - lowest);
    }

    /**
     * Returns a tile's cached ground, or on first use samples it as the lowest of its nine column
     * tops. It gives UNKNOWN without caching when any column is unloaded, so the tile is tried
     * again on later calls; out-of-range indices also give UNKNOWN.
     */
    private int ground(ServerLevel level, int tile) {
        if (tile < 0 || tile >= ground.length) return UNKNOWN;
        if (ground[tile] != UNKNOWN) return ground[tile];

        int cx = tileCenterX(tile);
        int cz = tileCenterZ(tile);
        int min = Integer.MAX_VALUE;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (!level.isLoaded(new BlockPos(cx + dx, 0, cz + dz))) return UNKNOWN;
                min = Math.min(min,
                    level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, cx + dx, cz + dz) - 1);
            }
        }
        ground[tile] = min;
        return min;
    }

    private int tileCenterX(int tile) {
        return minX() + 1 + (tile % tiles()) * 3;
    }

    private int tileCenterZ(int tile) {
        return minZ() + 1 + (tile / tiles()) * 3;
    }

    /**
     * Advances the flood by at most budget tiles. It returns false only when a draining flood has
     * settled at or below level 0, after clearing its enclosed cells. The level changes only
     * between passes, so each pass paints one consistent surface.
     */
    public boolean tick(ServerLevel level, int budget) {
        // Settled means no pass is running, the last pass painted the current level, and that
        // level equals target.
        if (cursor == 0 && appliedLevel == this.level && this.level == target) {
            if (draining && this.level <= 0) { clearInside(level); return false; }
            // A holdTicks of 0 drains on this very tick; negative values skip the countdown.
            if (!draining && holdTicks >= 0 && --holdTicks <= 0) { drain(); return true; }
            if (level.getGameTime() >= nextInsidePass) {
                spreadInside(level);
                nextInsidePass = level.getGameTime() + 20;
            }
            // While settled, only every 100th call falls through to a full repaint pass, which
            // also recomputes the rim.
            if (++idleTicks < 100) return true;
            idleTicks = 0;
            fullPass = true;
        }

        // The rim is refreshed only between passes, so every tile in one pass is tapered against
        // the same value.
        if (cursor == 0 && (fullPass || rim == Integer.MIN_VALUE)) rim = computeRim(level);

        // budget counts tiles, and each tile covers nine columns over many rows.
        for (int processed = 0; cursor < ground.length && processed < budget; processed++) {
            applyTile(level, cursor++);
        }
        if (cursor >= ground.length) {
            cursor = 0;
            appliedLevel = this.level;
            fullPass = false;
            if (level.getGameTime() >= nextInsidePass) {
                spreadInside(level);
                nextInsidePass = level.getGameTime() + 20;
            }
            // The step comes after the pass so that the next one paints the new level; a partial
            // pass then covers the rows between appliedLevel and level.
            if (this.level < target) {
                this.level = Math.min(target, this.level + riseStep);
            } else if (this.level > target) {
                this.level = Math.max(target, this.level - riseStep);
            }
        }
        return true;
    }

    /**
     * Takes the lowest ground over the ring just outside the square, corners included because i
     * runs from -1 to side. Unloaded columns count as MAX_VALUE, and if none is loaded baseY is
     * used.
     */
    private int computeRim(ServerLevel world) {
        int side = tiles() * 3;
        int min = Integer.MAX_VALUE;
        for (int i = -1; i <= side; i++) {
            min = Math.min(min, columnGround(world, minX() + i, minZ() - 1));
            min = Math.min(min, columnGround(world, minX() + i, minZ() + side));
            min = Math.min(min, columnGround(world, minX() - 1, minZ() + i));
            min = Math.min(min, columnGround(world, minX() + side, minZ() + i));
        }
        return min == Integer.MAX_VALUE ? baseY : min;
    }

    private static int columnGround(ServerLevel world, int x, int z) {
        if (!world.isLoaded(new BlockPos(x, 0, z))) return Integer.MAX_VALUE;
        return world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
    }

    // Water surface in half-blocks; with taper it is capped just above the rim, rising by ring toward the centre.
    private int surfaceAt(int tile, int lvl) {
        // Example without taper: baseY 64 and lvl 3 give 133, which is a full block at y 65 and a
        // half block at y 66.
        int abs = (baseY + 1) * 2 + lvl;
        if (taper && rim != Integer.MIN_VALUE) {
            int tx = tile % tiles() - halfTiles;
            int tz = tile / tiles() - halfTiles;
            // ring is 0 on the outermost tiles and halfTiles on the centre tile, so the cap rises
            // one half-block per ring inward. Example: floor 64 and halfTiles 3 cap edge tiles at
            // 131 (half a block at y 65) and the centre tile at 134.
            int ring = halfTiles - Math.max(Math.abs(tx), Math.abs(tz));
            // The cap never drops below baseY, even when the rim is lower.
            int floor = Math.max(rim, baseY);
            abs = Math.min(abs, (floor + 1) * 2 + 1 + ring);
        }
        return abs;
    }

    private int surface(int tile) {
        return surfaceAt(tile, level);
    }

    /**
     * Fill of block row y in half-blocks, from 0 to 2. It is 0 at or below ground or when ground
     * is unknown; otherwise it is the part of the surface above the bottom of y, clamped.
     */
    private int wanted(ServerLevel world, int tile, int y) {
        int g = ground(world, tile);
        if (g == UNKNOWN || y <= g) return 0;
        return Math.max(0, Math.min(2, surface(tile) - y * 2));
    }

    /**
     * Returns -1 off the grid rather than wrapping into the next row.
     */
    private int neighbour(int tile, int dx, int dz) {
        int tx = (tile % tiles()) + dx;
        int tz = (tile / tiles()) + dz;
        if (tx < 0 || tz < 0 || tx >= tiles() || tz >= tiles()) return -1;
        return tz * tiles() + tx;
    }

    /**
     * Paints the 3x3 columns of one tile: the centre column gets the shaped FLOOD_BLOCK and the
     * other eight get FLOOD_FILLER, each row set to wanted's fill or cleared to air.
     */
    private void applyTile(ServerLevel world, int tile) {
        int g = ground(world, tile);
        // Tiles whose ground lies above the highest possible surface are never written.
        if (g == UNKNOWN || g > baseY + maxRise) return;
        int cx = tileCenterX(tile);
        int cz = tileCenterZ(tile);
        int top = baseY + 1 + maxRise;
        int north = neighbour(tile, 0, -1);
        int south = neighbour(tile, 0, 1);
        int west = neighbour(tile, -1, 0);
        int east = neighbour(tile, 1, 0);

        BlockState centre = ModRegistry.FLOOD_BLOCK.get().defaultBlockState();
        BlockState filler = ModRegistry.FLOOD_FILLER.get().defaultBlockState();

        int yFrom = g + 1;
        int yTo = top;
        // A partial pass rewrites only rows within two blocks of the old and new surface; rows
        // further below or above stay as earlier passes left them.
        if (!fullPass) {
            int lowSurface = surfaceAt(tile, Math.min(level, appliedLevel)) / 2;
            int highSurface = surfaceAt(tile, Math.max(level, appliedLevel)) / 2;
            yFrom = Math.max(yFrom, lowSurface - 2);
            yTo = Math.min(yTo, highSurface + 2);
        }

        for (int y = yFrom; y <= yTo; y++) {
            int h = wanted(world, tile, y);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos pos = new BlockPos(cx + dx, y, cz + dz);
                    BlockState current = world.getBlockState(pos);
                    // A plant is any non-flood block that can be replaced, holds no fluid and has
                    // no collision box, such as grass; the water may overwrite it.
                    boolean plant = !current.isAir()
                        && !(current.getBlock() instanceof AbstractFloodBlock)
                        && current.canBeReplaced()
                        && current.getFluidState().isEmpty()
                        && current.getCollisionShape(world, pos).isEmpty();
                    // Solid blocks and any other blocks are skipped; only air, flood blocks and
                    // plants are written.
                    if (!(current.getBlock() instanceof AbstractFloodBlock) && !current.isAir() && !plant) {
                        continue;
                    }

                    BlockState want;
                    if (h == 0) {
                        want = Blocks.AIR.defaultBlockState();
                    } else if (dx == 0 && dz == 0) {
                        want = centre
                            .setValue(AbstractFloodBlock.LEVEL, h)
                            .setValue(FloodBlock.TOP, h < 2 || wanted(world, tile, y + 1) == 0)
                            .setValue(FloodBlock.NORTH, open(world, north, cx, y, cz - 3, h))
                            .setValue(FloodBlock.SOUTH, open(world, south, cx, y, cz + 3, h))
                            .setValue(FloodBlock.WEST, open(world, west, cx - 3, y, cz, h))
                            .setValue(FloodBlock.EAST, open(world, east, cx + 3, y, cz, h));
                    } else {
                        want = filler.setValue(AbstractFloodBlock.LEVEL, h);
                    }
                    // Where no water is wanted, plants are kept rather than cleared to air.
                    if (plant && h == 0) continue;
                    // Block states are shared per property combination, so a reference compare
                    // skips unchanged cells. Replacing a plant sends full neighbour updates, while
                    // repainting flood or air only notifies clients.
                    if (current != want) world.setBlock(pos, want, plant ? Block.UPDATE_ALL : Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /**
     * Surface in half-blocks over a block column, or UNKNOWN outside the square or over a tile not
     * yet sampled. Example: x = minX+7 falls in tile column 7/3 = 2.
     */
    private int surfaceOver(ServerLevel world, int x, int z) {
        if (!contains(x, z)) return UNKNOWN;
        int tile = ((z - minZ()) / 3) * tiles() + ((x - minX()) / 3);
        if (ground(world, tile) == UNKNOWN) return UNKNOWN;
        return surface(tile);
    }

    /**
     * Whether water passes through a block without filling it. Blocks with either proof tag never
     * let it through; doors, trapdoors, fences, gates, bars and ladders always do; anything else
     * does if it holds no fluid and has no collision.
     */
    private static boolean leaky(ServerLevel world, BlockPos pos, BlockState s) {
        if (s.is(ModTags.DISASTER_PROOF) || s.is(ModTags.WAVE_PROOF)) return false;
        if (s.getBlock() instanceof DoorBlock || s.getBlock() instanceof TrapDoorBlock
            || s.getBlock() instanceof FenceGateBlock || s.getBlock() instanceof FenceBlock
            || s.getBlock() instanceof IronBarsBlock || s.getBlock() instanceof LadderBlock) {
            return true;
        }
        return s.getFluidState().isEmpty() && s.getCollisionShape(world, pos).isEmpty();
    }

    /**
     * Whether spreadInside may write filler here: air, plants, or flood blocks it already tracks
     * in inside; all other flood blocks belong to applyTile.
     */
    private boolean fillable(ServerLevel world, BlockPos pos, BlockState s) {
        if (s.isAir()) return true;
        if (s.getBlock() instanceof AbstractFloodBlock) return inside.contains(pos.asLong());
        return s.canBeReplaced() && s.getFluidState().isEmpty()
            && s.getCollisionShape(world, pos).isEmpty();
    }

    // Spreads water from the outer flood into enclosed spaces below the surface, visiting at most INSIDE_BUDGET cells per pass.
    private void spreadInside(ServerLevel world) {
        // reached collects the cells to fill on this pass, while seen keeps any position from
        // being queued twice across seeding and search.
        LongOpenHashSet reached = new LongOpenHashSet();
        LongOpenHashSet seen = new LongOpenHashSet();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        int visited = 0;

        // Seeds from the outer water: every untracked flood block below the surface offers its
        // side and lower neighbours that are passable and not outer flood.
        for (int tile = 0; tile < ground.length; tile++) {
            // Reads the cache directly, so seeding never samples new tiles.
            int g = ground[tile];
            if (g == UNKNOWN) continue;
            // Highest block row holding any water, since row y is wet while 2y is below the
            // surface; e.g. surface 133 gives 66.
            int topY = (surface(tile) - 1) / 2;
            if (topY <= g) continue;
            int cx = tileCenterX(tile), cz = tileCenterZ(tile);
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = -1; dz <= 1; dz++) {
                    for (int y = g + 1; y <= topY; y++) {
                        BlockPos p = new BlockPos(cx + dx, y, cz + dz);
                        if (!(world.getBlockState(p).getBlock() instanceof AbstractFloodBlock)
                            || inside.contains(p.asLong())) continue;
                        for (Direction d : SPREAD) {
                            BlockPos q = p.relative(d);
                            long k = q.asLong();
                            if (seen.contains(k)) continue;
                            BlockState qs = world.getBlockState(q);
                            if (qs.getBlock() instanceof AbstractFloodBlock && !inside.contains(k)) continue;
                            if (fillable(world, q, qs) || leaky(world, q, qs)) {
                                seen.add(k);
                                queue.add(q);
                            }
                        }
                    }
                }
        }
        // Tracked cells are queued as well, so each pass checks again that they are still below
        // the surface and fillable, and lets them spread further.
        var it = inside.iterator();
        while (it.hasNext()) {
            long k = it.nextLong();
            if (seen.add(k)) queue.add(BlockPos.of(k));
        }

        // Cells at or above the surface, outside the square or unloaded are dropped; leaky cells
        // pass the search on without being filled.
        while (!queue.isEmpty() && visited++ < INSIDE_BUDGET) {
            BlockPos p = queue.poll();
            int surf = surfaceOver(world, p.getX(), p.getZ());
            if (surf == UNKNOWN || p.getY() * 2 >= surf || !world.isLoaded(p)) continue;
            BlockState s = world.getBlockState(p);
            if (s.getBlock() instanceof AbstractFloodBlock && !inside.contains(p.asLong())) continue;
            boolean fill = fillable(world, p, s);
            if (!fill && !leaky(world, p, s)) continue;
            if (fill) reached.add(p.asLong());
            for (Direction d : SPREAD) {
                BlockPos q = p.relative(d);
                if (seen.add(q.asLong())) queue.add(q);
            }
        }
        // cells the budget left unvisited are not known to be cut off: keep them
        LongOpenHashSet unvisited = new LongOpenHashSet();
        for (BlockPos p : queue) unvisited.add(p.asLong());

        BlockState filler = ModRegistry.FLOOD_FILLER.get().defaultBlockState();
        // Tracked cells that were neither reached nor left in the queue are set to air if they
        // still hold flood, and are forgotten either way.
        for (var it2 = inside.iterator(); it2.hasNext(); ) {
            long k = it2.nextLong();
            if (reached.contains(k) || unvisited.contains(k)) continue;
            BlockPos p = BlockPos.of(k);
            if (world.isLoaded(p) && world.getBlockState(p).getBlock() instanceof AbstractFloodBlock)
                world.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            it2.remove();
        }
        for (var it3 = reached.iterator(); it3.hasNext(); ) {
            BlockPos p = BlockPos.of(it3.nextLong());
            // Fill is clamped to 1 or 2 half-blocks; e.g. a surface of 133 over row 66 gives 1.
            int h = Math.max(1, Math.min(2, surfaceOver(world, p.getX(), p.getZ()) - p.getY() * 2));
            BlockState current = world.getBlockState(p);
            BlockState want = filler.setValue(AbstractFloodBlock.LEVEL, h);
            if (current != want) {
                // Only fillable cells reach this set, so any non-air, non-flood block here is a
                // plant.
                boolean plant = !current.isAir() && !(current.getBlock() instanceof AbstractFloodBlock);
                world.setBlock(p, want, plant ? Block.UPDATE_ALL : Block.UPDATE_CLIENTS);
            }
            inside.add(p.asLong());
        }
    }

    /**
     * Sets every tracked cell that still holds flood to air; unloaded cells are dropped from
     * tracking unchanged.
     */
    private void clearInside(ServerLevel world) {
        for (var it = inside.iterator(); it.hasNext(); ) {
            BlockPos p = BlockPos.of(it.nextLong());
            if (world.isLoaded(p) && world.getBlockState(p).getBlock() instanceof AbstractFloodBlock)
                world.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        inside.clear();
    }

    public int insideCells() {
        return inside.size();
    }

    /**
     * Whether the face of the centre block at fill h is open toward the next tile: it is open when
     * that tile's fill at this row is lower. Off the grid it reads the block three columns over,
     * and an unloaded block counts as open.
     */
    private boolean open(ServerLevel world, int neighbour, int nx, int y, int nz, int h) {
        if (neighbour >= 0) return wanted(world, neighbour, y) < h;
        BlockPos pos = new BlockPos(nx, y, nz);
        if (!world.isLoaded(pos)) return true;
        BlockState other = world.getBlockState(pos);
        return !(other.getBlock() instanceof AbstractFloodBlock)
            || other.getValue(AbstractFloodBlock.LEVEL) < h;
    }

    /**
     * cursor, rim and appliedLevel are not stored, so a loaded flood starts with a fresh full
     * pass.
     */
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putInt("id", id);
        t.putInt("cx", centerX);
        t.putInt("cz", centerZ);
        t.putInt("base", baseY);
        t.putInt("rise", maxRise);
        t.putInt("half", halfTiles);
        t.putInt("storm", stormId);
        t.putInt("hold", holdTicks);
        t.putInt("level", level);
        t.putInt("target", target);
        t.putBoolean("draining", draining);
        t.putIntArray("ground", ground);
        t.putInt("format", 2);
        t.putBoolean("taper", taper);
        t.putInt("riseStep", riseStep);
        t.putLongArray("inside", inside.toLongArray());
        return t;
    }

    /**
     * Rebuilds a flood from save's tag; the target set by create is replaced by the stored one.
     */
    public static Flood load(CompoundTag t) {
        Flood f = create(t.getIntOr("id", 0), t.getIntOr("cx", 0), t.getIntOr("cz", 0),
            t.getIntOr("base", 0), t.getIntOr("rise", 0), t.getIntOr("half", 0));
        f.stormId = t.getIntOr("storm", 0);
        f.holdTicks = t.getIntOr("hold", 0);
        f.target = t.getIntOr("target", 0);
        f.draining = t.getBooleanOr("draining", false);
        // Taper stays on when the tag lacks the key.
        f.taper = !t.contains("taper") || t.getBooleanOr("taper", false);
        f.riseStep = Math.max(1, t.getIntOr("riseStep", 0));

        // Only format 2 restores the level, ground cache and enclosed cells; any other tag starts
        // draining at once from level 0 with nothing sampled.
        if (t.getIntOr("format", 0) == 2) {
            f.level = t.getIntOr("level", 0);
            int[] g = t.getIntArray("ground").orElse(new int[0]);
            // A ground array of another size does not fit this grid and is ignored, so the tiles
            // are sampled again.
            if (g.length == f.ground.length) f.ground = g;
            for (long k : t.getLongArray("inside").orElse(new long[0])) f.inside.add(k);
        } else {
            f.drain();
        }
        return f;
    }

    /**
     * Marks unsampled ground, and surfaceOver returns it for columns with no known surface.
     */
    private static final int UNKNOWN = Integer.MIN_VALUE;
}
