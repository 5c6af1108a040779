package app.render2;

import collection.ArrayList2;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;

/**
 * Draws model instances into a model batch, whole or only the parts whose material id a filter
 * names: the filtered parts are gathered in a {@link RenderableSet} and drawn with it.
 * {@link RenderableDispatch} and {@link MaterialFilterDispatch} route the calls.
 */
public class BatchDispatch {

    /** Draws one instance. */
    public interface Dispatchable {
        void render(ModelInstance instance);
    }

    /** Draws the parts of one instance a filter of material ids selects. */
    public interface FilteredDispatchable {
        void render(ModelInstance instance, ArrayList2 filter);
    }

    public final ModelBatch modelBatch;
    public final RenderableSet set;
    /** The material ids drawn by the filtered draws that take no filter of their own. */
    public ArrayList2 filter = new ArrayList2<>(4);

    public final Dispatchable whole = new RenderableDispatch(this, 0);
    public final Dispatchable filtered = new RenderableDispatch(this, 1);
    public final FilteredDispatchable withFilter = new MaterialFilterDispatch(this, 0);
    public final FilteredDispatchable allBut = new MaterialFilterDispatch(this, 1);

    public BatchDispatch(ModelBatch modelBatch, RenderableSet set) {
        this.modelBatch = modelBatch;
        this.set = set;
    }

    private void drawWhole(ModelInstance instance) {
        modelBatch.render(instance);
    }

    private void drawFiltered(ModelInstance instance, ArrayList2 filter) {
        new MaterialFilterDispatch(set).render(instance, filter);
        flush();
    }

    /** Draws the parts whose material id is not in the filter. */
    private void drawAllBut(ModelInstance instance, ArrayList2 filter) {
        set.tempRenderables.clear();
        instance.getRenderables(set.tempRenderables, set.renderablesPool);
        for (Renderable renderable : set.tempRenderables) {
            if (filter.contains(renderable.material.id)) continue;
            renderable.shader = set.shaderProvider.getShader(renderable);
            set.renderables.add(renderable);
        }
        flush();
    }

    private void flush() {
        modelBatch.render(set);
        modelBatch.flush();
        set.clear();
    }

    public static void renderInstance(BatchDispatch dispatch, ModelInstance instance) {
        dispatch.drawWhole(instance);
    }

    public static void renderInstanceFiltered(BatchDispatch dispatch, ModelInstance instance) {
        dispatch.drawFiltered(instance, dispatch.filter);
    }

    public static void renderInstanceWithFilter(BatchDispatch dispatch, ModelInstance instance, ArrayList2 filter) {
        dispatch.drawFiltered(instance, filter);
    }

    public static void renderInstanceFilteredAll(BatchDispatch dispatch, ModelInstance instance, ArrayList2 filter) {
        dispatch.drawAllBut(instance, filter);
    }
}
