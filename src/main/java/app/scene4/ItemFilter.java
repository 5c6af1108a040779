package app.scene4;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import stream.Stream;

/**
 * Finds a furniture of the scene by id; kind 1 matches the furniture to order (an accessory
 * under its furniture), kind 2 (and any other) the furniture itself.
 */
public final class ItemFilter implements Stream.Predicate<BasicObj> {

    public final long id;
    public final int kind;

    public ItemFilter(long id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    @Override
    public boolean test(BasicObj element) {
        switch (kind) {
            case 1:
                return Furniture2.matchesFurnitureId(id, element);
            default:
                return Furniture2.matchesId(id, element);
        }
    }
}
