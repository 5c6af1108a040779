package geom.bounds;

import static org.junit.Assert.assertEquals;

import math.Vector32;
import org.junit.Test;

/** Boxes built around points. */
public class BoundingBoxTest {

    @Test
    public void boxGrowsAroundItsPoints() {
        BoundingBox box = new BoundingBox();
        box.extend(new Vector32(-1f, 0f, 2f));
        box.extend(new Vector32(3f, 4f, -2f));

        assertEquals(new Vector32(-1f, 0f, -2f), box.min);
        assertEquals(new Vector32(4f, 4f, 4f), box.size);
        assertEquals(new Vector32(1f, 2f, 0f), box.center);
    }
}
