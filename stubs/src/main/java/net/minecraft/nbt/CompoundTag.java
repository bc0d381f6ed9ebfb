// Stand-in for Minecraft's CompoundTag: a string-keyed map of NBT tags with typed put/get and defaults.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.mojang.serialization.Codec;

/**
 * Named tags. Typed getters return Optional (empty when absent or of another kind; numbers convert), the
 * {@code getXOr} forms take a default. {@link #CODEC} is the identity codec used by saved data.
 */
public final class CompoundTag implements Tag {
    /** Encodes a compound to itself (a copy) and decodes only compounds. */
    public static final Codec<CompoundTag> CODEC = Codec.of(
            CompoundTag::copy,
            tag -> tag.asCompound().map(CompoundTag::copy)
                    .orElseThrow(() -> new IllegalArgumentException("Not a compound tag: " + tag)));

    private final Map<String, Tag> tags;

    public CompoundTag() {
        // Keeps insertion order, unlike the game's CompoundTag, whose HashMap gives keySet, write
        // and toString no set order.
        this.tags = new LinkedHashMap<>();
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Tag put(String key, Tag value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public void putByte(String key, byte v) {
        put(key, ByteTag.valueOf(v));
    }

    public void putShort(String key, short v) {
        put(key, ShortTag.valueOf(v));
    }

    public void putInt(String key, int v) {
        put(key, IntTag.valueOf(v));
    }

    public void putLong(String key, long v) {
        put(key, LongTag.valueOf(v));
    }

    public void putFloat(String key, float v) {
        put(key, FloatTag.valueOf(v));
    }

    public void putDouble(String key, double v) {
        put(key, DoubleTag.valueOf(v));
    }

    public void putBoolean(String key, boolean v) {
        put(key, ByteTag.valueOf(v));
    }

    public void putString(String key, String v) {
        put(key, StringTag.valueOf(v));
    }

    public void putIntArray(String key, int[] v) {
        put(key, new IntArrayTag(v));
    }

    public void putLongArray(String key, long[] v) {
        put(key, new LongArrayTag(v));
    }

    /** Encodes the value with the codec and stores the result under the key. */
    public <T> void store(String key, Codec<T> codec, T value) {
        put(key, codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow());
    }

    /** Decodes the tag under the key with the codec; empty when absent or undecodable. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag t = tags.get(key);
        return t == null ? Optional.empty() : codec.parse(NbtOps.INSTANCE, t).result();
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Tag remove(String key) {
        return tags.remove(key);
    }

    public Set<String> keySet() {
        // A read-only view here, while the game returns the map's live key set, so removing
        // through it changes the compound there but throws UnsupportedOperationException here.
        return Collections.unmodifiableSet(tags.keySet());
    }

    public Set<Map.Entry<String, Tag>> entrySet() {
        // Read-only as well, unlike the game's entrySet, which is the live view of the map.
        return Collections.unmodifiableSet(tags.entrySet());
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    private Optional<Tag> opt(String key) {
        return Optional.ofNullable(tags.get(key));
    }

    public Optional<Integer> getInt(String key) {
        return opt(key).flatMap(Tag::asInt);
    }

    public int getIntOr(String key, int def) {
        return getInt(key).orElse(def);
    }

    public Optional<Long> getLong(String key) {
        return opt(key).flatMap(Tag::asLong);
    }

    public long getLongOr(String key, long def) {
        return getLong(key).orElse(def);
    }

    public Optional<Float> getFloat(String key) {
        return opt(key).flatMap(Tag::asFloat);
    }

    public float getFloatOr(String key, float def) {
        return getFloat(key).orElse(def);
    }

    public Optional<Double> getDouble(String key) {
        return opt(key).flatMap(Tag::asDouble);
    }

    public double getDoubleOr(String key, double def) {
        return getDouble(key).orElse(def);
    }

    public Optional<Boolean> getBoolean(String key) {
        return opt(key).flatMap(Tag::asBoolean);
    }

    public boolean getBooleanOr(String key, boolean def) {
        return getBoolean(key).orElse(def);
    }

    public Optional<String> getString(String key) {
        return opt(key).flatMap(Tag::asString);
    }

    public String getStringOr(String key, String def) {
        return getString(key).orElse(def);
    }

    public Optional<int[]> getIntArray(String key) {
        Tag t = tags.get(key);
        return t instanceof IntArrayTag ? Optional.of(((IntArrayTag) t).getAsArray()) : Optional.empty();
    }

    public Optional<long[]> getLongArray(String key) {
        Tag t = tags.get(key);
        return t instanceof LongArrayTag ? Optional.of(((LongArrayTag) t).getAsArray()) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(String key) {
        return opt(key).flatMap(Tag::asCompound);
    }

    /** The compound under the key (the stored one, so edits show), or a new empty one. */
    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    public Optional<ListTag> getList(String key) {
        return opt(key).flatMap(Tag::asList);
    }

    public ListTag getListOrEmpty(String key) {
        return getList(key).orElseGet(ListTag::new);
    }

    /** Copies the other compound's entries into this one, merging nested compounds. */
    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            Tag mine = tags.get(e.getKey());
            if (e.getValue() instanceof CompoundTag && mine instanceof CompoundTag) {
                ((CompoundTag) mine).merge((CompoundTag) e.getValue());
            } else {
                tags.put(e.getKey(), e.getValue().copy());
            }
        }
        return this;
    }

    @Override
    public Optional<CompoundTag> asCompound() {
        return Optional.of(this);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag c = new CompoundTag();
        for (Map.Entry<String, Tag> e : tags.entrySet()) c.tags.put(e.getKey(), e.getValue().copy());
        return c;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag && ((CompoundTag) o).tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            // Keys go out unquoted, unlike the game's text form, which quotes any key with
            // characters other than letters, digits and ._+-.
            sb.append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
