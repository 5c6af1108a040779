package tools;

import java.util.Collections;

import app.scene2.ObjectPlacer;
import app.scene4.Furniture2;
import math.Vector32;

/**
 * The menu's MOVE tool: moves a furniture of the scene and publishes its new place. The placer and
 * the snapper move items through the same instance (wired by the scene-ready callback).
 */
public class Mover extends MoverBase {

    /** Where the tool stands in the scene. */
    public final Vector32 position = new Vector32(0f);

    /** Puts the tool at position (the snapper puts it at the base of the item it holds). */
    public void moveTo(Vector32 position) {
        if (disposed) {
            return;
        }
        this.position.set(position);
    }

    /**
     * Moves the item to position (by position when relative), then publishes it as the placer
     * publishes a moved scene.
     */
    public void moveTo(Furniture2 item, Vector32 position, boolean relative) {
        if (disposed) {
            return;
        }
        item.setPosition(position.x, position.y, position.z, relative);
        ObjectPlacer.publishModels(Collections.singletonList(item));
    }
}
