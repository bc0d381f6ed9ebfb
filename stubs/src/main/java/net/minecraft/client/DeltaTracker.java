// Stand-in for Minecraft's DeltaTracker: the partial tick of the frame being drawn.
package net.minecraft.client;

/** The fraction of a game tick that has passed at the frame being drawn. */
public interface DeltaTracker {
    /** The partial tick; {@code runsNormally} false means "even while paused" in the real game. */
    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** Stand-in internal: a tracker whose partial tick the launcher sets before each frame. */
    final class Timer implements DeltaTracker {
        /** The partial tick of the current frame, 0..1. */
        public float partialTick;

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return partialTick;
        }
    }
}
