/*
 * Runs every registered in-game test with a no-op output sink and expects exactly 23 outcomes.
 */
package com.evberel.gametest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.client.main.GameTestRunner;
import org.junit.jupiter.api.Test;

class DisasterGameTestsTest {

    @Test
    void allTwentyThreeInGameTestsPass() {
        List<GameTestRunner.Outcome> outcomes = GameTestRunner.runAll(line -> { });
        assertEquals(23, outcomes.size());
        // Comparing against an empty list makes a failure print the failing outcomes themselves.
        assertEquals(List.of(), outcomes.stream().filter(o -> !o.passed()).map(Object::toString).toList());
    }
}
