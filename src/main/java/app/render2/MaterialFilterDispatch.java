/*
 * Sends a model instance, with a filter of material ids, to one of three drawing paths chosen by
 * kind. Kinds 0 and 1 call BatchDispatch static methods; any other kind, set to 2 by the
 * RenderableSet constructor, collects the renderables here.
 */
package app.render2;

import collection.ArrayList2;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;

public final class MaterialFilterDispatch implements BatchDispatch.FilteredDispatchable {
    public final int kind;
    public final Object target;

    @Override
    public final void render(ModelInstance instance, ArrayList2 filter) {
        switch (kind) {
            case 0: {
                BatchDispatch.renderInstanceWithFilter((BatchDispatch) target, instance, filter);
                return;
            }
            case 1: {
                BatchDispatch.renderInstanceFilteredAll((BatchDispatch) target, instance, filter);
                return;
            }
        }
        // tempRenderables is cleared first so no earlier instance is repeated; only renderables
        // whose material id is in the filter are added, each with a shader from the set's
        // provider.
        RenderableSet set = (RenderableSet) target;
        set.tempRenderables.clear();
        instance.getRenderables(set.tempRenderables, set.renderablesPool);
        for (Renderable renderable : set.tempRenderables) {
            if (!filter.contains(renderable.material.id)) continue;
            set.renderables.add(renderable);
            renderable.shader = set.shaderProvider.getShader(renderable);
        }
    }

    public MaterialFilterDispatch(BatchDispatch batchDispatch, int n) {
        kind = n;
        target = batchDispatch;
    }

    public MaterialFilterDispatch(RenderableSet rhs) {
        kind = 2;
        target = rhs;
    }
}
