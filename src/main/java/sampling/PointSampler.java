package sampling;

import app.geometry.FloatPoint;

import java.util.Random;

/**
 * Draws candidate points for placing an item: up to {@code count} points spread evenly over the
 * disk of the given radius around the origin, nearest first, each jittered at random within its
 * ring so repeated placements do not land on the same spots.
 */
public class PointSampler {

    public final float radius;
    public final int count;
    private final Random random = new Random();

    public PointSampler(final float radius, final int count) {
        this.radius = radius;
        this.count = count;
    }

    /** The index-th point: its distance grows with the index, so near positions are tried first. */
    public FloatPoint sample(final int index) {
        // Equal-area rings: the i-th point lies at radius * sqrt((i + u) / count).
        final float distance = radius * (float) Math.sqrt((index + random.nextFloat()) / count);
        final float angle = (float) (random.nextFloat() * Math.PI * 2.0);
        return new FloatPoint(distance * (float) Math.cos(angle), distance * (float) Math.sin(angle));
    }
}
