package geom.bounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.collision.Ray;
import math.Vector32;
import matrix.Matrix42;
import org.junit.Test;
import vec4.Quaternion2;

/** Boxes, segments and the engine's vector, matrix and rotation types they are built on. */
public class BoundingBoxTest {

    @Test
    public void boxGrowsAroundItsPointsAndIsHitByRays() {
        BoundingBox box = new BoundingBox();
        box.extend(new Vector32(-1f, 0f, 2f));
        box.extend(new Vector32(3f, 4f, -2f));

        assertEquals(new Vector32(-1f, 0f, -2f), box.min);
        assertEquals(new Vector32(4f, 4f, 4f), box.size);
        assertEquals(new Vector32(1f, 2f, 0f), box.center);
        assertTrue(box.intersectsRay(new Ray(new Vector32(1f, 2f, -10f), Vector32.Z_AXIS)));
        assertFalse(box.intersectsRay(new Ray(new Vector32(1f, 2f, 10f), Vector32.Z_AXIS)));
    }

    @Test
    public void segmentClampsToItsEnds() {
        Vector32 start = new Vector32(0f);
        Vector32 end = new Vector32(10f, 0f, 0f);

        assertEquals(new Vector32(4f, 0f, 0f), Geometry.clampToSegment(end, start, new Vector32(4f, 3f, 0f)));
        assertSame(start, Geometry.clampToSegment(end, start, new Vector32(-2f, 1f, 0f)));
        assertSame(end, Geometry.clampToSegment(end, start, new Vector32(12f, 0f, 0f)));
    }

    @Test
    public void matrixGivesItsAxesTranslationAndRotation() {
        Matrix42 matrix = new Matrix42();
        matrix.setToRotation(Vector32.AXIS, 90f).trn(5f, 6f, 7f);

        Vector32 xAxis = matrix.getAxis(0, new Vector32(0f));
        assertEquals(0f, xAxis.x, 1e-5f);
        assertEquals(1f, xAxis.y, 1e-5f);
        assertEquals(6f, matrix.getTranslationY(), 0f);
        assertEquals(matrix.val[12], matrix.values[12], 0f);

        Quaternion2 rotation = new Quaternion2();
        matrix.extractRotation(rotation, false);
        assertEquals(90f, rotation.getAngle(Vector32.AXIS), 1e-3f);
        assertEquals(new Vector32(2f, 4f, 6f), new Vector32(1f, 2f, 3f).times(2f));
    }
}
