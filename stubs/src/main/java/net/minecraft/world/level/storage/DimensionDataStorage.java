// Stand-in for Minecraft's DimensionDataStorage: a level's saved data, loaded from and saved to files through codecs.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Saved data by type. {@link #computeIfAbsent} hands back the same object every time: loaded through the type's
 * codec from {@code <dir>/<namespace>/<path>.dat} if that file exists, else made fresh. {@link #saveAll} encodes
 * dirty data through the codec and writes it there. With no folder (null) nothing is read or written.
 */
public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    private Path file(SavedDataType<?> type) {
        return dataFolder.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".dat");
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T existing = (T) cache.get(type);
        if (existing != null) return existing;
        T loaded = read(type);
        if (loaded == null) {
            loaded = type.constructor().get();
            loaded.setDirty();
        }
        cache.put(type, loaded);
        return loaded;
    }

    /** The data if already loaded or on disk, else null. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        T existing = (T) cache.get(type);
        if (existing != null) return existing;
        T loaded = read(type);
        if (loaded != null) cache.put(type, loaded);
        return loaded;
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) {
        cache.put(type, data);
        data.setDirty();
    }

    private <T extends SavedData> T read(SavedDataType<T> type) {
        if (dataFolder == null) return null;
        Path f = file(type);
        if (!Files.isRegularFile(f)) return null;
        try {
            CompoundTag root = NbtIo.readCompressed(f);
            Tag data = root.get("data");
            if (data == null) return null;
            T value = type.codec().parse(NbtOps.INSTANCE, data).getOrThrow();
            value.setDirty(false);
            return value;
        } catch (IOException e) {
            throw new UncheckedIOException("Can't read saved data " + f, e);
        }
    }

    /** Encodes every dirty entry through its codec and writes it to its file. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void saveAll() {
        if (dataFolder == null) return;
        for (Map.Entry<SavedDataType<?>, SavedData> e : cache.entrySet()) {
            SavedData data = e.getValue();
            if (!data.isDirty()) continue;
            SavedDataType type = e.getKey();
            Tag encoded = (Tag) type.codec().encodeStart(NbtOps.INSTANCE, data).getOrThrow();
            CompoundTag root = new CompoundTag();
            root.put("data", encoded);
            Path f = file(type);
            try {
                Files.createDirectories(f.getParent());
                NbtIo.writeCompressed(root, f);
            } catch (IOException ex) {
                throw new UncheckedIOException("Can't write saved data " + f, ex);
            }
            data.setDirty(false);
        }
    }
}
