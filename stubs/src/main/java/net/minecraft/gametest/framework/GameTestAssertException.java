// Stand-in for Minecraft's GameTestAssertException: a failed game-test assertion.
package net.minecraft.gametest.framework;

/** Thrown by GameTestHelper assertions; inside succeedWhen it only means "not yet". */
public class GameTestAssertException extends RuntimeException {
    private final int tick;

    public GameTestAssertException(String message, int tick) {
        super(message);
        this.tick = tick;
    }

    /** The test tick the assertion failed at. */
    public int getTick() {
        return tick;
    }

    @Override
    public String getMessage() {
        return super.getMessage() + " (t=" + tick + ")";
    }
}
