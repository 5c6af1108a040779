package bounding;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import components.BaseLayout;
import geom.bounds.BoundingBox2;

/** The measured bounds of a scene object (its {@link BoundsComponents#BOUNDS} component): its box in the world. */
public class BoundsComponent extends BaseLayout {
    public final BasicObj entity;

    public BoundsComponent(BasicObj entity) {
        super(BoundsComponents.BOUNDS);
        this.entity = entity;
    }

    /** The object's box in world space, or null when it has none. */
    public BoundingBox2 getBounds() {
        return entity.getWorldBoundingBox();
    }
}
