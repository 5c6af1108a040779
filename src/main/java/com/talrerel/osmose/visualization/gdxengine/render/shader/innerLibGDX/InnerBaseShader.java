package com.talrerel.osmose.visualization.gdxengine.render.shader.innerLibGDX;

import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.shaders.BaseShader;

import app.render.shader.ShaderUniform;
import app.render.shader.UniformSetter;

/**
 * libGDX's {@link BaseShader} whose uniform setters receive this shader type, so they reach its
 * camera, render context and typed {@code set} methods without a cast.
 */
public abstract class InnerBaseShader extends BaseShader {

    /** Registers the uniform with a setter called with this shader; returns the uniform's id. */
    public int register(final ShaderUniform uniform, final UniformSetter setter) {
        return register(uniform, new Setter() {
            @Override public boolean isGlobal(final BaseShader shader, final int inputID) {
                return setter.isGlobal(InnerBaseShader.this, inputID);
            }

            @Override public void set(final BaseShader shader, final int inputID, final Renderable renderable,
                    final Attributes combinedAttributes) {
                setter.set(InnerBaseShader.this, inputID, renderable, combinedAttributes);
            }
        });
    }
}
