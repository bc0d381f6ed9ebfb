// Stand-in for Mojang's blaze3d VertexFormat: the attributes every vertex of a buffer must carry.
package com.mojang.blaze3d.vertex;

import java.util.EnumSet;
import java.util.Set;

/** A named set of vertex attributes; a vertex missing one of them is incomplete. */
public final class VertexFormat {
    private final String name;
    private final Set<VertexFormatElement> elements;

    public VertexFormat(String name, VertexFormatElement... elements) {
        this.name = name;
        this.elements = elements.length == 0 ? EnumSet.noneOf(VertexFormatElement.class) : EnumSet.of(elements[0], elements);
    }

    public Set<VertexFormatElement> getElements() {
        return Set.copyOf(elements);
    }

    public boolean contains(VertexFormatElement element) {
        return elements.contains(element);
    }

    @Override
    public String toString() {
        return name + elements;
    }

    /** How vertices group into primitives. */
    public enum Mode {
        LINES(2),
        TRIANGLES(3),
        QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }
}
