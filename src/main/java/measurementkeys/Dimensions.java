package measurementkeys;

import components.Attribute2;
import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import components.LayoutContext;
import math.Vector32;
import measurement.Measurements;

/**
 * The system of the furnitures' dimensions: a {@link Builder} given to
 * {@link ComponentRegistry#addComponent} gives the object its {@link Measurements}.
 */
public class Dimensions extends EntitySystem<Layout> {

    public static final int TYPE = ComponentRegistry.register(Dimensions::create);
    /** The same as {@link #TYPE}: the id of the {@link Measurements} component. */
    public static final int MEASUREMENTS = TYPE;
    public static final int KEY = TYPE;

    public Dimensions() {
        super(TYPE);
    }

    public static Dimensions create(ComponentRegistry registry) {
        return new Dimensions();
    }

    /** The measured box: its origin, size and offset, and the unit it is shown in. */
    public static class Builder extends Attribute2.AttributeValue {
        public final Vector32 origin = new Vector32(0f);
        public final Vector32 size = new Vector32(0f);
        public final Vector32 offset = new Vector32(0f);
        public Measurements.MeasurementUnit unit = Measurements.MeasurementUnit.METRIC;

        public Builder() {
            super(TYPE);
        }

        public void setOrigin(float x, float y, float z) {
            origin.set(x, y, z);
        }
    }

    /**
     * The dimensions of a part as the scene builder gives them: its size, its overall size and its
     * excess on each side, the unit they are shown in and whether they count in its furniture's
     * dimensions. Kept in the part's model attributes under {@link #getKey()}.
     */
    public static class DimensionsBuilder extends Builder {
        public final Vector32 overall = new Vector32(0f);
        public final Vector32 excess = new Vector32(0f);
        public boolean isIncludedInDimensions = true;

        public void setDimensions(float x, float y, float z) {
            size.set(x, y, z);
        }

        public Measurements.MeasurementUnit getMeasurementUnit() {
            return unit;
        }

        public void setMeasurementUnit(Measurements.MeasurementUnit unit) {
            this.unit = unit;
        }

        /** The key of the dimensions among a model's attributes. */
        public Object getKey() {
            return DimensionsBuilder.class;
        }
    }

    @Override
    public Layout createComponent(LayoutContext entity, AttributeValue info) {
        final Builder builder = (Builder) info;
        final Measurements measurements = new Measurements(new Measurements.Config(true, builder.unit),
                builder.size, builder.offset);
        measurements.setCenter(builder.origin);
        return measurements;
    }
}
