// Stand-in for Minecraft's ListTag: an ordered list of NBT tags with typed, defaulting getters.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** A list of tags (the stand-in does not insist they share a type). */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;

    public ListTag() {
        this.list = new ArrayList<>();
    }

    public ListTag(List<Tag> tags) {
        this.list = new ArrayList<>(tags);
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    /** Type id of the elements (of the first one; END for an empty list). */
    public byte identifyRawElementType() {
        return list.isEmpty() ? TAG_END : list.get(0).getId();
    }

    @Override
    public Tag get(int i) {
        return list.get(i);
    }

    @Override
    public Tag set(int i, Tag t) {
        return list.set(i, java.util.Objects.requireNonNull(t));
    }

    @Override
    public void add(int i, Tag t) {
        list.add(i, java.util.Objects.requireNonNull(t));
    }

    @Override
    public Tag remove(int i) {
        return list.remove(i);
    }

    @Override
    public int size() {
        return list.size();
    }

    private Optional<Tag> at(int i) {
        return i >= 0 && i < list.size() ? Optional.of(list.get(i)) : Optional.empty();
    }

    public Optional<CompoundTag> getCompound(int i) {
        return at(i).flatMap(Tag::asCompound);
    }

    public CompoundTag getCompoundOrEmpty(int i) {
        return getCompound(i).orElseGet(CompoundTag::new);
    }

    public Optional<ListTag> getList(int i) {
        return at(i).flatMap(Tag::asList);
    }

    public ListTag getListOrEmpty(int i) {
        return getList(i).orElseGet(ListTag::new);
    }

    public Optional<Integer> getInt(int i) {
        return at(i).flatMap(Tag::asInt);
    }

    public int getIntOr(int i, int def) {
        return getInt(i).orElse(def);
    }

    public Optional<Long> getLong(int i) {
        return at(i).flatMap(Tag::asLong);
    }

    public long getLongOr(int i, long def) {
        return getLong(i).orElse(def);
    }

    public Optional<Float> getFloat(int i) {
        return at(i).flatMap(Tag::asFloat);
    }

    public float getFloatOr(int i, float def) {
        return getFloat(i).orElse(def);
    }

    public Optional<Double> getDouble(int i) {
        return at(i).flatMap(Tag::asDouble);
    }

    public double getDoubleOr(int i, double def) {
        return getDouble(i).orElse(def);
    }

    public Optional<String> getString(int i) {
        return at(i).flatMap(Tag::asString);
    }

    public String getStringOr(int i, String def) {
        return getString(i).orElse(def);
    }

    @Override
    public Optional<ListTag> asList() {
        return Optional.of(this);
    }

    @Override
    public ListTag copy() {
        ListTag c = new ListTag();
        for (Tag t : list) c.list.add(t.copy());
        return c;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(identifyRawElementType());
        out.writeInt(list.size());
        for (Tag t : list) {
            if (t.getId() != identifyRawElementType()) {
                throw new IOException("Mixed tag types in a list: " + t.getId() + " vs " + identifyRawElementType());
            }
            t.write(out);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag && ((ListTag) o).list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) sb.append(i == 0 ? "" : ",").append(list.get(i));
        return sb.append(']').toString();
    }
}
