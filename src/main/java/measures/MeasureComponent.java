package measures;

import app.scene4.Furniture2;
import app.visualization.DimensionType;
import dimensions.DimensionSettings;
import scene.SceneNode;
import visualization.labels.LabelledComposedObj;

/**
 * A measure of a furniture shown in the scene: which dimension display shows it, with which
 * settings, for which view. Its label is that display.
 */
public class MeasureComponent {

    /** Makes the labelled object of a measure. */
    public interface LabelProvider {
        LabelledComposedObj createLabel(MeasureComponent component);
    }

    public final DimensionType type;
    public final DimensionSettings settings;
    public final Furniture2 furniture;
    public final SceneNode view;

    public MeasureComponent(DimensionType type, DimensionSettings settings, Furniture2 furniture, SceneNode view) {
        this.type = type;
        this.settings = settings;
        this.furniture = furniture;
        this.view = view;
    }

    /** The dimension display of the measure's type, built for its furniture and view. */
    public static LabelledComposedObj createLabel(MeasureComponent component) {
        return component.type.construct(component.settings, component.furniture, component.view);
    }
}
