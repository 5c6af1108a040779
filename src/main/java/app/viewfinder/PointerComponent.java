package app.viewfinder;

import app.gfx.ColorValue;
import app.math.Vector3;
import app.model.QuadModel;
import color.Color4;

/**
 * The moving pointer's graphic: a small quad lying on the floor where the viewer aims, drawn with
 * texture, else with color, else in white.
 */
public class PointerComponent extends QuadModel {
    public PointerComponent(ColorValue texture, Color4 color) {
        super(0.15f, 0.15f, new Vector3(0f), texture, color != null ? color : new Color4(1f, 1f, 1f, 1f),
                new Vector3(-90f, 0f, 0f));
    }
}
