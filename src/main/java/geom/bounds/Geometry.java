package geom.bounds;

import math.Vector32;

public class Geometry {

  //-- reserved Vector parameters

  public static final Vector32 ZERO_MIN  = new Vector32(0);
  public static final Vector32 ZERO_MAX  = new Vector32(0);
  public static final Vector32 ZERO_CENTER = new Vector32(0);

  //-- procedures

  /**
   * Returns the point of the segment between vec2 and vec1 that is closest to location
   *
   * @param vec2 the end of segment
   * @param location a point that could be on the segment
   * @param vec1 the beginning of segment
   * @return the closest point
   */
  public static Vector32 clampToSegment(Vector32 vec1, Vector32 vec2, Vector32 location)
   {
    // The direction points from vec2 to vec1, so t is a distance measured from vec2.
    Vector32 segment = new Vector32(vec1);
    segment.subtract(vec2);
    // If vec1 equals vec2 the length is zero, and normalising gives no usable direction.
    segment.normalize();
    Vector32 v = new Vector32(location);
    v.subtract(vec2);
    float t = v.dot(segment);
    // Returns the given vec2 itself, not a copy, so callers must not change it.
    if (t <= 0) return vec2;
    Vector32 full = new Vector32(vec1);
    full.subtract(vec2);
    // t is measured in units of distance, so it is compared with the segment length. For a segment
    // of length 5, t = 7 returns vec1.
    if (t >= full.length()) {
      return vec1;
    } else {
      Vector32 result = new Vector32(vec2);
      segment.scale(t);
      result.add(segment);
      return result;
    }
  }

}
