/*
 * Turns a pointer-down inside the canvas into an IntPoint and publishes it on the owning
 * SelectionTool's pointListener property; pointer-up does nothing.
 */
package overlay;

import drawing.Container;
import drawing.Geometry;
import drawing.TouchRenderer;

import app.history2.HistoryManager;

import app.geometry.FloatPoint;

import observable.Property;

/**
 * Converts FloatPoints to IntPoints and forwards them to the owning tool.
 * 
 */
public class PointRenderer extends TouchRenderer
{

	public final PointListener owner;

	public PointRenderer(HistoryManager history, Container parent, Geometry geometry, PointListener owner)
	{
		super(history, parent, geometry);
		this.owner = owner;
	}

	@Override
	public void onPointerUp(int pointer, FloatPoint point)
	{
	}

	@Override
	public void onPointerDown(int pointer, FloatPoint point)
	{

		if (owner != null)
		{
			// Only points inside the canvas are forwarded
			if (point.x >= 0 && point.x <= canvas.size.x && point.y >= 0 && point.y <= canvas.size.y)
			{
				// Coordinates are truncated toward zero, so 12.9 becomes 12.
				IntPoint selected = new IntPoint((int) point.x, (int) point.y);
				// Any non-null owner must be a SelectionTool, or this cast throws.
				Property<IntPoint> listener = ((SelectionTool) owner).pointListener;
				if (listener != null)
				{
					listener.set(selected);
				}
			}

		}

	}

	/**
	 * Empty marker type; the cast above depends on the implementer's concrete class, not on this
	 * interface.
	 */
	public interface PointListener
	{
	}
}
