// Stand-in for Minecraft's Attributes: the vanilla attributes living entities have (as holders).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/** The vanilla attributes the stand-in's living entities use, with their vanilla defaults and ranges. */
public final class Attributes {
    public static final Holder<Attribute> ARMOR = of("generic.armor", 0.0, 0.0, 30.0);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = of("generic.armor_toughness", 0.0, 0.0, 20.0);
    public static final Holder<Attribute> FALL_DAMAGE_MULTIPLIER = of("generic.fall_damage_multiplier", 1.0, 0.0, 100.0);
    public static final Holder<Attribute> GRAVITY = of("generic.gravity", 0.08, -1.0, 1.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = of("generic.knockback_resistance", 0.0, 0.0, 1.0);
    public static final Holder<Attribute> MAX_HEALTH = of("generic.max_health", 20.0, 1.0, 1024.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = of("generic.movement_speed", 0.7, 0.0, 1024.0);
    public static final Holder<Attribute> SAFE_FALL_DISTANCE = of("generic.safe_fall_distance", 3.0, -1024.0, 1024.0);

    private static Holder<Attribute> of(String name, double defaultValue, double min, double max) {
        // Unregistered direct holders here; Minecraft's Attributes registers each one and holds a
        // reference.
        return Holder.direct(new RangedAttribute("attribute.name." + name, defaultValue, min, max));
    }

    private Attributes() {}
}
