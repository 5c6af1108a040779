package app.history2;

import util.signal.Consumer;
import collection.ArrayList2;
import app.geometry.FloatPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Ordered list of points; every mutation here notifies each registered listener with a null
 * argument after the change has been applied.
 */
public class PointList {

    public final ArrayList2<Consumer<Void>> listeners = new ArrayList2<>(16);
    public final List<FloatPoint> points = new ArrayList<>();

    public void insertPoint(FloatPoint point, int index) {
        points.add(index, point);
        // Listeners are called after the insert, so they see the new point; an index outside
        // 0..size throws from the list before any listener runs.
        for (int i = 0; i < listeners.size; i++) {
            if (i >= listeners.size) {
                throw new NoSuchElementException("[InnerArrayIterator] : Out of bound next operation.");
            }
            ((Consumer<Void>) listeners.items[i]).accept(null);
        }
    }

    // Returns a squared distance.
    public final double distanceToSegment(FloatPoint point, FloatPoint segStart, FloatPoint segEnd, boolean ignoresEndpoints) {
        double lengthSq = squaredDistance(segStart.x, segStart.y, segEnd.x, segEnd.y);
        // A zero-length segment would make u divide by zero, so it falls back to the distance to
        // segStart; with ignoresEndpoints true this guard is skipped and u becomes NaN or
        // infinite.
        if (!ignoresEndpoints && Double.valueOf(lengthSq).compareTo(0.0D) == 0) {
            return squaredDistance(point.x, point.y, segStart.x, segStart.y);
        } else {
            float ex = point.x - segStart.x;
            float ey = point.y - segStart.y;
            // u is the projection parameter along the segment: 0 at segStart, 1 at segEnd.
            // Example: start (0,0), end (10,0), point (5,3) gives u = 50/100 = 0.5.
            double u = (ex * (segEnd.x - segStart.x) + ey * (segEnd.y - segStart.y)) / lengthSq;
            // Before the start the nearest spot is segStart itself.
            if (!ignoresEndpoints && u < 0.0D) {
                return squaredDistance(point.x, point.y, segStart.x, segStart.y);
            } else {
                // Past the end the nearest spot is segEnd itself.
                if (!ignoresEndpoints && u > 1.0D) {
                    return squaredDistance(point.x, point.y, segEnd.x, segEnd.y);
                } else {
                    // Foot of the perpendicular; for the example above (5,0), giving squared
                    // distance 9.
                    Float px = (float) (segStart.x + u * (segEnd.x - segStart.x));
                    Float py = (float) (segStart.y + u * (segEnd.y - segStart.y));
                    return ignoresEndpoints
                        ? Math.min(squaredDistance(segStart.x, segStart.y, px, py), squaredDistance(segEnd.x, segEnd.y, px, py))
                        : squaredDistance(point.x, point.y, px, py);
                }
            }
        }
    }

    public PointList() {
    }

    /**
     * Gets the point at the given index.
     *
     * @param index zero based index of the point
     *
     * @return point at the given index or null if there's no point at the given index.
     */
    public FloatPoint getPoint(int index) {
        // Out-of-range indices return null instead of throwing, which movePoint relies on.
        return index >= 0 && index < this.points.size() ? this.points.get(index) : null;
    }

    /**
     * Moves point at the given index to the given location.
     *
     * @param index index of the point to move
     * @param screenX new x position
     * @param screenY new y position
     */
    public void movePoint(int index, int screenX, int screenY) {
		// An invalid index is a silent no-op and notifies no one.
		FloatPoint point = this.getPoint(index);
        if (point != null) {
            point.x = (float)screenX;
            point.y = (float)screenY;
            for (int i = 0; i < this.listeners.size; i++) {
                if (i >= this.listeners.size) {
                    throw new NoSuchElementException("[InnerArrayIterator] : Out of bound next operation.");
                }
                ((Consumer<Void>) this.listeners.items[i]).accept((Void)null);
            }
        }

    }

    /**
     * Removes the point at the given index.
     *
     * @param index zero based index of the point to remove
     */
    public FloatPoint removePoint(int index) {
		// Unlike getPoint, an invalid index throws here before any listener is called.
		FloatPoint point = this.points.remove(index);
        for (int i = 0; i < this.listeners.size; i++) {
            if (i >= this.listeners.size) {
                throw new NoSuchElementException("[InnerArrayIterator] : Out of bound next operation.");
            }
            ((Consumer<Void>) this.listeners.items[i]).accept((Void)null);
        }
		return point;
    }

    /**
     * Replaces all current points with the ones specified.
     *
     * @param newPoints list with points that will replace all current points.
     */
    public void replacePoints(List<FloatPoint> newPoints) {
        // Copies newPoints, so later changes to the caller's list do not affect this one; passing
        // this.points itself would clear it first and leave it empty.
        this.points.clear();
        this.points.addAll(newPoints);
        for (int i = 0; i < this.listeners.size; i++) {
            if (i >= this.listeners.size) {
                throw new NoSuchElementException("[InnerArrayIterator] : Out of bound next operation.");
            }
            ((Consumer<Void>) this.listeners.items[i]).accept((Void)null);
        }

    }

    /**
     * Squared Euclidean distance; avoids a square root when only comparing.
     */
    public static double squaredDistance(double x1, double y1, double x2, double y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return dy * dy + dx * dx;
    }
}
