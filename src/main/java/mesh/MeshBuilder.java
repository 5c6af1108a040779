package mesh;

import color.Color4;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.FloatArray;
import components.Attribute2;
import components.ToggleComponents;
import math.Vector32;

/**
 * Coloured line segments to draw as one mesh (GL lines of {@link #lineWidth} pixels): each
 * {@link #addLine} adds two vertices (position and colour).
 */
public class MeshBuilder extends Attribute2.AttributeValue {
    /** x, y, z, r, g, b, a a vertex. */
    public final FloatArray vertices = new FloatArray();
    public float lineWidth = 1f;

    public MeshBuilder() {
        super(ToggleComponents.TYPE);
    }

    public void addLine(Vector32 start, Vector32 end, Color4 color) {
        addVertex(start, color);
        addVertex(end, color);
    }

    private void addVertex(Vector32 point, Color4 color) {
        vertices.add(point.x, point.y, point.z);
        vertices.add(color.r, color.g, color.b, color.a);
    }

    /** The mesh of the lines so far (to draw as GL_LINES). */
    public Mesh build() {
        Mesh mesh = new Mesh(true, vertices.size / 7, 0,
                new VertexAttribute(VertexAttributes.Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE),
                new VertexAttribute(VertexAttributes.Usage.ColorUnpacked, 4, ShaderProgram.COLOR_ATTRIBUTE));
        mesh.setVertices(vertices.items, 0, vertices.size);
        return mesh;
    }
}
