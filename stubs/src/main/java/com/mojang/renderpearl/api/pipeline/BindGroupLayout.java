// Stand-in for Mojang's renderpearl BindGroupLayout: a named set of shader bindings a pipeline uses.
package com.mojang.renderpearl.api.pipeline;

import java.util.List;

/** A named group of sampler/uniform bindings (kept by name only). */
public record BindGroupLayout(String name, List<String> bindings) {
    public BindGroupLayout {
        bindings = List.copyOf(bindings);
    }
}
