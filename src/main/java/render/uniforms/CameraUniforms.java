/*
 * Declares shader uniform names for camera data, plus setters that each read the shader's current
 * camera when apply is called and write one value to the given input id. The setters keep no state
 * of their own, so a single instance can serve any shader.
 */
package render.uniforms;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.math.Vector3;
import com.talrerel.osmose.visualization.gdxengine.render.shader.innerLibGDX.InnerBaseShader;

import app.render.shader.AbstractUniformSetter;
import app.render.shader.ShaderUniform;
import app.render.shader.UniformSetter;

/** Set of {@link ShaderUniform} linked to Camera data. */
@SuppressWarnings("SpellCheckingInspection")
public class CameraUniforms {

	/**
	 * Each string is the uniform name as it would appear in shader source.
	 */
	public static final ShaderUniform projTrans = new ShaderUniform("u_projTrans");
	public static final ShaderUniform viewTrans = new ShaderUniform("u_viewTrans");
	public static final ShaderUniform projViewTrans = new ShaderUniform("u_projViewTrans");
	public static final ShaderUniform cameraPosition = new ShaderUniform("u_cameraPosition");
	public static final ShaderUniform cameraDirection = new ShaderUniform("u_cameraDirection");
	public static final ShaderUniform cameraUp = new ShaderUniform("u_cameraUp");
	public static final ShaderUniform cameraRight = new ShaderUniform("u_cameraRight");
	public static final ShaderUniform cameraNearFar = new ShaderUniform("u_cameraNearFar");
	public static final ShaderUniform screenSize = new ShaderUniform("u_screenSize");

	////////////
	// Setters
	////////////

	public static final UniformSetter projectionSetter = new AbstractUniformSetter() {
		@Override public void apply(InnerBaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
			// The raw projection matrix. viewSetter sends the view matrix, and combinedSetter
			// sends projection times view as kept by the libGDX Camera.
			shader.set(inputID, shader.camera.projection);
		}
	};
	public static final UniformSetter viewSetter = new AbstractUniformSetter() {
		@Override public void apply(InnerBaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
			shader.set(inputID, shader.camera.view);
		}
	};
	public static final UniformSetter combinedSetter = new AbstractUniformSetter() {
		@Override public void apply(InnerBaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
			shader.set(inputID, shader.camera.combined);
		}
	};
	public static final UniformSetter cameraPositionFarSetter = new AbstractUniformSetter() {
		@Override public void apply(InnerBaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
			Camera cam = shader.camera;
			Vector3 position = cam.position;
			// Packs the camera position into xyz and 1.1881 / (far * far) into w. For example, far
			// = 100 gives w = 1.1881 / 10000 = 0.00011881. A far of 0 gives an infinite w in float
			// arithmetic.
			shader.set(inputID, position.x, position.y, position.z, 1.1881f / (cam.far * cam.far));
		}
	};

	public static final UniformSetter directionSetter = new AbstractUniformSetter() {
		@Override public void apply(InnerBaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
			shader.set(inputID, shader.camera.direction);
		}
	};

	public static final UniformSetter upSetter = new AbstractUniformSetter() {
		@Override public void apply(InnerBaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
			shader.set(inputID, shader.camera.up);
		}
	};
	public static final UniformSetter rightSetter = new AbstractUniformSetter() {

		@Override public void apply(InnerBaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
			// cpy keeps camera.up unchanged, and each call allocates a new vector. The right
			// vector is up cross direction, normalized. For up (0,1,0) and direction (0,0,-1), the
			// cross product is (-1,0,0), already of unit length.
			shader.set(inputID, shader.camera.up.cpy().crs(shader.camera.direction).nor());
		}
	};

	public static final UniformSetter nearFarSetter = new AbstractUniformSetter() {
		@Override public void apply(InnerBaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
			// Sends near and far as a two-component value.
			shader.set(inputID, shader.camera.near, shader.camera.far);
		}
	};

	public static final UniformSetter viewportSizeSetter = new AbstractUniformSetter() {
		@Override public void apply(InnerBaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
			// Sends the camera's viewport width and height, in the camera's own units.
			shader.set(inputID, shader.camera.viewportWidth, shader.camera.viewportHeight);
		}
	};
}
