/*
 * Holds a named 2D outline for an asset key and derives two vertex lists from its points: vertices
 * at their given positions with z 0, and a copy shifted so the centre of the bounding box sits at
 * the origin. The static helpers build new Vector32 lists from their input instead of changing it.
 * dispose empties all three lists, including the points list the caller passed in, since it is
 * stored without copying.
 */
package app.geometry;

import app.assets.AssetData;
import collection.ArrayList2;
import app.keys.AssetKey;
import app.geometry.FloatPoint;
import math.Vector32;

/**
 * Forme 2D exposée via deux variantes de sommets (centrées et absolues).
 */
public class ShapeGroup implements AssetData {

	public final AssetKey owner;
	public final ArrayList2<Vector32> centeredVertices;
	public final ArrayList2<Vector32> vertices;
	public final ArrayList2<FloatPoint> sourcePoints;
	public String name;

	public ShapeGroup(AssetKey owner, String name, ArrayList2<FloatPoint> points) {
		this.owner = owner;
		this.name = name;
		this.sourcePoints = points;

		// vertices and centeredVertices come from separate copyPoints calls, so recentring the
		// second leaves the first untouched.
		vertices = copyPoints();

		ArrayList2<Vector32> globalVerticesCopy = copyPoints();

		// halfSize ends as the midpoint of min and max, not half the size. Example: x from 2 to 6
		// gives min 2, max 6, midpoint 4. With no points it stays 0 and nothing is shifted.
		Vector32 min = new Vector32(Float.POSITIVE_INFINITY);
		Vector32 max = new Vector32(Float.NEGATIVE_INFINITY);
		Vector32 halfSize = new Vector32(0f);
		Vector32 size = new Vector32(Float.NEGATIVE_INFINITY);

		// calcul des extrems
		for (Vector32 v : globalVerticesCopy) {
			float x = v.x;
			float y = v.y;
			float z = v.z;

			min.set(
				Math.min(min.x, x),
				Math.min(min.y, y),
				Math.min(min.z, z)
			);
			max.set(
				Math.max(max.x, x),
				Math.max(max.y, y),
				Math.max(max.z, z)
			);
			size.setFrom(max);
			size.sub(min);
			halfSize.setFrom(max);
			halfSize.add(min);
			halfSize.scale(0.5f);
		}

		// recentre les sommets sur le milieu de la boîte englobante
		for (Vector32 v : globalVerticesCopy) {
			// Subtracting the midpoint centres the box on the origin: x values 2 and 6 become -2
			// and 2.
			v.sub(halfSize);
		}
		this.centeredVertices = globalVerticesCopy;
	}



	@Override
	public AssetKey getKey() {
		return owner;
	}

	@Override
	public void dispose() {
		centeredVertices.clear();
		vertices.clear();
		sourcePoints.clear();
	}

	public final ArrayList2<Vector32> copyPoints() {
		ArrayList2<Vector32> out = new ArrayList2<>(16);

		for (FloatPoint point : sourcePoints) {
			out.add(new Vector32(point, 0f));
		}

		return out;
	}

	/**
	 * Retourne une liste translatée selon un vecteur donné.
	 */
	public static ArrayList2<Vector32> translate(ArrayList2<Vector32> v, Vector32 translation) {
		ArrayList2<Vector32> out = new ArrayList2<>(16);
		for (Vector32 point : v) {
			Vector32 other = new Vector32(point);
			other.add(translation);
			out.add(other);
		}
		return out;
	}

	/**
	 * Applique un miroir sur une liste de points et l'inverse l'ordre.
	 */
	public static ArrayList2<Vector32> mirror(final ArrayList2<Vector32> vertices, MirrorMode mode) {
		// MIRROR_MODE_X negates y and MIRROR_MODE_Y negates x, each on a new vector, so the input
		// list is unchanged.
		ArrayList2<Vector32> result = new ArrayList2<>(16);
		if (!vertices.isEmpty()) {

			for (Vector32 point : vertices) {
				Vector32 other = new Vector32(point);
				switch (mode) {
					case MIRROR_MODE_X:
						other.y *= -1;
						break;
					case MIRROR_MODE_Y:
						other.x *= -1;
						break;
				}
				result.add(other);
			}

			// The array snapshot lets items be rewritten in reverse without reading entries
			// already moved: [a, b, c] becomes [c', b', a'].
			Object[] objectData = result.toArray();
			int size = result.size;


			for (int i = 0; i < size; i++) {
				result.items[size - i - 1]  = objectData[i];
			}
		}
		return result;
	}

	/**
	 * Returns the box extent, max minus min, per axis; x from 2 to 6 gives 4. An empty list
	 * returns the starting negative infinity.
	 */
	public static Vector32 computeBounds(ArrayList2<Vector32> vertices) {
		Vector32 min = new Vector32(Float.POSITIVE_INFINITY);
		Vector32 max = new Vector32(Float.NEGATIVE_INFINITY);
		Vector32 halfSize = new Vector32(0f);
		Vector32 size = new Vector32(Float.NEGATIVE_INFINITY);

		for (Vector32 v : vertices) {
			float x = v.x;
			float y = v.y;
			float z = v.z;

			min.set(
				Math.min(min.x, x),
				Math.min(min.y, y),
				Math.min(min.z, z)
			);
			max.set(
				Math.max(max.x, x),
				Math.max(max.y, y),
				Math.max(max.z, z)
			);
			size.setFrom(max);
			size.sub(min);
			halfSize.setFrom(max);
			halfSize.add(min);
			halfSize.scale(0.5f);
		}

		return size;
	}

	public enum MirrorMode {
		MIRROR_MODE_X,
		MIRROR_MODE_Y
	}
}
