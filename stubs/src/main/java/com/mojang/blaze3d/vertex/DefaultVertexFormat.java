// Stand-in for Mojang's blaze3d DefaultVertexFormat: the vertex formats the render pipelines use.
package com.mojang.blaze3d.vertex;

import static com.mojang.blaze3d.vertex.VertexFormatElement.*;

/** The built-in vertex formats. */
public final class DefaultVertexFormat {
    private DefaultVertexFormat() {}

    public static final VertexFormat POSITION = new VertexFormat("position", VertexFormatElement.POSITION);
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("position_tex_color", VertexFormatElement.POSITION, UV0, COLOR);
    /** Entity geometry: position, colour, texture, overlay, light and normal. */
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity", VertexFormatElement.POSITION, COLOR, UV0, UV1, UV2, NORMAL);
}
