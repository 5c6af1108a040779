/*
 * Draws selected objects in one flat colour taken from ColorSource, using one of two programs
 * chosen by the useSelectionShader setting. The selection program pushes each vertex outward along
 * its aligned normal, by an amount that grows with camera distance. The outline program pulls each
 * vertex 2 world units toward the camera. The constructor compiles both and throws
 * GdxRuntimeException with the compile log if either fails. begin, render and end each read the
 * setting again, so it must not change between begin and end. Each draw sets the stencil function
 * from the renderable's own reference and mask.
 */
package shaders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.utils.GdxRuntimeException;

import graphics.RenderData;

import app.color.ColorSource;

import app.color.ColorSource.ColorTarget;

import shading.Setting;

import shading.ShaderData;

import color.Color4;

public class SelectionShader implements Shader {
	public final ShaderProgram selectionProgram;
	public final ShaderProgram outlineProgram;
	public RenderContext renderContext;

	/**
	 * Scratch matrix shared by all instances, overwritten on each render call in selection mode.
	 */
	public final static Matrix3 tempNormalMatrix = new Matrix3();

	public SelectionShader() {
		// The offset is u_scale times the vertex's camera distance, along the transformed normal.
		// With u_scale 0.002, a vertex 1000 units away moves 2 units and one 2000 away moves 4, so
		// the rim keeps roughly the same apparent thickness under perspective.
		final String vertexShader =
				"#ifdef GL_ES                                                                       \n" +
				"    precision highp float;                                                         \n" +
				"#endif                                                                             \n" +
				"attribute vec3 a_position;                                                         \n" +
				"attribute vec3 a_normal;                                                           \n" +
				"attribute vec3 a_tangent;                                                          \n" +
				"attribute vec2 a_texCoord0;                                                        \n" +
				"attribute vec2 a_texCoord1;                                                        \n" +
				"attribute vec2 a_texCoord2;                                                        \n" +
				"attribute vec2 a_texCoord3;                                                        \n" +
				"attribute vec2 a_texCoord4;                                                        \n" +
				"attribute vec2 a_texCoord5;                                                        \n" +
				"attribute vec2 a_texCoord6;                                                        \n" +
				"attribute vec2 a_texCoord7;                                                        \n" +
				"attribute vec2 a_texCoord8;                                                        \n" +
				"attribute vec2 a_texCoord9;                                                        \n" +
				"attribute vec3 a_alignedNormal;                                        \n" +
				"uniform mat4 u_world;                                                  \n" +
				"uniform mat4 u_projection;                                             \n" +
				"uniform mat3 u_normalTrans;                                            \n" +
				"uniform float u_scale;                                                 \n" +
				"uniform vec3 u_camPos;                                                 \n" +
				"void main() {                                                          \n" +
				"    vec4 worldPos = u_world * vec4(a_position, 1.0);                   \n" +
				"    worldPos.xyz += u_scale * distance(worldPos.xyz, u_camPos) * (u_normalTrans * normalize(a_alignedNormal));\n" +
				"    gl_Position = u_projection * worldPos;                             \n" +
				"}";
		final String fragmentShader =
				"#ifdef GL_ES                                                                       \n" +
				"    precision highp float;                                                         \n" +
				"#endif                                                                             \n" +
				"uniform vec4 u_selectionColor;                                         \n" +
				"void main() {                                                          \n" +
				"    gl_FragColor = u_selectionColor;                                   \n" +
				"}                                                                      \n";
		selectionProgram = new ShaderProgram(vertexShader, fragmentShader);
		if (!selectionProgram.isCompiled()) throw new GdxRuntimeException(selectionProgram.getLog());

		// Moves each vertex a fixed 2 world units toward the camera, whatever its distance, so the
		// flat-coloured copy sits just in front of the mesh's own surface.
		final String vertexOutline =
				"#ifdef GL_ES                                                                       \n" +
				"    precision highp float;                                                         \n" +
				"#endif                                                                             \n" +
				"attribute vec3 a_position;                                                         \n" +
				"attribute vec3 a_normal;                                                           \n" +
				"attribute vec3 a_tangent;                                                          \n" +
				"attribute vec2 a_texCoord0;                                                        \n" +
				"attribute vec2 a_texCoord1;                                                        \n" +
				"attribute vec2 a_texCoord2;                                                        \n" +
				"attribute vec2 a_texCoord3;                                                        \n" +
				"attribute vec2 a_texCoord4;                                                        \n" +
				"attribute vec2 a_texCoord5;                                                        \n" +
				"attribute vec2 a_texCoord6;                                                        \n" +
				"attribute vec2 a_texCoord7;                                                        \n" +
				"attribute vec2 a_texCoord8;                                                        \n" +
				"attribute vec2 a_texCoord9;                                                        \n" +
				"attribute vec3 a_alignedNormal;                                        \n" +
				"uniform mat4 u_world;                                                  \n" +
				"uniform mat4 u_projection;                                             \n" +
				"uniform mat3 u_normalTrans;                                            \n" +
				"uniform float u_scale;                                                 \n" +
				"uniform vec3 u_camPos;                                                 \n" +
				"void main() {                                                          \n" +
				"    vec4 worldPos = u_world * vec4(a_position, 1.0);                   \n" +
				"    worldPos.xyz += 2.0 * normalize(u_camPos - worldPos.xyz);\n" +
				"    gl_Position = u_projection * worldPos;                             \n" +
				"}";
		final String fragmentOutline =
				"#ifdef GL_ES                                                                       \n" +
				"    precision highp float;                                                         \n" +
				"#endif                                                                             \n" +
				"uniform vec4 u_selectionColor;                                         \n" +
				"void main() {                                                          \n" +
				"    gl_FragColor = u_selectionColor;                                   \n" +
				"}                                                                      \n";
		outlineProgram = new ShaderProgram(vertexOutline, fragmentOutline);
		if (!outlineProgram.isCompiled()) throw new GdxRuntimeException(outlineProgram.getLog());
	}

	@Override
	public void begin(final Camera camera, final RenderContext context) {
		// The colorTarget setting must hold a ColorTarget and useSelectionShader a Boolean; a null
		// Boolean throws when unboxed.
		ColorTarget t = (ColorTarget) ((Setting.Value) ColorSource.colorTarget).value;
		Color4 c = t.getColor();
		this.renderContext = context;
		ShaderProgram current = (Boolean) ((Setting.Value) ColorSource.useSelectionShader).value ? selectionProgram : outlineProgram;

		current.begin();
		// u_projection receives the combined projection-view matrix; u_world is set per renderable
		// in render.
		current.setUniformMatrix("u_projection", camera.combined);
		current.setUniformf("u_selectionColor", c.r, c.g, c.b, c.a);
		current.setUniformf("u_camPos", camera.position);
		// Only the selection program's code reads u_scale and u_normalTrans, so both are set for
		// it alone; with a target scale of 1, u_scale is 0.002.
		if ((Boolean) ((Setting.Value) ColorSource.useSelectionShader).value) {
			current.setUniformf("u_scale", 0.002f * t.getScale());
		}
	}

	@Override
	public void dispose() {
		outlineProgram.dispose();
		selectionProgram.dispose();
	}

	@Override
	public void end() {
		((Boolean) ((Setting.Value) ColorSource.useSelectionShader).value ? selectionProgram : outlineProgram).end();
	}

	@Override
	public int compareTo(final Shader other) {
		return 0;
	}

	@Override
	public boolean canRender(final Renderable instance) {
		return true;
	}

	@Override
	public void render(final Renderable renderable) {
		boolean selectionContext = (Boolean) ((Setting.Value) ColorSource.useSelectionShader).value;
		ShaderData.ShaderParams p = ((RenderData.LengthUnit)renderable.userData).shaderParams;

		// Blended materials are skipped while hideBlended is set.
		if (((Boolean) ((Setting.Value) ColorSource.hideBlended).value) && renderable.material.has(BlendingAttribute.Type)) {
			return;
		}

		// Renderables with the Material__Shadow material id are skipped whatever the settings are.
		boolean isShadow = renderable.material.id.equals("Material__Shadow");
		if (isShadow)
			return;
		
		// Only outline mode does this; a negative determinant of the upper 3x3 reverses the
		// triangle winding.
		if (!selectionContext && renderable.worldTransform.det3x3() < 0) {
			// If objects are mirrored, cull-face needs to be toggled
			renderContext.setCullFace(GL20.GL_FRONT);
		}

		// GL_EQUAL passes where (stencilRef & stencilMask) equals (stencil & stencilMask), so with
		// ref 1 and mask 0xFF only pixels whose stencil is 1 are drawn.
		Gdx.gl.glStencilFunc(GL20.GL_EQUAL, p.stencilRef, p.stencilMask);
		ShaderProgram current = selectionContext ? selectionProgram : outlineProgram;
		current.setUniformMatrix("u_world", renderable.worldTransform.cpy());
		if (selectionContext) {
			// The inverse transpose of the world transform's upper 3x3 keeps normals perpendicular
			// to surfaces under non-uniform scale.
			current.setUniformMatrix("u_normalTrans", tempNormalMatrix.set(renderable.worldTransform).inv().transpose());
		}
		// Draws just the mesh part's range, from its offset for its size, with its own primitive
		// type.
		renderable.meshPart.mesh.render(current, renderable.meshPart.primitiveType, renderable.meshPart.offset, renderable.meshPart.size);

		// Culling returns to back faces after each draw, so front culling for a mirrored
		// renderable does not carry into the next one.
		renderContext.setCullFace(GL20.GL_BACK);
	}

	@Override
	public void init()
	{

	}
}
