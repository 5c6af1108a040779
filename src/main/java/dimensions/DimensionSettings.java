package dimensions;

import color.Color4;
import measures.DimensionStyle;

/**
 * How a furniture's dimensions are drawn: the style of the lines in dimension mode (each measured
 * part) and in overall mode (the whole), and the colour of the lines.
 */
public class DimensionSettings {
    public final DimensionStyle dimensionStyle;
    public final DimensionStyle overallStyle;
    public Color4 lineColor;

    public DimensionSettings(DimensionStyle dimensionStyle, DimensionStyle overallStyle, Color4 lineColor) {
        this.dimensionStyle = dimensionStyle;
        this.overallStyle = overallStyle;
        this.lineColor = lineColor;
    }
}
