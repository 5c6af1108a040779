package app.visualization.objects;

import app.gfx.ColorValue;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

/**
 * The button of a dimension display that flips between its two modes: it shows hoverState while
 * the display is in overall mode and normalState otherwise (the display swaps its image).
 */
public class FlipButton extends PickableObj {

    public FlipButton(BasicObj parent, ColorValue hoverState, ColorValue normalState) {
        super(parent, normalState, hoverState);
    }
}
