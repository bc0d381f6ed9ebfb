// Stand-in for Minecraft's InteractionResult: the outcome of using an item or block.
package net.minecraft.world;

/** How an interaction went: done (swing or not), failed, or passed on to the next handler. */
public enum InteractionResult {
    SUCCESS,
    SUCCESS_SERVER,
    CONSUME,
    FAIL,
    PASS,
    TRY_WITH_EMPTY_HAND;
}
