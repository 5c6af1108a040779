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
        METRIC(10f, "cm"),
        IMPERIAL(25.4f, "in"),
        /** A unit whose labels show a fixed value (see the group dimension display). */
        REBEL(1f, "");

        /** Millimetres in one of the unit. */
        public final float conversionToMm;
        /** The unit in one millimetre. */
        public final float conversionFromMm;
        /** What the labels write after a value. */
        public final String symbol;

        MeasurementUnit(float conversionToMm, String symbol) {
            this.conversionToMm = conversionToMm;
            this.conversionFromMm = 1f / conversionToMm;
            this.symbol = symbol;
        }
    }

    /** The measure as it is now: the measured size and the unit it is shown in. */
    public final class Current {
        public final Vector32 size;
        public MeasurementUnit unit;

        Current(Vector32 size, MeasurementUnit unit) {
            this.size = size;
            this.unit = unit;
        }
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
    /** The same as {@link #config}, under the name the dimension displays read. */
    public final Config settings;
    public final Current current;
    /** How far the furniture's overall size reaches beyond its measured size and offset. */
    public final Vector32 extent = new Vector32(0f);
    private final Vector32 size;
    private final Vector32 offset;
    private final Vector32 center = new Vector32(0f);
    private Object target;

    public Measurements(Config config, Vector32 size, Vector32 offset) {
        this.config = config;
        this.size = new Vector32(size);
        this.offset = new Vector32(offset);
        this.settings = config;
        this.current = new Current(this.size, config.unit);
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

    // -- Reads of the dimension displays --

    /** Where the measured box is from the furniture's origin (see {@link #getOffset()}). */
    public Vector32 getBounds() {
        return offset;
    }

    /** A copy of the measured size. */
    public Vector32 getSizeVector() {
        return new Vector32(size);
    }

    /** A copy of the stored dimensions (the measured size). */
    public Vector32 getDimensionVector() {
        return new Vector32(size);
    }

    /** The overall size: the measured size with its offset and extent. */
    public Vector32 getRoomSize() {
        final Vector32 overall = new Vector32(size);
        overall.add(offset);
        overall.add(extent);
        return overall;
    }

    /** True when size holds no measure (a coordinate is NaN or infinite). */
    public boolean isDefaultSize(com.badlogic.gdx.math.Vector3 size) {
        return !geom.checks.VectorChecks.isSet(size);
    }

    /** The world box of what the dimensions measure, or null when they measure no scene object. */
    public geom.bounds.BoundingBox2 getTargetBounds() {
        return target instanceof com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj
            ? ((com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj) target).getWorldBoundingBox()
            : null;
    }
}
