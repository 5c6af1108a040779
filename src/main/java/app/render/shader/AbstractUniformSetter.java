/*
 * Base for uniform setters whose value is the same for every renderable: isGlobal answers true for
 * any shader and input, and set passes all of its arguments unchanged to the subclass's apply.
 */
package app.render.shader;

import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.talrerel.osmose.visualization.gdxengine.render.shader.innerLibGDX.InnerBaseShader;

/** A global setter, applied once when the shader begins (camera data). */
public abstract class AbstractUniformSetter implements UniformSetter {

    @Override
    public boolean isGlobal(final InnerBaseShader shader, final int inputID) {
        // The answer ignores both arguments, so a subclass becomes per-renderable only by
        // overriding this method.
        return true;
    }

    @Override
    public void set(final InnerBaseShader shader, final int inputID, final Renderable renderable,
            final Attributes combinedAttributes) {
        apply(shader, inputID, renderable, combinedAttributes);
    }

    public abstract void apply(InnerBaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes);
}
