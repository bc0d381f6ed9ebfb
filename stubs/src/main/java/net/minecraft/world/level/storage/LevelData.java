// Stand-in for Minecraft's LevelData: world-wide data such as the respawn point.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** World-wide data. */
public interface LevelData {
    RespawnData getRespawnData();

    /** Where players respawn. */
    record RespawnData(ResourceKey<Level> dimension, BlockPos pos, float yaw, float pitch) {
    }
}
