/*
 * A fixed filled-shape style: point radius 4, line width 2, and point, fill and line colours built
 * as new Color objects on each call.
 */
package overlay;

import com.badlogic.gdx.graphics.Color;

import tools.PathStyle;

public class ShapeStyle extends PathStyle
{

	@Override
	public float getPointRadius()
	{
		return 4;
	}

	@Override
	public PathStyle.Kind getKind()
	{
		return PathStyle.Kind.FILLED_SHAPE;
	}

	@Override
	public float getLineWidth()
	{
		return 2;
	}

	@Override
	public Color getPointColor()
	{
		return new Color(0xffd54fff);
	}

	@Override
	public Color getFillColor()
	{
		return new Color(0xcecece55);
	}

	@Override
	public Color getLineColor()
	{
		return new Color(0x6d6c6cff);
	}
}
