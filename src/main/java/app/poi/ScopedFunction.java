/*
 * Predicate and mapping bound to one Furniture2 scope and an int kind. As a predicate, kind 2
 * tests isSameComposite against the scope and other kinds test isOtherFurniture. As a mapping,
 * kind 0 looks up a POI by string key under the scope and other kinds look up a child POI.
 */
package app.poi;

import app.editor.SelectionController;
import app.scene4.Furniture2;
import app.scene2.ObjectPlacer;
import streams.Filtering;
import streams.Mapping;

public final class ScopedFunction implements Filtering.Predicate, Mapping.Function {

    @Override
    public final boolean test(Object o) {
        switch (this.kind) {
            default:
            	return ObjectPlacer.isOtherFurniture(this.scope, ((Furniture2) o));
            case 2: return SelectionController.isSameComposite(this.scope, (Furniture2) o);
        }
    }

    @Override
    public final Object apply(Object arg0) {
        switch (this.kind) {
            default:
                return PoiManager.lookupChildPoi(this.scope, (String) arg0);
            case 0: return PoiManager.lookupPoi(this.scope, (String) arg0);
        }
    }

    public ScopedFunction(Furniture2 furniture, int i) {
        this.kind = i;
        this.scope = furniture;
    }

    public final Furniture2 scope;
    public final int kind;

}
