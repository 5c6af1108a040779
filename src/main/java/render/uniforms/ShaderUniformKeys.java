/*
 * Feeds the libGDX lighting uniforms and the app's image-adjustment uniforms to shaders. The
 * ShaderUniform constants are the keys a shader looks up; each setter below writes the values for
 * one key at draw time, either from the renderable's combined attributes (lights) or from the
 * global DeviceFlags (adjustments). The light setters address every struct field by its full name
 * rather than by the key's location. They then blacken the declared slots they did not fill, so
 * lights set for an earlier renderable do not leak into the next one.
 */
package render.uniforms;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.DirectionalLightsAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.PointLightsAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.SpotLightsAttribute;
import com.badlogic.gdx.graphics.g3d.environment.AmbientCubemap;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;
import com.badlogic.gdx.graphics.g3d.environment.PointLight;
import com.badlogic.gdx.graphics.g3d.environment.SpotLight;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.talrerel.osmose.visualization.gdxengine.render.shader.innerLibGDX.InnerBaseShader;

import math.Vector32;

import app.device.DeviceFlags;
import app.render.shader.AbstractUniformSetter;
import app.render.shader.BindingUniformSetter;
import app.render.shader.ShaderUniform;
import app.render.shader.UniformSetter;

/**
 * Set of {@link ShaderUniform} linked to the lights of the environment, under the names of the
 * libGDX default shader (the sources a ModelShader falls back to). Each array of light structs is
 * registered by its first field and its elements are set field by field. With them, the image
 * adjustments that the app's fragment shaders apply last (luminosity, contrast, saturation).
 */
public class ShaderUniformKeys {

	/**
	 * A single key for the whole cubemap array; its setter writes every face at this key's
	 * location.
	 */
	public static final ShaderUniform ambientLight = new ShaderUniform("u_ambientCubemap");
	/**
	 * A program that does not declare slot 0's colour lacks this key; the setter itself looks
	 * fields up by name, so the key only marks that the array exists.
	 */
	public static final ShaderUniform directionalLights = new ShaderUniform("u_dirLights[0].color");
	public static final ShaderUniform pointLights = new ShaderUniform("u_pointLights[0].color");
	public static final ShaderUniform spotLights = new ShaderUniform("u_spotLights[0].color");
	/** The image adjustments of the drawn scene (DeviceFlags, set by SetImageAdjustmentCommand). */
	public static final ShaderUniform luminosity = new ShaderUniform("u_luminosity");
	public static final ShaderUniform contrast = new ShaderUniform("u_contrast");
	public static final ShaderUniform saturation = new ShaderUniform("u_saturation");

	/** Sets a field of a light struct when the program declares it. */
	private static void setField(final ShaderProgram program, final String name, final Color color) {
		// With pedantic set to false, libGDX returns -1 for a uniform the program lacks instead of
		// throwing, so an undeclared field is silently skipped.
		final int location = program.fetchUniformLocation(name, false);
		if (location >= 0) program.setUniformf(location, color.r, color.g, color.b);
	}

	private static void setField(final ShaderProgram program, final String name, final Vector3 value) {
		final int location = program.fetchUniformLocation(name, false);
		if (location >= 0) program.setUniformf(location, value);
	}

	private static void setField(final ShaderProgram program, final String name, final float value) {
		final int location = program.fetchUniformLocation(name, false);
		if (location >= 0) program.setUniformf(location, value);
	}

	/** Blackens the colour of every light struct the program declares from index {@code from} on. */
	private static void clearColors(final ShaderProgram program, final String array, final int from) {
		// Only the names the program declares are visited, so the loop ends on any GL.
		for (int i = from; program.hasUniform(array + "[" + i + "].color"); i++) {
			// Example: a program declaring u_dirLights[0] and [1] with one light set calls this
			// with from = 1. Slot 1 is blackened, and hasUniform on slot 2 fails, ending the loop.
			// Only the colour is zeroed, which is enough to turn the slot off.
			program.setUniformf(array + "[" + i + "].color", 0f, 0f, 0f);
		}
	}

	////////////
	// Setters
	////////////

	/** The ambient light colours of the environment, spread on the six faces of the ambient cube. */
	public static final UniformSetter ambientLightSetter = new BindingUniformSetter() {
		// Reused by every call of this setter, so it must be cleared before each use.
		private final AmbientCubemap cubemap = new AmbientCubemap();

		@Override public void set(InnerBaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
			// add accumulates onto all six faces, so without this clear the ambient colour would
			// grow on every draw.
			cubemap.clear();
			final ColorAttribute ambient = (ColorAttribute) combinedAttributes.get(ColorAttribute.AmbientLight);
			// With no ambient attribute the cube stays zeroed, giving black ambient light.
			if (ambient != null) cubemap.add(ambient.color);
			// The length is the number of floats: six faces of three components each.
			shader.program.setUniform3fv(shader.loc(inputID), cubemap.data, 0, cubemap.data.length);
		}
	};

	public static final UniformSetter directionalLightsSetter = new BindingUniformSetter() {
		@Override public void set(InnerBaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
			final DirectionalLightsAttribute attribute = (DirectionalLightsAttribute) combinedAttributes.get(DirectionalLightsAttribute.Type);
			// With no light attribute, every declared slot from 0 on is turned off.
			if (attribute == null) { clearColors(shader.program, "u_dirLights", 0); return; }
			final Array<DirectionalLight> lights = attribute.lights;
			for (int i = 0; i < lights.size; i++) {
				setField(shader.program, "u_dirLights[" + i + "].color", lights.get(i).color);
				setField(shader.program, "u_dirLights[" + i + "].direction", lights.get(i).direction);
			}
			// Lights beyond the program's slots are skipped by setField, and clearColors then
			// finds nothing left to blacken. Example: three lights on a two-slot program.
			clearColors(shader.program, "u_dirLights", lights.size);
		}
	};

	public static final UniformSetter pointLightsSetter = new BindingUniformSetter() {
		@Override public void set(InnerBaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
			final PointLightsAttribute attribute = (PointLightsAttribute) combinedAttributes.get(PointLightsAttribute.Type);
			// Same scheme as the directional lights, with position and intensity in place of
			// direction.
			if (attribute == null) { clearColors(shader.program, "u_pointLights", 0); return; }
			final Array<PointLight> lights = attribute.lights;
			for (int i = 0; i < lights.size; i++) {
				setField(shader.program, "u_pointLights[" + i + "].color", lights.get(i).color);
				setField(shader.program, "u_pointLights[" + i + "].position", lights.get(i).position);
				setField(shader.program, "u_pointLights[" + i + "].intensity", lights.get(i).intensity);
			}
			// Blackens the point-light slots left over after the attribute's lights.
			clearColors(shader.program, "u_pointLights", lights.size);
		}
	};

	public static final UniformSetter spotLightsSetter = new BindingUniformSetter() {
		@Override public void set(InnerBaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
			final SpotLightsAttribute attribute = (SpotLightsAttribute) combinedAttributes.get(SpotLightsAttribute.Type);
			// Same scheme again; a program lacking cutoffAngle or exponent simply has those fields
			// skipped.
			if (attribute == null) { clearColors(shader.program, "u_spotLights", 0); return; }
			final Array<SpotLight> lights = attribute.lights;
			for (int i = 0; i < lights.size; i++) {
				final SpotLight light = lights.get(i);
				setField(shader.program, "u_spotLights[" + i + "].color", light.color);
				setField(shader.program, "u_spotLights[" + i + "].position", light.position);
				setField(shader.program, "u_spotLights[" + i + "].direction", light.direction);
				setField(shader.program, "u_spotLights[" + i + "].intensity", light.intensity);
				setField(shader.program, "u_spotLights[" + i + "].cutoffAngle", light.cutoffAngle);
				setField(shader.program, "u_spotLights[" + i + "].exponent", light.exponent);
			}
			clearColors(shader.program, "u_spotLights", lights.size);
		}
	};

	public static final UniformSetter luminositySetter = new AbstractUniformSetter() {
		@Override public void apply(InnerBaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
			// DeviceFlags is read on every apply, so a change shows from the next draw. The key
			// receives the three components of the colour vector, not a single float.
			final Vector32 color = DeviceFlags.get().color;
			shader.set(inputID, color.x, color.y, color.z);
		}
	};

	public static final UniformSetter contrastSetter = new AbstractUniformSetter() {
		@Override public void apply(InnerBaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
			// A single float that is the same for every renderable, since it does not depend on
			// the renderable's attributes.
			shader.set(inputID, DeviceFlags.get().contrast);
		}
	};

	public static final UniformSetter saturationSetter = new AbstractUniformSetter() {
		@Override public void apply(InnerBaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
			// Read the same way as contrast: one global float per draw.
			shader.set(inputID, DeviceFlags.get().saturation);
		}
	};
}
