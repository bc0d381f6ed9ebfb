// Stand-in for Minecraft's AttributeMap: a living entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

import org.jetbrains.annotations.Nullable;

/** The attributes an entity has (keyed by the attribute itself, so any holder of it finds it). */
public class AttributeMap {
    /**
     * Keyed by attribute value, unlike Minecraft's AttributeMap, which keys by holder.
     */
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();

    /** Stand-in internal: gives the entity this attribute with that base value. */
    public AttributeInstance add(Holder<Attribute> attribute, double baseValue) {
        AttributeInstance instance = attributes.computeIfAbsent(attribute.value(), a -> new AttributeInstance(attribute));
        instance.setBaseValue(baseValue);
        return instance;
    }

    public AttributeInstance add(Holder<Attribute> attribute) {
        return add(attribute, attribute.value().getDefaultValue());
    }

    @Nullable
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return attributes.get(attribute.value());
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value());
        return instance.getValue();
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value());
        return instance.getBaseValue();
    }

    /** Stand-in internal: takes every attribute's base and modifiers from another map (client copy). */
    public void assignFrom(AttributeMap other) {
        for (AttributeInstance theirs : other.attributes.values()) {
            AttributeInstance mine = add(theirs.getAttribute(), theirs.getBaseValue());
            mine.replaceFrom(theirs);
        }
    }
}
