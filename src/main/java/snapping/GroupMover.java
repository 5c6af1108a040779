package snapping;

import app.scene2.ObjectPlacer;
import app.scene4.Furniture2;
import collection.ArrayList2;
import math.Vector32;

/** Moves a group of furnitures together, by the same offset. */
public class GroupMover {

    /** Moves every item by offset; publish publishes their new places (see ObjectPlacer.publishModels). */
    public void moveBy(ArrayList2<Furniture2> items, Vector32 offset, boolean publish) {
        for (Furniture2 item : items) {
            item.setPosition(offset.x, offset.y, offset.z, true);
        }
        if (publish) {
            ObjectPlacer.publishModels(items);
        }
    }
}
