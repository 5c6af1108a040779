package tools;

import com.badlogic.gdx.graphics.Color;

/** How a drawing tool's path is drawn: its points, its line and, for a shape, its filling. */
public abstract class PathStyle {

    public enum Kind {
        FILLED_SHAPE
    }

    public abstract float getPointRadius();

    public abstract Kind getKind();

    public abstract float getLineWidth();

    public abstract Color getPointColor();

    public abstract Color getFillColor();

    public abstract Color getLineColor();
}
