// Stand-in for Minecraft's Level: one side's view of a dimension: blocks (shared storage), its entities and block entities, time and weather.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.BlockStorage;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A level: blocks come from a {@link BlockStorage} (which a client mirror may share), while entities and block
 * entities are this level's own. Stand-in internal entry points: {@link #tickEntities()},
 * {@link #tickBlockEntities()}, {@link #setGameTime}/{@link #setDayTime} and {@link #setRainLevel}/
 * {@link #setThunderLevel} (for a client mirror).
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    protected final BlockStorage blocks;
    protected final RandomSource random = RandomSource.create();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private DamageSources damageSources;
    protected long gameTime;
    protected long dayTime;
    protected float rainLevel;
    protected float thunderLevel;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, BlockStorage blocks) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.blocks = blocks;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(name));
    }

    // ---- identity ----

    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return DimensionType.OVERWORLD;
    }

    /** Stand-in internal: the block storage behind this level. */
    public BlockStorage blockStorage() {
        return blocks;
    }

    public RandomSource getRandom() {
        return random;
    }

    public MinecraftServer getServer() {
        return null;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.shared();
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    // ---- height and chunks ----

    public int getMinY() {
        return BlockStorage.MIN_Y;
    }

    public int getMaxY() {
        return BlockStorage.MIN_Y + BlockStorage.HEIGHT - 1;
    }

    public int getHeight() {
        return BlockStorage.HEIGHT;
    }

    public int getSeaLevel() {
        return BlockStorage.SEA_LEVEL;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY());
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < getMinY() || y > getMaxY();
    }

    /** Whether the chunk of the position exists (has been generated). */
    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return blocks.isGenerated(chunkX, chunkZ);
    }

    /** Whether every chunk touching the block rectangle exists. */
    public boolean hasChunksAt(int minX, int minZ, int maxX, int maxZ) {
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++) {
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++) {
                if (!hasChunk(cx, cz)) return false;
            }
        }
        return true;
    }

    /** The chunk (generated if needed). */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        blocks.ensureChunk(chunkX, chunkZ);
        return new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
    }

    /** One above the highest block counted by the heightmap at the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        return blocks.getHeight(type, x, z);
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return Biomes.holder(BlockStorage.biomeAt(pos.getX(), pos.getZ()));
    }

    /** Whether nothing above the position stops sky light. */
    public boolean canSeeSky(BlockPos pos) {
        int top = getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(pos.getX(), pos.getY(), pos.getZ());
        for (int y = pos.getY(); y < top; y++) {
            p.setY(y);
            if (!getBlockState(p).propagatesSkylightDown()) return false;
        }
        return true;
    }

    // ---- blocks ----

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.get(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * Puts the state at the position: keeps this level's block entity in step (created for an EntityBlock, dropped
     * when the block changes), calls the old block's removal (when the block changes) and, on the server, the new
     * state's onPlace. False if nothing changed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockPos at = pos.immutable();
        BlockState old = blocks.set(at.getX(), at.getY(), at.getZ(), state);
        if (old == null || old == state) return false;
        syncBlockEntity(at, state);
        if (!clientSide && old.getBlock() != state.getBlock() && this instanceof net.minecraft.server.level.ServerLevel sl) {
            old.affectNeighborsAfterRemoval(sl, at, false);
        }
        if (!clientSide) state.onPlace(this, at, old, false);
        return true;
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        return setBlock(pos, state, flags);
    }

    /** Replaces the block with its fluid's block (air if none). */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return destroyBlock(pos, dropBlock, null);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker) {
        return destroyBlock(pos, dropBlock, breaker, 512);
    }

    /**
     * Breaks the block: it becomes its fluid (or air); with {@code dropBlock} (and the blockDrops rule on) its drops
     * appear as item entities at the block.
     */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        FluidState fluid = state.getFluidState();
        if (dropBlock && !clientSide && dropsEnabled()) {
            for (ItemStack stack : state.getBlock().getDrops(state)) {
                popResource(pos, stack);
            }
        }
        return setBlock(pos, fluid.createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
    }

    /** Whether block drops are on (the server's blockDrops rule). */
    protected boolean dropsEnabled() {
        return true;
    }

    /** Drops an item entity near the centre of the block, with a small random offset and toss. */
    public void popResource(BlockPos pos, ItemStack stack) {
        if (stack.isEmpty() || clientSide) return;
        double x = pos.getX() + 0.5 + (random.nextDouble() - 0.5) * 0.5;
        double y = pos.getY() + 0.5 + (random.nextDouble() - 0.5) * 0.5 - 0.125;
        double z = pos.getZ() + 0.5 + (random.nextDouble() - 0.5) * 0.5;
        ItemEntity item = new ItemEntity(this, x, y, z, stack);
        item.setDefaultPickUpDelay();
        addFreshEntity(item);
    }

    /** A scheduled block tick; only the server level runs them. */
    public void scheduleTick(BlockPos pos, Block block, int delay) {
    }

    // ---- block entities ----

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos.asLong());
        if (be == null) {
            BlockState state = getBlockState(pos);
            if (state.hasBlockEntity()) be = syncBlockEntity(pos.immutable(), state);
        }
        return be;
    }

    private BlockEntity syncBlockEntity(BlockPos pos, BlockState state) {
        long key = pos.asLong();
        BlockEntity be = blockEntities.get(key);
        if (be != null) {
            if (state.hasBlockEntity() && be.getType().isValid(state)) {
                be.setBlockState(state);
                return be;
            }
            be.setRemoved();
            blockEntities.remove(key);
            be = null;
        }
        if (state.getBlock() instanceof EntityBlock eb) {
            be = eb.newBlockEntity(pos, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(key, be);
            }
        }
        return be;
    }

    /** Stand-in internal: this level's block entities. */
    public List<BlockEntity> blockEntityList() {
        return new ArrayList<>(blockEntities.values());
    }

    /**
     * Stand-in internal: brings this level's block entities in line with the storage (a client mirror sees blocks the
     * server set), then runs each one's ticker for this side, as the block's getTicker gives it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        LongSet positions = blocks.blockEntityPositions();
        blockEntities.entrySet().removeIf(e -> {
            if (!positions.contains(e.getKey().longValue())) {
                e.getValue().setRemoved();
                return true;
            }
            return false;
        });
        for (long key : positions) {
            BlockPos pos = BlockPos.of(key);
            BlockEntity be = blockEntities.get(key);
            BlockState state = getBlockState(pos);
            if (be == null || be.getBlockState() != state) syncBlockEntity(pos, state);
        }
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved()) continue;
            BlockState state = be.getBlockState();
            BlockEntityTicker ticker = state.getTicker(this, (BlockEntityType) be.getType());
            if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
        }
    }

    // ---- entities ----

    /** Adds an entity (which already knows this level). */
    public boolean addFreshEntity(Entity entity) {
        if (entity == null || entity.isRemoved() || entitiesById.containsKey(entity.getId())) return false;
        entities.add(entity);
        entitiesById.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        return true;
    }

    /** Stand-in internal: ticks every entity not removed, then forgets the removed ones. */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
        }
        removeRemovedEntities();
    }

    /** Stand-in internal: drops removed entities from the lists. */
    public void removeRemovedEntities() {
        entities.removeIf(e -> {
            if (!e.isRemoved()) return false;
            entitiesById.remove(e.getId());
            entitiesByUuid.remove(e.getUUID());
            return true;
        });
    }

    /** Every entity of this level, in the order added. */
    public Iterable<Entity> getAllEntities() {
        return Collections.unmodifiableList(new ArrayList<>(entities));
    }

    public Entity getEntity(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    public Entity getEntity(UUID uuid) {
        Entity e = entitiesByUuid.get(uuid);
        return e == null || e.isRemoved() ? null : e;
    }

    /** Entities (not {@code except}) whose box touches the area and that pass the test. */
    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e == except || e.isRemoved()) continue;
            if (e.getBoundingBox().intersects(area) && (predicate == null || predicate.test(e))) out.add(e);
        }
        return out;
    }

    public List<Entity> getEntities(Entity except, AABB area) {
        return getEntities(except, area, e -> true);
    }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB area,
            Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e.isRemoved() || !e.getBoundingBox().intersects(area)) continue;
            T t = test.tryCast(e);
            if (t != null && predicate.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e.isRemoved() || !type.isInstance(e) || !e.getBoundingBox().intersects(area)) continue;
            T t = type.cast(e);
            if (predicate == null || predicate.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, e -> true);
    }

    /** The players in this level. */
    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    /** The nearest player within the distance (any distance if negative), spectators left out. */
    public Player getNearestPlayer(double x, double y, double z, double maxDistance, boolean creativeOnlyExcluded) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : players()) {
            if (p.isSpectator() || (creativeOnlyExcluded && p.isCreative())) continue;
            double d = p.distanceToSqr(x, y, z);
            if ((maxDistance < 0 || d < maxDistance * maxDistance) && d < bestD) {
                bestD = d;
                best = p;
            }
        }
        return best;
    }

    public Player getNearestPlayer(Entity entity, double maxDistance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), maxDistance, false);
    }

    // ---- time and weather ----

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    /** The overworld's clock (day time), in ticks. */
    public long getOverworldClockTime() {
        return dayTime;
    }

    /** Stand-in internal: sets the game time (a client mirror copies the server's). */
    public void setGameTime(long time) {
        this.gameTime = time;
    }

    /** Stand-in internal: sets the day time. */
    public void setDayTime(long time) {
        this.dayTime = time;
    }

    public float getRainLevel(float partialTick) {
        return rainLevel;
    }

    public float getThunderLevel(float partialTick) {
        return thunderLevel * rainLevel;
    }

    public boolean isRaining() {
        return getRainLevel(1.0F) > 0.2F;
    }

    public boolean isThundering() {
        return getThunderLevel(1.0F) > 0.9F;
    }

    /** Stand-in internal: the rain strength 0..1 (the server eases it toward its weather flag). */
    public void setRainLevel(float level) {
        this.rainLevel = Math.max(0, Math.min(1, level));
    }

    public void setThunderLevel(float level) {
        this.thunderLevel = Math.max(0, Math.min(1, level));
    }

    // ---- effects (nothing is drawn or heard here) ----

    public void levelEvent(int type, BlockPos pos, int data) {
    }

    public void levelEvent(Entity source, int type, BlockPos pos, int data) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
            float pitch) {
    }

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
            float pitch, boolean distanceDelay) {
    }

    // ---- explosions ----

    /**
     * A blast: unless {@code NONE}, blocks whose blast resistance the falling-off power beats are broken (dropping
     * sometimes); entities within twice the radius that don't ignore it are hurt and pushed away from the centre.
     */
    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire,
            ExplosionInteraction interaction) {
        Vec3 center = new Vec3(x, y, z);
        Explosion explosion = new Explosion(this, source, center, radius, fire, interaction);
        if (clientSide) return explosion;
        if (explosion.breaksBlocks()) {
            int r = (int) Math.ceil(radius);
            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                        if (d > radius) continue;
                        p.set((int) Math.floor(x) + dx, (int) Math.floor(y) + dy, (int) Math.floor(z) + dz);
                        BlockState s = getBlockState(p);
                        if (s.isAir() || s.getDestroySpeed(this, p) < 0) continue;
                        double power = radius * (0.7 + random.nextDouble() * 0.6) - d * 0.75;
                        double cost = (s.getBlock().getExplosionResistance() + 0.3) * 0.3 * Math.max(1.0, d);
                        if (power > cost) destroyBlock(p.immutable(), random.nextFloat() < 1.0F / radius, source);
                    }
                }
            }
        }
        double reach = radius * 2.0;
        AABB area = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        for (Entity e : getEntities(source, area)) {
            if (e.ignoreExplosion(explosion)) continue;
            double dist = Math.sqrt(e.distanceToSqr(center)) / reach;
            if (dist > 1.0) continue;
            double dx = e.getX() - x;
            double dy = e.getEyeY() - y;
            double dz = e.getZ() - z;
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            double impact = 1.0 - dist;
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            e.hurt(damageSources().explosion(source, source), damage);
            if (len > 1.0E-4) {
                Vec3 v = e.getDeltaMovement();
                e.setDeltaMovement(v.x + dx / len * impact, v.y + dy / len * impact, v.z + dz / len * impact);
            }
        }
        return explosion;
    }

    /** What an explosion may break. */
    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }
}
