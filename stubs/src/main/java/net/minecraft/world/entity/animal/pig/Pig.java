// Stand-in for Minecraft's Pig: a plain mob with a pig's health and speed.
package net.minecraft.world.entity.animal.pig;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A pig: 10 health, movement speed 0.25, no AI. */
public class Pig extends Mob {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerAttributes(AttributeMap attributes) {
        super.registerAttributes(attributes);
        attributes.add(Attributes.MAX_HEALTH, 10.0);
        attributes.add(Attributes.MOVEMENT_SPEED, 0.25);
    }
}
