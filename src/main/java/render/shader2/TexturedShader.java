/*
 * Draws each renderable mesh with its material's diffuse texture. The vertex shader transforms
 * a_position by u_world, then u_projection, and passes a_texCoord0 on; the fragment shader samples
 * u_texture at that point. begin stores the camera and binds the program, render sets the
 * matrices, binds the texture to unit 0 and draws the mesh part, and end unbinds the program.
 */
package render.shader2;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.g3d.utils.TextureDescriptor;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class TexturedShader implements Shader {

	private static final String vertex = "#ifdef GL_ES                                                                       \n    precision highp float;                                                         \n#endif                                                                             \nattribute vec3 a_position;                                                         \nattribute vec3 a_normal;                                                           \nattribute vec3 a_tangent;                                                          \nattribute vec2 a_texCoord0;                                                        \nattribute vec2 a_texCoord1;                                                        \nattribute vec2 a_texCoord2;                                                        \nattribute vec2 a_texCoord3;                                                        \nattribute vec2 a_texCoord4;                                                        \nattribute vec2 a_texCoord5;                                                        \nattribute vec2 a_texCoord6;                                                        \nattribute vec2 a_texCoord7;                                                        \nattribute vec2 a_texCoord8;                                                        \nattribute vec2 a_texCoord9;                                                        \nattribute vec4 a_color;                                                \nvarying vec2 v_texCoord;                                               \nuniform mat4 u_world;                                                  \nuniform mat4 u_projection;                                             \nvoid main() {                                                          \n    vec4 worldPos = u_world * vec4(a_position, 1.0);                   \n    v_texCoord = a_texCoord0;                                          \n    gl_Position = u_projection * worldPos;                             \n}";

	private static final String fragment = "#ifdef GL_ES                                                                       \n    precision highp float;                                                         \n#endif                                                                             \nvarying vec2 v_texCoord;                                               \nuniform sampler2D u_texture;                                           \nvoid main() {                                                          \n    gl_FragColor = texture2D(u_texture, v_texCoord);                   \n}                                                                      \n";

	/**
	 * The program is compiled at construction, which needs a current GL context.
	 */
	public final ShaderProgram program = new ShaderProgram(vertex, fragment);
	public Camera camera;


	public TexturedShader(int debugFlags) {
		// Throws with the compiler log if compiling failed.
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
		// Claims every renderable; render needs a mesh part and, to show a texture, a diffuse
		// attribute.
		return true;
	}

	@Override
	public void begin(Camera camera, RenderContext context) {
		this.camera = camera;
		program.begin();

	}

	@Override
	public void render(Renderable renderable) {

		program.setUniformMatrix("u_world", renderable.worldTransform);
		// camera is set by begin; called before begin, render would dereference null here.
		program.setUniformMatrix("u_projection", camera.combined);

		// Without a diffuse attribute nothing is bound, so the sampler reads whatever texture unit
		// 0 last held.
		if (renderable.material.has(TextureAttribute.Diffuse)) {

			TextureDescriptor textureDescription = ((TextureAttribute) renderable.material.get(TextureAttribute.Diffuse)).textureDescription;
			// Unit 0 matches the value given to u_texture just below.
			textureDescription.texture.bind(0);
		}

		// A sampler uniform takes a texture unit number, not a texture handle.
		program.setUniformi("u_texture", 0);

		// Draws only this part's range, size elements from offset, with its own primitive type.
		renderable.meshPart.mesh.render(program, renderable.meshPart.primitiveType, renderable.meshPart.offset, renderable.meshPart.size);

	}

	@Override
	public void end() {
		program.end();
	}

	@Override
	public void dispose() {
		program.dispose();
	}
}
