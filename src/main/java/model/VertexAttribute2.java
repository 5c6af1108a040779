/*
 * Describes one vertex attribute by a usage flag, a float count and a UV set number, and offers
 * factories for the common kinds. Each usage constant is a distinct power of two. Equality and
 * hashing both use the same three fields: usage, numComponents and unit.
 */
package model;

/**
 * One attribute of a mesh's vertices: its usage (the libGDX VertexAttributes.Usage bits), how many
 * floats it takes and, for texture coordinates, which UV set it is.
 */
public class VertexAttribute2 {
    public static final int POSITION = 1;
    public static final int COLOR_UNPACKED = 2;
    public static final int COLOR_PACKED = 4;
    public static final int NORMAL = 8;
    public static final int TEXTURE_COORDINATES = 16;
    public static final int TANGENT = 128;
    public static final int BINORMAL = 256;

    public final int usage;
    public final int numComponents;
    /** Floats the attribute takes in a vertex. */
    public final int size;
    public final int unit;

    public VertexAttribute2(int usage, int numComponents) {
        // Unit 0 is the value for attributes that are not a UV set.
        this(usage, numComponents, 0);
    }

    public VertexAttribute2(int usage, int numComponents, int unit) {
        this.usage = usage;
        this.numComponents = numComponents;
        // Each component is one float, so size equals numComponents: 3 for a position, 4 for an
        // unpacked colour, 2 for a texture coordinate.
        this.size = numComponents;
        this.unit = unit;
    }

    public static VertexAttribute2 position() {
        return new VertexAttribute2(POSITION, 3);
    }

    public static VertexAttribute2 normal() {
        return new VertexAttribute2(NORMAL, 3);
    }

    public static VertexAttribute2 tangent() {
        return new VertexAttribute2(TANGENT, 3);
    }

    public static VertexAttribute2 binormal() {
        return new VertexAttribute2(BINORMAL, 3);
    }

    /** An RGBA colour as four floats. */
    public static VertexAttribute2 color() {
        return colorUnpacked();
    }

    public static VertexAttribute2 colorUnpacked() {
        return new VertexAttribute2(COLOR_UNPACKED, 4);
    }

    public static VertexAttribute2 texCoord(int unit) {
        return new VertexAttribute2(TEXTURE_COORDINATES, 2, unit);
    }

    public static VertexAttribute2 texCoords(int unit) {
        return texCoord(unit);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof VertexAttribute2)) return false;
        VertexAttribute2 attribute = (VertexAttribute2) other;
        // Size is left out because it always equals numComponents.
        return usage == attribute.usage && numComponents == attribute.numComponents && unit == attribute.unit;
    }

    @Override
    public int hashCode() {
        // For example, position() hashes to (1*31+3)*31+0 = 1054, and texCoord(1) hashes to
        // (16*31+2)*31+1 = 15439.
        return (usage * 31 + numComponents) * 31 + unit;
    }
}
