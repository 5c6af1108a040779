package grid;

import app.gfx.ColorValue;
import components.Attribute2;
import components.ToggleComponents;
import math.Vector32;

/**
 * A textured grid drawn on a plane of the scene (the floor or a wall): its extent, the plane's
 * normal and a point of it, the texture of a cell and the cell size.
 */
public class GridParams extends Attribute2.AttributeValue {
    public final float width;
    public final float depth;
    public final Vector32 normal;
    public final ColorValue texture;
    public final Vector32 position;
    public final float spacing;
    /** The tracked floor was found below the expected one; the grid is moved up to the expected one. */
    public final boolean belowFloor;

    public GridParams(float width, float depth, Vector32 normal, ColorValue texture, Vector32 position,
                      float spacing, boolean belowFloor) {
        super(ToggleComponents.TYPE);
        this.width = width;
        this.depth = depth;
        this.normal = normal;
        this.texture = texture;
        this.position = position;
        this.spacing = spacing;
        this.belowFloor = belowFloor;
    }
}
