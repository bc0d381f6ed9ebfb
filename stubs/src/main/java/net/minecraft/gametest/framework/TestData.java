// Stand-in for Minecraft's TestData: a game test's settings (environment, structure, time limit...).
package net.minecraft.gametest.framework;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;

/** How a game test runs: its environment, dimension, structure, tick limit and retry settings. */
public record TestData<EnvironmentType>(EnvironmentType environment, ResourceKey<Level> dimension, Identifier structure,
                                        int maxTicks, int setupTicks, boolean required, Rotation rotation,
                                        boolean manualOnly, int maxAttempts, int requiredSuccesses, boolean skyAccess,
                                        int padding) {
}
