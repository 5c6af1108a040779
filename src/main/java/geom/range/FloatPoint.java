package geom.range;

/** A range of floats, from start to end (a projected extent along an axis). */
public class FloatPoint {
    public float start;
    public float end;

    public FloatPoint(float start, float end) {
        this.start = start;
        this.end = end;
    }
}
