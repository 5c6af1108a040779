package app.drawing;

import color.Color4;

/** Helpers over {@link GraphicsApi}. */
public final class GraphicsUtil {

    private GraphicsUtil() {
    }

    /** Sets the drawing colour from a colour's four components. */
    public static void setColor(GraphicsApi graphics, Color4 color) {
        graphics.setColor(color.r, color.g, color.b, color.a);
    }
}
