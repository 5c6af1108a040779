/*
 * Draws each renderable mesh in flat per-vertex colour. The vertex shader transforms a_position by
 * u_world, then u_projection, and passes a_color through; the fragment shader outputs that colour
 * unchanged. begin stores the camera and binds the program, render sets both matrices and draws
 * the mesh part, and end unbinds the program. render reads the camera stored by begin, so begin
 * must come first.
 */
package render.shader2;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class ColorShader implements Shader {

	private static final String vertex = "#ifdef GL_ES                                                                       \n    precision highp float;                                                         \n#endif                                                                             \nattribute vec3 a_position;                                                         \nattribute vec3 a_normal;                                                           \nattribute vec3 a_tangent;                                                          \nattribute vec2 a_texCoord0;                                                        \nattribute vec2 a_texCoord1;                                                        \nattribute vec2 a_texCoord2;                                                        \nattribute vec2 a_texCoord3;                                                        \nattribute vec2 a_texCoord4;                                                        \nattribute vec2 a_texCoord5;                                                        \nattribute vec2 a_texCoord6;                                                        \nattribute vec2 a_texCoord7;                                                        \nattribute vec2 a_texCoord8;                                                        \nattribute vec2 a_texCoord9;                                                        \nattribute vec4 a_color;                                                \nvarying vec4 v_color;                                                  \nuniform mat4 u_world;                                                  \nuniform mat4 u_projection;                                             \nvoid main() {                                                          \n    vec4 worldPos = u_world * vec4(a_position, 1.0);                   \n    v_color = a_color;                                                 \n    gl_Position = u_projection * worldPos;                             \n}";

	private static final String fragment = "#ifdef GL_ES                                                                       \n    precision highp float;                                                         \n#endif                                                                             \nvarying vec4 v_color;                                                  \nuniform sampler2D u_texture;                                           \nvoid main() {                                                          \n    gl_FragColor = v_color;                                            \n}                                                                      \n";

	/**
	 * The program is compiled when the instance is created, which needs a current GL context; the
	 * constructor checks the result.
	 */
	public final ShaderProgram program = new ShaderProgram(vertex, fragment);
	public Camera camera;


	public ColorShader() {
		// Fails at construction with the compiler log, so a shader that did not compile is never
		// used to draw.
		if (!program.isCompiled()) throw new GdxRuntimeException(program.getLog());
	}

	@Override
	public void init() {

	}

	@Override
	public int compareTo(Shader other) {
		// Returns 0 for every pair, so this shader puts no order on renderables.
		return 0;
	}

	@Override
	public boolean canRender(Renderable instance) {
		// Accepts every renderable; render only needs it to have a mesh part and a world
		// transform.
		return true;
	}

	@Override
	public void begin(Camera camera, RenderContext context) {
		this.camera = camera;
		program.begin();
	}

	@Override
	public void render(Renderable renderable) {

		// The vertex shader applies world first, then projection: gl_Position = u_projection *
		// (u_world * position).
		program.setUniformMatrix("u_world", renderable.worldTransform);
		// camera.combined is projection times view, so u_projection also carries the view
		// transform. camera is null until begin has run.
		program.setUniformMatrix("u_projection", camera.combined);
		// Draws only this part's range, size elements from offset, with the part's own primitive
		// type.
		renderable.meshPart.mesh.render(program, renderable.meshPart.primitiveType, renderable.meshPart.offset, renderable.meshPart.size);

	}

	@Override
	public void end() {
		program.end();
	}

	@Override
	public void dispose() {
		// Frees the GL program; the shader can't draw after this.
		program.dispose();
	}
}
