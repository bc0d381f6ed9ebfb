// Stand-in for Mojang's renderpearl CompareOp: the depth test comparison of a pipeline.
package com.mojang.renderpearl.api.pipeline;

/** Comparison used by a depth test. */
public enum CompareOp {
    ALWAYS_PASS,
    LESS_THAN,
    LESS_THAN_OR_EQUAL,
    EQUAL,
    NOT_EQUAL,
    GREATER_THAN_OR_EQUAL,
    GREATER_THAN,
    NEVER_PASS
}
