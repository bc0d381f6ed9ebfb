// Stand-in for Minecraft's AttributeModifier: an id'd change to an attribute's value by one of three operations.
package net.minecraft.world.entity.ai.attributes;

import java.util.Locale;

import net.minecraft.resources.Identifier;

/** A change to an attribute: add to the base, add a multiple of the base, or multiply the total. */
public record AttributeModifier(Identifier id, double amount, Operation operation) {
    public boolean is(Identifier other) {
        return id.equals(other);
    }

    /** How a modifier's amount enters the value (applied in this order). */
    public enum Operation {
        /** value += amount (to the base). */
        ADD_VALUE,
        /** value += base * amount (summed over modifiers). */
        ADD_MULTIPLIED_BASE,
        /** value *= 1 + amount (for each modifier). */
        ADD_MULTIPLIED_TOTAL;

        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
