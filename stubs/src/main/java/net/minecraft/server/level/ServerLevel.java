// Stand-in for Minecraft's ServerLevel: the server's overworld: ticking, chunks in view, weather, saved data, particles (no-op).
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.BlockStorage;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelData;

/**
 * The server side of a dimension. Stand-in internal entry points: {@link #tick()} (weather, time, scheduled block
 * ticks, block entities, entities), {@link #ensureChunksAround} and {@link #drainNewChunks()} for the host's chunk
 * loading and ChunkEvent.Load.
 */
public class ServerLevel extends Level {
    /** Chunks within this many (chessboard) chunks of a player tick entities. */
    public static final int SIMULATION_DISTANCE = 10;

    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage;
    private final LongOpenHashSet forcedChunks = new LongOpenHashSet();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private LevelData.RespawnData respawnData = new LevelData.RespawnData(Level.OVERWORLD, new BlockPos(0, 65, 0), 0, 0);

    private record ScheduledTick(BlockPos pos, Block block, long due) {
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, BlockStorage blocks, long seed) {
        super(dimension, false, blocks);
        this.server = server;
        this.seed = seed;
        this.random.setSeed(seed);
        Path world = server == null ? null : server.getWorldPath();
        this.dataStorage = new DimensionDataStorage(world == null ? null : world.resolve("data"));
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public long getSeed() {
        return seed;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public GameRules getGameRules() {
        return server.getGameRules();
    }

    @Override
    protected boolean dropsEnabled() {
        return getGameRules().get(GameRules.BLOCK_DROPS);
    }

    /** The world's rain and thunder flags. */
    public WeatherData getWeatherData() {
        return server.getWeatherData();
    }

    public LevelData.RespawnData getRespawnData() {
        return respawnData;
    }

    public void setRespawnData(LevelData.RespawnData data) {
        this.respawnData = data;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    /** Every entity the test accepts and the predicate passes. */
    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e.isRemoved()) continue;
            T t = test.tryCast(e);
            if (t != null && predicate.test(t)) out.add(t);
        }
        return out;
    }

    // ---- chunks ----

    /** Keeps the chunk loaded (and generates it) while forced; true if that changed anything. */
    public boolean setChunkForced(int chunkX, int chunkZ, boolean forced) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        if (forced) {
            getChunk(chunkX, chunkZ);
            return forcedChunks.add(key);
        }
        return forcedChunks.remove(key);
    }

    /**
     * Whether entities tick at the position: its chunk exists and is forced, or lies within the simulation distance
     * of a player (or there is no player at all, as in a game-test run).
     */
    public boolean isPositionEntityTicking(BlockPos pos) {
        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;
        if (!hasChunk(cx, cz)) return false;
        if (forcedChunks.contains(ChunkPos.asLong(cx, cz))) return true;
        List<ServerPlayer> ps = players();
        if (ps.isEmpty()) return true;
        for (ServerPlayer p : ps) {
            int pcx = p.getBlockX() >> 4;
            int pcz = p.getBlockZ() >> 4;
            if (Math.max(Math.abs(pcx - cx), Math.abs(pcz - cz)) <= SIMULATION_DISTANCE) return true;
        }
        return false;
    }

    /** Stand-in internal: generates every chunk within the radius (in chunks) of the block column. */
    public void ensureChunksAround(int blockX, int blockZ, int radiusChunks) {
        int cx = blockX >> 4;
        int cz = blockZ >> 4;
        for (int dx = -radiusChunks; dx <= radiusChunks; dx++) {
            for (int dz = -radiusChunks; dz <= radiusChunks; dz++) {
                blocks.ensureChunk(cx + dx, cz + dz);
            }
        }
    }

    /** Stand-in internal: chunks generated since the last call (for ChunkEvent.Load with isNewChunk true). */
    public List<ChunkPos> drainNewChunks() {
        return blocks.drainNewChunks();
    }

    // ---- ticks ----

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        BlockPos at = pos.immutable();
        for (ScheduledTick t : scheduledTicks) {
            if (t.block() == block && t.pos().equals(at)) return; // one pending tick per block, as vanilla
        }
        scheduledTicks.add(new ScheduledTick(at, block, gameTime + Math.max(1, delay)));
    }

    /** Stand-in internal: one server tick of this level. */
    public void tick() {
        if (dimension() == Level.OVERWORLD && getGameRules().get(GameRules.ADVANCE_WEATHER)) {
            getWeatherData().tick(random);
        }
        WeatherData w = getWeatherData();
        setThunderLevel(thunderLevel + (w.isThundering() ? 0.01F : -0.01F));
        setRainLevel(rainLevel + (w.isRaining() ? 0.01F : -0.01F));
        gameTime++;
        if (getGameRules().get(GameRules.ADVANCE_TIME)) dayTime++;
        runScheduledTicks();
        tickBlockEntities();
        tickEntities();
    }

    /** Stand-in internal: the pending block ticks, for level.dat. */
    public net.minecraft.nbt.ListTag saveScheduledTicks() {
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (ScheduledTick t : scheduledTicks) {
            net.minecraft.nbt.CompoundTag c = new net.minecraft.nbt.CompoundTag();
            c.putLong("pos", t.pos().asLong());
            c.putString("block", String.valueOf(net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(t.block())));
            c.putLong("delay", Math.max(1, t.due() - gameTime));
            list.add(c);
        }
        return list;
    }

    /** Stand-in internal: restores pending block ticks saved by {@link #saveScheduledTicks()}. */
    public void loadScheduledTicks(net.minecraft.nbt.ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            net.minecraft.nbt.CompoundTag c = list.getCompoundOrEmpty(i);
            Block block = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getValue(
                    net.minecraft.resources.Identifier.parse(c.getStringOr("block", "minecraft:air")));
            if (block == null) continue;
            scheduledTicks.add(new ScheduledTick(BlockPos.of(c.getLongOr("pos", 0L)), block,
                    gameTime + c.getLongOr("delay", 1L)));
        }
    }

    private void runScheduledTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
            ScheduledTick t = it.next();
            if (t.due() <= gameTime) {
                due.add(t);
                it.remove();
            }
        }
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos());
            if (state.is(t.block())) state.tick(this, t.pos(), random);
        }
    }

    // ---- effects (nothing is drawn here) ----

    /** Particles for the players around; nothing is drawn here. Returns how many would be sent. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        return count;
    }

    public <T extends ParticleOptions> int sendParticles(T particle, boolean overrideLimiter, boolean alwaysShow,
            double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return count;
    }

    /** Particles for one player; nothing is drawn here. True if the player is in this level. */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean overrideLimiter,
            boolean alwaysShow, double x, double y, double z, int count, double dx, double dy, double dz,
            double speed) {
        return player.level() == this;
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().identifier() + "]";
    }
}
