/*
 * Wraps one point that may be non-finite. NAN_BOX is a shared instance with all three coordinates
 * NaN, and isFinite tests the point with Vector32's NaN and infinity checks.
 */
package geom.bounds;

import math.Vector32;

public class OptionalBox
 {

  public static final OptionalBox NAN_BOX = new OptionalBox(Float.NaN, Float.NaN, Float.NaN);

  public final Vector32 point = new Vector32(0f);

  public OptionalBox(Vector32 point)
   {
    this.point.set(point);
    }

  public boolean isFinite()
   {
    return !(point.isNaN() || point.isInfinite());
    }

  public OptionalBox(float x, float y, float z)
   {
    point.x = x;
    point.y = y;
    point.z = z;
    }
  }
