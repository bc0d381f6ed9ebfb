/*
 * Defines a tornado variant that only reports ROPE and otherwise behaves exactly like the base
 * tornado entity.
 */
package com.evberel.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A thin "rope" tornado. */
public class RopeTornadoEntity extends TornadoEntity {

    public RopeTornadoEntity(EntityType<? extends TornadoEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public TornadoVariant getVariant() {
        return TornadoVariant.ROPE;
    }

}
