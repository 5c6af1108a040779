package visualization.labels;

import app.scene4.Furniture2;
import app.scene4.ItemUpdate;
import collection.ArrayList2;
import com.badlogic.gdx.math.Vector3;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.ComposedObj;
import dimensions.DimensionSettings;
import geom.bounds.BoundingBox2;
import scene.SceneNode;

import java.util.Locale;
import java.util.Map;

/**
 * A scene object that measures a box and labels its edges: one label a measured edge (width,
 * height, depth), placed on the edges the object computes for the current view. It follows the
 * scene's item changes and selections through the callbacks below, which do nothing unless a
 * subclass says otherwise.
 */
public abstract class LabelledComposedObj extends ComposedObj {

    /** Places the labels on the edges computed for a view. */
    public static final class LabelLayout {
        /** The edges the labels are on, as last computed. */
        public final ArrayList2<BoundingBox2.Edge> edges = new ArrayList2<>(3);

        /** Computes the labelled edges of obj for view again. */
        public void update(SceneNode view, LabelledComposedObj obj) {
            edges.clear();
            if (obj.getBoundingBox() != null && obj.getBoundingBox().isValid()) {
                edges.addAll(obj.computePoints(view));
            }
        }
    }

    public final LabelLayout labelLayout = new LabelLayout();
    public final DimensionSettings labelSettings;
    /** The label texts, one a measured edge: width, height, depth. */
    public final String[] labels = new String[3];

    public LabelledComposedObj(BasicObj parent, DimensionSettings settings) {
        super(parent);
        this.labelSettings = settings;
    }

    /** The box that is measured. */
    public abstract BoundingBox2 getBoundingBox();

    /** The measured edges of the box for view, where the labels go. */
    public abstract ArrayList2<BoundingBox2.Edge> computePoints(SceneNode view);

    /** The furniture the labels measure. */
    public abstract Furniture2 getRoot();

    /** Sets the labels to the width, height and depth of size, each written with the unit's symbol. */
    public void setLabel(Vector3 size, String symbol) {
        labels[0] = format(size.x, symbol);
        labels[1] = format(size.y, symbol);
        labels[2] = format(size.z, symbol);
    }

    /** The same as {@link #setLabel}. */
    public void drawLabel(Vector3 size, String symbol) {
        setLabel(size, symbol);
    }

    private static String format(float value, String symbol) {
        final String number = String.format(Locale.ROOT, "%.0f", value);
        return symbol == null || symbol.isEmpty() ? number : number + " " + symbol;
    }

    /** Takes the object out of the scene. */
    public void dispose() {
        remove();
    }

    /** An item of the scene changed; selected says whether it is (still) selected. */
    public void onItemChanged(ItemUpdate update, boolean selected) {
        onUpdate(update, selected);
    }

    /** Items were added to or taken from furnitures, by furniture. */
    public void onChildrenChanged(Map<Furniture2, ArrayList2<ItemUpdate>> updates) {
        onItemsChanged(updates);
    }

    /** A furniture was selected. */
    public void toggleSelection(Furniture2 selected) {
        onSelectionChanged(selected);
    }

    /** The same as {@link #onItemChanged}, for the displays that read it under this name. */
    public void onUpdate(ItemUpdate update, boolean selected) {
    }

    /** The same as {@link #onChildrenChanged}, for the displays that read it under this name. */
    public void onItemsChanged(Map<Furniture2, ArrayList2<ItemUpdate>> updates) {
    }

    /** The same as {@link #toggleSelection}, for the displays that read it under this name. */
    public void onSelectionChanged(Furniture2 selected) {
    }
}
