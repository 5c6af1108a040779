/*
 * Exposes one tween value, type 0; other types read nothing and change nothing.
 */
package app.camera;

import aurelienribon.tweenengine.TweenAccessor;
import app.poi.AbstractSelectableObj;

/**
 * Tween accessor for the size of a selectable point; the point is hidden while its size is zero.
 */
public class VisibilityAccessor<PointClass extends AbstractSelectableObj> implements TweenAccessor
{
    @Override
    public int getValues(Object target, int tweenType, float[] returnValues)
    {
        AbstractSelectableObj p = (AbstractSelectableObj) target;

        if (tweenType == 0)
        {
            // One float is written, so returnValues needs room for one.
            returnValues[0] = p.size;

            return 1;
        }

        return 0;
    }

    @Override
    public void setValues(Object target, int tweenType, float[] newValues)
    {
        AbstractSelectableObj p = (AbstractSelectableObj) target;

        if (tweenType == 0)
        {
            // A size of exactly zero hides the point, and any other size shows it if it is hidden;
            // the size is set either way.
            if (newValues[0] == 0)
            {
                p.hide();
            }
            else if (!p.getVisibility())
            {
                p.show();
            }

            p.setSize(newValues[0]);
        }
    }
}
