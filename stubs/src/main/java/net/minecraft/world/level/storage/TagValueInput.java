// Stand-in for Minecraft's TagValueInput: a ValueInput reading a CompoundTag.
package net.minecraft.world.level.storage;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/** Reads values from a compound tag. */
public final class TagValueInput implements ValueInput {
    private final CompoundTag tag;

    private TagValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    /** An input over the tag. */
    public static ValueInput create(CompoundTag tag) {
        return new TagValueInput(tag == null ? new CompoundTag() : tag);
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return tag.getIntOr(key, fallback);
    }

    @Override
    public long getLongOr(String key, long fallback) {
        return tag.getLongOr(key, fallback);
    }

    @Override
    public float getFloatOr(String key, float fallback) {
        return tag.getFloatOr(key, fallback);
    }

    @Override
    public double getDoubleOr(String key, double fallback) {
        return tag.getDoubleOr(key, fallback);
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.getBooleanOr(key, fallback);
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return tag.getStringOr(key, fallback);
    }

    @Override
    public Optional<String> getString(String key) {
        return tag.contains(key) ? Optional.of(tag.getStringOr(key, "")) : Optional.empty();
    }

    @Override
    public Optional<Integer> getInt(String key) {
        return tag.contains(key) ? Optional.of(tag.getIntOr(key, 0)) : Optional.empty();
    }

    @Override
    public Optional<ValueInput> child(String key) {
        return tag.contains(key) ? Optional.of(new TagValueInput(tag.getCompoundOrEmpty(key))) : Optional.empty();
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return new TagValueInput(tag.getCompoundOrEmpty(key));
    }
}
