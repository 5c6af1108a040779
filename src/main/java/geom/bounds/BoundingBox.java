/*
 * Axis-aligned box kept as min and max corners, with center and size recomputed after each extend
 * or set. An empty box starts with min at positive infinity and max at negative infinity, so the
 * first extended point becomes both corners.
 */
package geom.bounds;

import java.util.Objects;
import math.Vector32;
import com.badlogic.gdx.math.collision.Ray;

public class BoundingBox
 {

  public final Vector32 min,max;

  public final Vector32 center,size; // updated together with min and max

  /** Create an empty box  */
  public BoundingBox()
   {
    this.min = new Vector32(Float.POSITIVE_INFINITY);
    this.max = new Vector32(Float.NEGATIVE_INFINITY);
    this.center = new Vector32(0f);
    this.size = new Vector32(Float.NEGATIVE_INFINITY);
    }

  public void extend(Vector32 v)
   {
    min.set
      ( Math.min(min.x, v.x)
      , Math.min(min.y, v.y)
      , Math.min(min.z, v.z)
      );
    max.set
      ( Math.max(max.x, v.x)
      , Math.max(max.y, v.y)
      , Math.max(max.z, v.z)
      );
    // Extending an empty box by (0,0,0) and then (2,4,6) gives size (2,4,6) and center (1,2,3).
    size.set(max); size.subtract(min);
    center.set(max); center.add(min); center.scale(.5f);
    }

  /** Create a BoundingBox between two points */
  public BoundingBox set(Vector32 P1, Vector32 P2)
   {
    // Points are taken as given with no reordering, so size is non-negative only where each P1
    // component is at most P2's.
    min.set(P1);
    max.set(P2);
    size.set(max); size.subtract(min);
    center.set(max); center.add(min); center.scale(.5f); // center is the middle of the range
    return this;
    }

  /** Test if ray intersects the given BoundingBox  */
  public boolean intersectsRay(Ray r)
   {
    double t1 = (min.x - r.origin.x) / r.direction.x;
    double t2 = (max.x - r.origin.x) / r.direction.x;

    double tmin = Math.min(t1, t2);
    double tmax = Math.max(t1, t2);

    t1 = (min.y - r.origin.y) / r.direction.y;
    t2 = (max.y - r.origin.y) / r.direction.y;

    tmin = Math.max(tmin, Math.min(t1, t2));
    tmax = Math.min(tmax, Math.max(t1, t2));

    t1 = (min.z - r.origin.z) / r.direction.z;
    t2 = (max.z - r.origin.z) / r.direction.z;

    tmin = Math.max(tmin, Math.min(t1, t2));
    tmax = Math.min(tmax, Math.max(t1, t2));

    // Slab test over the three axes. For origin (0,0,-5), direction (0,0,1) and a box from -1 to
    // 1, z gives t 4 and 6, while x and y give minus and plus infinity, so tmin 4 stays below tmax
    // 6 and the ray hits.
    return tmax > Math.max(tmin, 0.0);
    }

  //-- Object --

  @Override
  public boolean equals(Object C)
   {
    if (this == C) return true;
    if (C == null || BoundingBox.class != C.getClass()) return false;
    BoundingBox b = (BoundingBox) C;
    // Only the corners are compared because center and size are derived from them; hashCode uses
    // the same pair.
    return
      min.equals(b.min) &&
      max.equals(b.max);
    }

  @Override
  public int hashCode()
   {
    return Objects.hash(min, max);
    }
  }
