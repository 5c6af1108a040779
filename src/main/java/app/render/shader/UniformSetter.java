package app.render.shader;

import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.talrerel.osmose.visualization.gdxengine.render.shader.innerLibGDX.InnerBaseShader;

/** Gives a registered uniform its value, once a frame when global, else once a renderable. */
public interface UniformSetter {

    boolean isGlobal(InnerBaseShader shader, int inputID);

    void set(InnerBaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes);
}
