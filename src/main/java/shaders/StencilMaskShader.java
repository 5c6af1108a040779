/*
 * Draws a mask mesh with colour writes off. Only depth, and stencil if the GL state enables
 * stencil writes, are affected, and only where the mask texture's red channel is 0.5 or less.
 * Positions go to clip space with no matrix, so the mesh must already be in normalised device
 * coordinates, such as a quad with corners at -1 and 1. Every step is skipped while maskTexture is
 * null, and none may run after dispose drops the program.
 */
package shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class StencilMaskShader implements Shader
{
	public Texture maskTexture;

	public ShaderProgram shaderProgram;

	public StencilMaskShader()
	{
		// A texel with red 0.8 is discarded and writes nothing; one with red 0.2 produces a
		// fragment.
		shaderProgram = new ShaderProgram("#ifdef GL_ES                                                                       \n" +
			"precision highp float;                                                             \n" +
			"#endif                                                                             \n" +
			"attribute vec4 a_position;                                                         \n" +
			"attribute vec2 a_texCoord0;                                                        \n" +
			"varying vec2 v_texCoords;                                                          \n" +
			"void main() {                                                                      \n" +
			"    v_texCoords = a_texCoord0;                                                     \n" +
			"    gl_Position = a_position;                                        \n" +
			"}                                                                                  \n",
			"#ifdef GL_ES                                                                       \n" +
				"precision highp float;                                                             \n" +
				"#endif                                                                             \n" +
				"varying vec2 v_texCoords;                                                          \n" +
				"uniform sampler2D u_texture;                                                       \n" +
				"void main() {                                                                      \n" +
				"        vec3 color = texture2D(u_texture, v_texCoords).rgb;                        \n" +
				"        if (color.x > 0.5)                                                         \n" +
				"            discard;                                                               \n" +
				"        else                                                                       \n" +
				"            gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);                               \n" +
				"}                                                                                  \n");
		if (!shaderProgram.isCompiled()) throw new GdxRuntimeException(shaderProgram.getLog());
	}

	@Override
	public void begin(Camera camera, RenderContext context)
	{
		if (maskTexture != null)
		{
			shaderProgram.begin();

			Gdx.gl20.glColorMask(false, false, false, false);

			// The depth test is enabled here and is left on by end.
			Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
		}
	}

	@Override
	public void dispose()
	{
		if (shaderProgram != null)
			shaderProgram.dispose();
		shaderProgram = null;
	}

	@Override
	public void end()
	{
		if (maskTexture != null)
		{
			shaderProgram.end();
			// Restores the colour writes that begin turned off.
			Gdx.gl20.glColorMask(true, true, true, true);
		}
	}

	@Override
	public int compareTo(Shader other)
	{
		return 0;
	}

	@Override
	public boolean canRender(Renderable instance)
	{
		return true;
	}

	@Override
	public void render(Renderable renderable)
	{
		if (maskTexture != null)
		{
			int unit = 0;
			// The mask is bound straight to unit 0, not through the RenderContext's texture
			// binder.
			maskTexture.bind(unit);
			shaderProgram.setUniformi("u_texture", unit);

			// The whole mesh is drawn as one triangle fan, so its vertices must be in fan order,
			// for example the four corners of a quad in turn.
			renderable.meshPart.mesh.render(shaderProgram, GL20.GL_TRIANGLE_FAN);
		}
	}

	@Override
	public void init()
	{
		// NO-OP
	}
}
