/*
 * Checks the storm stage chosen from energy and the supercell flag: both sides of 0.30 are probed,
 * and a storm without the supercell flag stays at THUNDERSTORM even at 0.9.
 */
package com.evberel.weather;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StormStageTest {

    @Test
    void onlySupercellsGoPastThunderstorm() {
        assertEquals(StormStage.RAIN, StormStage.fromEnergy(0.29f, true));
        assertEquals(StormStage.THUNDERSTORM, StormStage.fromEnergy(0.30f, false));
        assertEquals(StormStage.WALL_CLOUD, StormStage.fromEnergy(0.6f, true));
        assertEquals(StormStage.TORNADO_WARNING, StormStage.fromEnergy(0.9f, true));
        assertEquals(StormStage.THUNDERSTORM, StormStage.fromEnergy(0.9f, false));
    }
}
