// Stand-in for Mojang's renderpearl ColorTargetState: a pipeline's colour target with its blending.
package com.mojang.renderpearl.api.pipeline;

import java.util.Optional;

/** The colour target of a pipeline: an optional blend function. */
public record ColorTargetState(Optional<BlendFunction> blendFunction) {
    /** No blending: the colour replaces the target. */
    public static final ColorTargetState DEFAULT = new ColorTargetState(Optional.empty());

    public ColorTargetState(BlendFunction blendFunction) {
        this(Optional.of(blendFunction));
    }
}
