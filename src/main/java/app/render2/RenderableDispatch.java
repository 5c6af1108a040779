/*
 * Sends a model instance to one of three drawing paths chosen by kind: 0 and 1 call BatchDispatch
 * static methods, and any other value, set to 2 by the RenderableSet constructor, calls the set's
 * render. target is cast to suit kind, so the two must match.
 */
package app.render2;

import com.badlogic.gdx.graphics.g3d.ModelInstance;

public final class RenderableDispatch implements BatchDispatch.Dispatchable {
    public final int kind;
    public final Object target;

    @Override
    public final void render(ModelInstance instance) {
        switch (kind) {
            case 0: {
                BatchDispatch.renderInstance((BatchDispatch) target, instance);
                return;
            }
            case 1: {
                BatchDispatch.renderInstanceFiltered((BatchDispatch) target, instance);
                return;
            }
        }
        ((RenderableSet) target).render(instance);
    }

    public RenderableDispatch(BatchDispatch batchDispatch, int n) {
        kind = n;
        target = batchDispatch;
    }

    public RenderableDispatch(RenderableSet rhs) {
        kind = 2;
        target = rhs;
    }
}
