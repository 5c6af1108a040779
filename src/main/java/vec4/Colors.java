package vec4;

import app.color.ColorSource;
import color.Color4;

/** Colours the scene's overlays are drawn with. */
public final class Colors {

    /** The selection's highlight colour (that of the first selection group, as the settings set it). */
    public static final Color4 HIGHLIGHT = ColorSource.ColorTarget.SELECTION_GROUP_1.getColor();

    private Colors() {
    }
}
