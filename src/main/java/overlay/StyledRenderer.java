/*
 * A path renderer whose style is a ShapeStyle, created fresh on each createPathStyle call.
 */
package overlay;

import drawing.Container;
import drawing.PathRenderer;

import app.history2.HistoryManager;

import tools.PathStyle;

public class StyledRenderer extends PathRenderer
{

	public StyledRenderer(HistoryManager history, Container parent)
	{
		super(history, parent);
	}

	@Override
	public PathStyle createPathStyle()
	{
		PathStyle style = new ShapeStyle();
		return style;
	}

}
