package math;

/** Mutable pair of floats (a camera's focal length or sensor size along x and y), compared by value. */
public class FloatPair {

    public float first;
    public float second;

    public FloatPair(float first, float second) {
        this.first = first;
        this.second = second;
    }

    /** Takes both values of other. */
    public void copyFrom(FloatPair other) {
        first = other.first;
        second = other.second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FloatPair)) return false;
        FloatPair pair = (FloatPair) other;
        return Float.compare(first, pair.first) == 0 && Float.compare(second, pair.second) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Float.hashCode(first) + Float.hashCode(second);
    }
}
