// Stand-in for Minecraft's Mob: a living entity that would have AI (none is run here).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob: a living entity with no AI in the stand-in (it falls, slides, gets hurt and dies). */
public abstract class Mob extends LivingEntity {

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }
}
