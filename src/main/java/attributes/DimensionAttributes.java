package attributes;

import app.configuration.AnalyticsEvents;
import app.dimension.DimensionSet;
import app.scene4.Furniture2;
import collection.ArrayList2;
import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import components.LayoutContext;
import scene.SceneNode;

/**
 * The system of the scene's dimensions: the furnitures whose dimensions are shown (the render
 * pipeline adds them), the reference they are measured from and the item they are anchored to.
 * It is one system of the component registry, under {@link #KIND}; furnitures join it through
 * {@link #addItem}, not as components of their own.
 */
public class DimensionAttributes extends EntitySystem.Holder {

    public static final int KIND = ComponentRegistry.register(DimensionAttributes::create);

    /** How a dimension display measures: each object on its own, or the group as a whole. */
    public enum Mode {
        DIMENSION,
        OVERALL;

        /** The other mode (a dimension display's flip button switches between the two). */
        public Mode next() {
            return this == DIMENSION ? OVERALL : DIMENSION;
        }
    }

    /** How a furniture's dimensions are displayed, kept in its model attributes under {@link #getKey()}. */
    public static class DimensionsAttribute {
        public final app.visualization.DimensionType type;

        public DimensionsAttribute(app.visualization.DimensionType type) {
            this.type = type;
        }

        public Object getKey() {
            return DimensionsAttribute.class;
        }
    }

    public final ArrayList2<Furniture2> items = new ArrayList2<>(16);
    /** The camera node the dimensions are drawn for; they are attached once it is set. */
    public SceneNode.Handle owner;
    /** What the dimensions are measured from (the tracking status's payload). */
    public Object reference;
    public Furniture2 anchorItem;
    /** The dimensions must be built again. */
    public boolean dirty;
    /** The reference and anchor stay as they are. */
    public boolean locked;
    /** A reference was given once. */
    public boolean ready;
    /** The dimensions shown, as last set (MaskCommand's kind 1). */
    public DimensionSet value;
    /** The dimension tool is on: a furniture selected shows its dimensions. */
    public boolean active;
    /** The tool's current session. */
    public AnalyticsEvents events;

    public DimensionAttributes() {
        super(KIND);
    }

    public static DimensionAttributes create(ComponentRegistry registry) {
        return new DimensionAttributes();
    }

    @Override
    public Layout createComponent(LayoutContext entity, AttributeValue info) {
        throw new UnsupportedOperationException("dimensions take their items through addItem");
    }

    @Override
    public void reset() {
        items.clear();
        reference = null;
        anchorItem = null;
        dirty = true;
    }

    public void addItem(Furniture2 furniture) {
        if (!items.contains(furniture)) {
            items.add(furniture);
        }
    }

    public boolean isAttached() {
        return owner != null;
    }

    public void setReference(Object reference) {
        this.reference = reference;
        dirty = true;
    }

    public void setAnchorItem(Furniture2 item) {
        anchorItem = item;
        dirty = true;
    }

    /** A furniture shown changed (its accessories or groups): its dimensions are built again. */
    public void itemChanged(Furniture2 furniture) {
        if (items.contains(furniture)) {
            dirty = true;
        }
    }

    /** Turns the tool off: its furnitures are dropped. */
    public void deactivate() {
        active = false;
        reset();
    }

    /** The tool can be on: its dimensions have a camera to be drawn for. */
    public boolean shouldActivate() {
        return isAttached();
    }

    /** Sets the dimensions shown; they are built again. */
    public void setValue(DimensionSet value) {
        this.value = value;
        dirty = true;
    }
}
