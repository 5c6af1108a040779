package model;

import app.geometry.FloatPoint;
import collection.ArrayList2;

/** A mesh read from a model file: interleaved vertices laid out by its attributes, and its index parts. */
public class Mesh {
    public String id;
    public VertexAttribute2[] attributes;
    public float[] vertices;
    public ArrayList2<MeshPrimitive> parts = new ArrayList2<>(16);

    /** One index list of a mesh, drawn with one primitive mode. */
    public static class MeshPrimitive {
        public String id;
        public PrimitiveMode mode;
        public int[] indices;
        /** Real size the UVs span, when the file gives it. */
        public FloatPoint uvScale;
        public FloatPoint uvRange;

        /** How the indices are drawn, in the order of the glTF mode numbers 0 to 6. */
        public enum PrimitiveMode {
            POINT, LINE, LINE_LOOP, LINE_STRIP, TRIANGLE, TRIANGLE_STRIP, TRIANGLE_FAN
        }
    }
}
