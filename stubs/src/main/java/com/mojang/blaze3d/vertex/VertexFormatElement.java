// Stand-in for Mojang's blaze3d VertexFormatElement: one attribute a vertex carries.
package com.mojang.blaze3d.vertex;

/** A vertex attribute: position, colour, texture, overlay and light coordinates, normal. */
public enum VertexFormatElement {
    POSITION,
    COLOR,
    UV0,
    UV1,
    UV2,
    NORMAL
}
