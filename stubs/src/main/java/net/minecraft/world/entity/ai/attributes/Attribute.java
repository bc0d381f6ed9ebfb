// Stand-in for Minecraft's Attribute: a named numeric property of living entities with a default value.
package net.minecraft.world.entity.ai.attributes;

/** A kind of attribute (max health, movement speed…): its description id and default value. */
public class Attribute {
    private final double defaultValue;
    private final String descriptionId;

    protected Attribute(String descriptionId, double defaultValue) {
        this.defaultValue = defaultValue;
        this.descriptionId = descriptionId;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    /** Brings a computed value into the attribute's range (no range here). */
    public double sanitizeValue(double value) {
        return value;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
