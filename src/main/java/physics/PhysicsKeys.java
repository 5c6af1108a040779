package physics;

import app.asset.AssetRequest;
import app.gfx.ColorValue;

/** The assets the scene's physical helpers (the floor grid) are drawn with. */
public final class PhysicsKeys {

    /** The texture of the floor grid (scene.FloorGridObj), held while a grid is shown. */
    public static final AssetRequest FLOOR_GRID = new AssetRequest("textures/floor_grid.png", ColorValue.class);

    private PhysicsKeys() {
    }
}
