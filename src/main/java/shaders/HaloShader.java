/*
 * Draws textured halos whose opacity falls with world-space distance from a centre point. begin
 * sets alpha blending, back-face culling and less-or-equal depth testing, with depth writes off
 * and the stencil test disabled. render takes HaloData from each renderable's user data, binds the
 * diffuse texture, sets the halo uniforms and draws. end turns the stencil test back on, blending
 * off and depth writes on. Renderables lacking HaloData or a diffuse texture are not drawn. begin
 * must come before render and end, which both use the RenderContext it stores.
 */
package shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import graphics.RenderData;


import shading.ShaderData;

import app.geometry.FloatPoint;

import math.Vector32;

public class HaloShader implements Shader
{

	public final ShaderProgram haloProgram;
	public RenderContext renderContext;

	public HaloShader()
	{
		// The world-space position is passed to the fragment stage, so distances are measured in
		// the same space as the centre uniform.
		final String vertexShader =
			"#ifdef GL_ES                                                   \n" +
				"precision highp float;                                         \n" +
				"#endif                                                         \n" +
				"attribute vec4 a_position;                                     \n" +
				"attribute vec2 a_texCoord0;                                    \n" +
				"uniform mat4 u_projTrans;                                      \n" +
				"uniform mat4 u_worldTrans;                                      \n" +
				"varying vec2 v_texCoords;                                      \n" +
				"varying vec4 v_position;                                       \n" +
				"void main() {                                                  \n" +
				"    v_position = u_worldTrans * a_position;                                   \n" +
				"    v_texCoords = a_texCoord0;                                 \n" +
				"    gl_Position = u_projTrans * v_position;                    \n" +
				"}";
		// With haloSize 10 and a fragment 5 units from the centre, alpha is 1 - 5/10 = 0.5, or 0.5
		// - 5/20 = 0.25 when isBelow is 1. In both cases alpha reaches zero at 10 units, and there
		// the fragment is discarded. The texture coordinates are multiplied by tile, so (2, 2)
		// maps 0 to 1 onto 0 to 2.
		final String fragmentShader =
			"#ifdef GL_ES                                                   \n" +
				"precision highp float;                                         \n" +
				"#endif                                                         \n" +
				"varying vec2 v_texCoords;                                      \n" +
				"varying vec4 v_position;                                       \n" +
				"uniform sampler2D u_texture;                                   \n" +
				"uniform vec2 tile;                                             \n" +
				"uniform vec3 center;                                           \n" +
				"uniform float haloSize;                                        \n" +
				"uniform float isBelow;                                         \n" +
				"void main() {                                                  \n" +
				"    vec3 pos = vec3(v_position);                               \n" +
				"    vec2 phase = vec2(v_texCoords.x,v_texCoords.y) * tile;     \n" +
				"    float alpha;                                               \n" +
				"    if ( isBelow == 1.0){                                      \n" +
				"         alpha = 0.5 - (distance(pos,center)/(haloSize*2.0));  \n" +
				"    }else{                                                     \n" +
				"        alpha = 1.0 - (distance(pos,center)/haloSize);         \n" +
				"    }                                                          \n" +
				"    if (alpha <= 0.0001)                                       \n" +
				"       discard;                                                \n" +
				"    alpha = clamp(alpha,0.0,1.0);                              \n" +
				"    gl_FragColor = vec4(texture2D(u_texture,phase).rgb,alpha); \n" +
				"}";
		haloProgram = new ShaderProgram(vertexShader, fragmentShader);
	}

	@Override
	public void begin(final Camera camera, final RenderContext context)
	{
		this.renderContext = context;
		haloProgram.begin();
		context.setBlending(true, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		context.setCullFace(GL20.GL_BACK);
		context.setDepthTest(GL20.GL_LEQUAL);
		// The stencil test is switched directly through GL; end re-enables it whatever its state
		// was before begin.
		Gdx.gl.glDisable(GL30.GL_STENCIL_TEST);
		// Halos write no depth, so geometry drawn after them is not depth-rejected by them, but
		// they are still tested against the depth already written.
		context.setDepthMask(false);
		haloProgram.setUniformMatrix("u_projTrans", camera.combined);
	}

	@Override
	public void dispose()
	{
		haloProgram.dispose();
	}

	@Override
	public void end()
	{
		haloProgram.end();
		Gdx.gl.glEnable(GL30.GL_STENCIL_TEST);
		renderContext.setBlending(false, 0, 0);
		renderContext.setDepthMask(true);
	}

	@Override
	public int compareTo(final Shader other)
	{
		return 0;
	}

	@Override
	public boolean canRender(final Renderable instance)
	{
		return true;
	}

	@Override
	public void render(final Renderable renderable)
	{
		// userData must be a non-null RenderData.LengthUnit, otherwise this line throws.
		ShaderData.ShaderParams p = ((RenderData.LengthUnit) renderable.userData).shaderParams;
		if(p instanceof HaloData){
			HaloData s = (HaloData) p;
			final TextureAttribute texture = (TextureAttribute) renderable.material.get(TextureAttribute.Diffuse);
			if (texture != null)
			{
				final int unit = renderContext.textureBinder.bind(texture.textureDescription);
				haloProgram.setUniformi("u_texture", unit);
				// When tile is null, the uniform keeps whatever value the program last held.
				if(s.tile != null) {
					haloProgram.setUniformf("tile", s.tile.x,s.tile.y);

				}
				haloProgram.setUniformf("isBelow", (s.isBelow?1.0f:0.0f));
				haloProgram.setUniformf("haloSize", s.haloSize);
				// center must be set on any HaloData that reaches this point.
				haloProgram.setUniformf("center", s.center.x,s.center.y,s.center.z);
				haloProgram.setUniformi("u_texture", unit);
				haloProgram.setUniformMatrix("u_worldTrans", renderable.worldTransform);

				renderable.meshPart.render(haloProgram);
			}
		}

	}

	@Override
	public void init()
	{
	}

	/**
	 * Per-renderable halo parameters, tagged with ShaderType.GRADIANT_SHADER; isBelow selects the
	 * half-strength falloff.
	 */
	public static class HaloData extends ShaderData.ShaderParams{

		public HaloData(){
			super(ShaderData.ShaderType.GRADIANT_SHADER);
		}
		public FloatPoint tile;
		public Vector32 center;
		public float haloSize;
		public boolean isBelow;
	}
}
