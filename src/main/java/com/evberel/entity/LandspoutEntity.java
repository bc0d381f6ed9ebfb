/*
 * Defines a plain tornado variant whose intensity setter clamps every value to at most 1.9.
 */
package com.evberel.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** Small ground vortex with capped intensity. */
public class LandspoutEntity extends TornadoEntity {

    public LandspoutEntity(EntityType<? extends TornadoEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public TornadoVariant getVariant() {
        return TornadoVariant.LANDSPOUT;
    }

    /** Landspout intensity is capped at 1.9. */
    @Override
    public void setIntensity(float intensity) {
        super.setIntensity(Math.min(intensity, 1.9f));
    }
}
