/*
 * Draws the tracker's point cloud with its own small GL program and ignores the renderable's
 * content. A caller copies points into state.points with Points.set. Then render uploads them into
 * a reused mesh and draws them as 5-pixel points through the camera's combined matrix. begin must
 * run before render, because render reads the camera that begin keeps. The program is built by
 * init, or lazily on the first render that has points. dispose frees both the program and the
 * mesh.
 */
package app.shaders;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.nio.FloatBuffer;

/**
 * Draws the tracked point cloud (x, y, z, confidence a point) as points, greener the surer the
 * tracker is of them. The points are those last set in {@link #state}.
 */
public class PointCloudShader implements Shader {

    /**
     * The fourth component is passed on as confidence, while only xyz is projected, with w forced
     * to 1.
     */
    private static final String vertex = "#ifdef GL_ES\nprecision highp float;\n#endif\n"
            + "attribute vec4 a_position;\n"
            + "uniform mat4 u_projection;\n"
            + "varying float v_confidence;\n"
            + "void main() {\n"
            + "    v_confidence = a_position.w;\n"
            + "    gl_PointSize = 5.0;\n"
            + "    gl_Position = u_projection * vec4(a_position.xyz, 1.0);\n"
            + "}";

    /**
     * Red falls as confidence rises: confidence 0 gives yellow (1, 1, 0) and confidence 1 gives
     * pure green (0, 1, 0).
     */
    private static final String fragment = "#ifdef GL_ES\nprecision mediump float;\n#endif\n"
            + "varying float v_confidence;\n"
            + "void main() {\n"
            + "    gl_FragColor = vec4(1.0 - v_confidence, 1.0, 0.0, 1.0);\n"
            + "}";

    /** The points to draw and the time of the frame they come from. */
    public static final class State {
        public final Points points = new Points();
        public long timestamp;
    }

    /** A copy of the latest points, four floats a point. */
    public static final class Points {
        public float[] values = new float[0];
        public int count;

        public void set(FloatBuffer source) {
            // The duplicate is rewound so the source's own position stays untouched; everything
            // from index 0 up to the source's limit is copied.
            FloatBuffer buffer = source.duplicate();
            buffer.rewind();
            int size = buffer.remaining();
            // The array only grows. With 12 floats after a set of 40, values keeps length 40,
            // holds the new 12 at the front, and count becomes 3, so count, not values.length,
            // bounds the valid data.
            if (values.length < size) {
                values = new float[size];
            }
            buffer.get(values, 0, size);
            // A trailing partial point, when size is not a multiple of four, is left out of the
            // count.
            count = size / 4;
        }
    }

    public final State state = new State();
    public ShaderProgram program;
    public Mesh mesh;
    public Camera camera;

    @Override
    public void init() {
        program = new ShaderProgram(vertex, fragment);
        if (!program.isCompiled()) throw new GdxRuntimeException(program.getLog());
    }

    @Override
    public int compareTo(Shader other) {
        // Ranks equal to every other shader, so it imposes no sort order.
        return 0;
    }

    @Override
    public boolean canRender(Renderable instance) {
        // Accepts any renderable, since render draws only the stored points.
        return true;
    }

    @Override
    public void begin(Camera camera, RenderContext context) {
        this.camera = camera;
    }

    @Override
    public void render(Renderable renderable) {
        // With no points, nothing is uploaded and the program is not built yet.
        if (state.points.count == 0) {
            return;
        }
        if (program == null) {
            init();
        }
        // The mesh grows to the largest cloud seen and is refilled each frame.
        if (mesh == null || mesh.getMaxVertices() < state.points.count) {
            if (mesh != null) {
                mesh.dispose();
            }
            // For example, a first cloud of 300 points makes a 300-vertex mesh with no indices.
            // Later clouds of up to 300 points reuse it, and a cloud of 500 replaces it.
            mesh = new Mesh(false, state.points.count, 0,
                    new VertexAttribute(VertexAttributes.Usage.Position, 4, ShaderProgram.POSITION_ATTRIBUTE));
        }
        // Only count * 4 floats are uploaded, so older floats past count in values are never
        // drawn.
        mesh.setVertices(state.points.values, 0, state.points.count * 4);
        program.bind();
        program.setUniformMatrix("u_projection", camera.combined);
        mesh.render(program, GL20.GL_POINTS, 0, state.points.count);
    }

    @Override
    public void end() {
    }

    @Override
    public void dispose() {
        // Either may still be null if init or a non-empty render never ran.
        if (program != null) {
            program.dispose();
        }
        if (mesh != null) {
            mesh.dispose();
        }
    }
}
