package app.render.shader;

import com.talrerel.osmose.visualization.gdxengine.render.shader.innerLibGDX.InnerBaseShader;

/** A setter bound to each renderable: it reads the renderable's (material) attributes. */
public abstract class BindingUniformSetter implements UniformSetter {

    @Override
    public boolean isGlobal(final InnerBaseShader shader, final int inputID) {
        return false;
    }
}
