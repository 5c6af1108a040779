package app.render2;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.RenderableProvider;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * The renderables collected for a frame, each with the shader its provider gives: a model batch
 * draws them as one provider ({@link #getRenderables}); {@link #clear} empties the set.
 */
public class RenderableSet implements RenderableProvider {
    public final ShaderProvider shaderProvider;
    public final Array<Renderable> renderables = new Array<>();
    /** Scratch list an instance's renderables are read into. */
    public final Array<Renderable> tempRenderables = new Array<>();
    public final Pool<Renderable> renderablesPool = new Pool<Renderable>() {
        @Override
        protected Renderable newObject() {
            return new Renderable();
        }
    };

    public RenderableSet(ShaderProvider shaderProvider) {
        this.shaderProvider = shaderProvider;
    }

    /** Adds all the renderables of the instance. */
    public void render(ModelInstance instance) {
        tempRenderables.clear();
        instance.getRenderables(tempRenderables, renderablesPool);
        for (Renderable renderable : tempRenderables) {
            renderable.shader = shaderProvider.getShader(renderable);
            renderables.add(renderable);
        }
    }

    @Override
    public void getRenderables(Array<Renderable> out, Pool<Renderable> pool) {
        out.addAll(renderables);
    }

    /** Empties the set; its renderables go back to the pool. */
    public void clear() {
        renderablesPool.freeAll(renderables);
        renderables.clear();
    }
}
