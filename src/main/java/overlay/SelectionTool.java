/*
 * A drawing tool that reports picks through two observable properties. Tapped points arrive
 * through the PointRenderer it creates with itself as owner, and selected paths arrive through
 * onPathSelected. Paths are drawn with StyledRenderer, and reset does nothing.
 */
package overlay;

import java.util.List;

import drawing.Container;
import drawing.Geometry;
import drawing.PathRenderer;
import drawing.TouchRenderer;

import app.history2.HistoryManager;

import observable.Property;

import app.geometry.FloatPoint;

import tools.DrawingTool;

public class SelectionTool extends DrawingTool implements PointRenderer.PointListener
{
	public Property<IntPoint> pointListener = new Property<>();
	public Property<List<FloatPoint>> pathListener = new Property<>();

	@Override
	public void reset()
	{

	}

	@Override
	public TouchRenderer createRenderer(HistoryManager history, Container parent, Geometry geometry)
	{
		return new PointRenderer(history, parent, geometry, this);
	}

	@Override
	public PathRenderer createStyle(HistoryManager history, Container parent)
	{
		return new StyledRenderer(history, parent);
	}

	@Override
	public void onPathSelected(List<FloatPoint> selectedPoints)
	{
		// Both properties are public and non-final, so a caller may have replaced this one with
		// null.
		if (pathListener != null)
		{
			pathListener.set(selectedPoints);
		}

	}

}
