/*
 * Defines a tornado variant that only reports WEDGE and otherwise keeps all of the base tornado
 * entity's behaviour.
 */
package com.evberel.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Very large, low "wedge" tornado. */
public class WedgeTornadoEntity extends TornadoEntity {

    public WedgeTornadoEntity(EntityType<? extends TornadoEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public TornadoVariant getVariant() {
        return TornadoVariant.WEDGE;
    }
}
