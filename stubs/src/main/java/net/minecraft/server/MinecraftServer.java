// Stand-in for Minecraft's MinecraftServer: the singleplayer server: overworld, players, game rules, weather, saving.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.BlockStorage;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.level.storage.LevelData;

/**
 * The server. Stand-in internal: {@code new MinecraftServer(worldDir, seed)} creates the overworld over the flat
 * generator, or loads it (blocks, time, weather, seed) from {@code worldDir} if it was saved there
 * ({@code level.dat}, {@code blocks.dat}, {@code data/}); a null folder keeps everything in memory.
 * {@link #tickServer()} ticks the levels, {@link #saveAll()} writes the world.
 */
public class MinecraftServer {
    private final Path worldPath;
    private final long seed;
    private final BlockStorage overworldBlocks = new BlockStorage();
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final WeatherData weatherData = new WeatherData();
    private NameAndId singleplayerOwner;
    private int tickCount;

    public MinecraftServer(Path worldPath, long seed) {
        this.worldPath = worldPath;
        CompoundTag levelDat = readLevelDat();
        this.seed = levelDat != null && levelDat.contains("seed") ? levelDat.getLongOr("seed", seed) : seed;
        if (worldPath != null) overworldBlocks.load(worldPath.resolve("blocks.dat"));
        overworldBlocks.drainNewChunks();
        this.overworld = new ServerLevel(this, Level.OVERWORLD, overworldBlocks, this.seed);
        if (levelDat != null) {
            overworld.setGameTime(levelDat.getLongOr("game_time", 0L));
            overworld.setDayTime(levelDat.getLongOr("day_time", 0L));
            weatherData.load(levelDat.getCompoundOrEmpty("weather"));
            weatherData.setDirty(false);
            overworld.setRainLevel(weatherData.isRaining() ? 1 : 0);
            overworld.setThunderLevel(weatherData.isThundering() ? 1 : 0);
            overworld.setRespawnData(new LevelData.RespawnData(Level.OVERWORLD,
                    BlockPos.of(levelDat.getLongOr("spawn", new BlockPos(0, 65, 0).asLong())), 0, 0));
            overworld.loadScheduledTicks(levelDat.getListOrEmpty("block_ticks"));
        }
    }

    private CompoundTag readLevelDat() {
        if (worldPath == null) return null;
        Path f = worldPath.resolve("level.dat");
        if (!Files.isRegularFile(f)) return null;
        try {
            return NbtIo.readCompressed(f);
        } catch (IOException e) {
            throw new UncheckedIOException("Can't read " + f, e);
        }
    }

    /** The world folder (null when in memory). */
    public Path getWorldPath() {
        return worldPath;
    }

    public long getSeed() {
        return seed;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return dimension == Level.OVERWORLD ? overworld : null;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.shared();
    }

    public WeatherData getWeatherData() {
        return weatherData;
    }

    /** Clear for {@code clearTime} ticks, or rain (and thunder) for {@code weatherTime} ticks. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        weatherData.setClearWeatherTime(clearTime);
        weatherData.setRainTime(weatherTime);
        weatherData.setThunderTime(weatherTime);
        weatherData.setRaining(raining);
        weatherData.setThundering(thundering);
    }

    public boolean isDedicatedServer() {
        return false;
    }

    public boolean isSingleplayerOwner(NameAndId profile) {
        return singleplayerOwner != null && profile != null && singleplayerOwner.id().equals(profile.id());
    }

    /** Stand-in internal: the player who hosts this singleplayer game. */
    public void setSingleplayerOwner(NameAndId profile) {
        this.singleplayerOwner = profile;
    }

    /** Stand-in internal: one server tick: every level ticks. */
    public void tickServer() {
        tickServer(l -> { }, l -> { });
    }

    /** Stand-in internal: one server tick, calling {@code before}/{@code after} around each level's tick (events). */
    public void tickServer(Consumer<ServerLevel> before, Consumer<ServerLevel> after) {
        tickCount++;
        for (ServerLevel level : getAllLevels()) {
            before.accept(level);
            level.tick();
            after.accept(level);
        }
    }

    /** Stand-in internal: writes level.dat, the blocks and the saved data (nothing without a folder). */
    public void saveAll() {
        if (worldPath == null) return;
        try {
            Files.createDirectories(worldPath);
            CompoundTag t = new CompoundTag();
            t.putLong("seed", seed);
            t.putLong("game_time", overworld.getGameTime());
            t.putLong("day_time", overworld.getDayTime());
            t.put("weather", weatherData.save());
            t.putLong("spawn", overworld.getRespawnData().pos().asLong());
            t.put("block_ticks", overworld.saveScheduledTicks());
            NbtIo.writeCompressed(t, worldPath.resolve("level.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException("Can't write level.dat in " + worldPath, e);
        }
        overworldBlocks.save(worldPath.resolve("blocks.dat"));
        for (ServerLevel level : getAllLevels()) level.getDataStorage().saveAll();
    }
}
