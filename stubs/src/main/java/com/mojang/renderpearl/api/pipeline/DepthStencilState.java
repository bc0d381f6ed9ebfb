// Stand-in for Mojang's renderpearl DepthStencilState: a pipeline's depth test and depth write flag.
package com.mojang.renderpearl.api.pipeline;

/** Depth test comparison and whether depth is written. */
public record DepthStencilState(CompareOp depthTest, boolean writeDepth) {
    /** The default: depth tested (nearer or equal passes) and written. */
    public static final DepthStencilState DEFAULT = new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, true);
}
