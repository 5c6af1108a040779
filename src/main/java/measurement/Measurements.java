package measurement;

import components.Layout;
import math.Vector32;
import measurementkeys.Dimensions;

/**
 * The dimensions component of a furniture (its {@link Dimensions#TYPE}): the size and offset of the
 * box its dimension lines are drawn around, in the unit of its settings.
 */
public class Measurements implements Layout {

    /** The unit dimensions are shown in. */
    public enum MeasurementUnit {
        METRIC,
        IMPERIAL
    }

    /** Whether the dimensions are shown, and in which unit. */
    public static class Config {
        public boolean enabled;
        public MeasurementUnit unit;

        public Config(boolean enabled, MeasurementUnit unit) {
            this.enabled = enabled;
            this.unit = unit;
        }
    }

    public final Config config;
    private final Vector32 size;
    private final Vector32 offset;
    private final Vector32 center = new Vector32(0f);
    private Object target;

    public Measurements(Config config, Vector32 size, Vector32 offset) {
        this.config = config;
        this.size = new Vector32(size);
        this.offset = new Vector32(offset);
    }

    /** What the dimensions measure (the model they are drawn around), or null while none is set. */
    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    /** Centres the measured box on center (in the furniture's space). */
    public void setCenter(Vector32 center) {
        this.center.set(center);
    }

    /** Width, height and depth of the measured box. */
    public Vector32 getSize() {
        return size;
    }

    /** Where the measured box is, from the furniture's origin. */
    public Vector32 getOffset() {
        return offset;
    }

    @Override
    public int getId() {
        return Dimensions.TYPE;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void enable() {
        config.enabled = true;
    }

    @Override
    public void disable() {
        config.enabled = false;
    }

    @Override
    public void dispose() {
        target = null;
    }
}
