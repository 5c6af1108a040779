package components;

/**
 * A part of an object that is drawn only while enabled (a floor grid, a set of lines), built by
 * {@link ToggleComponents} from what was asked for ({@link #info}).
 */
public class ToggleComponent extends BaseLayout {
    public final LayoutContext entity;
    /** What is drawn: the grid's params or the lines' builder. */
    public final Attribute2.AttributeValue info;

    public ToggleComponent(LayoutContext entity, Attribute2.AttributeValue info) {
        super(ToggleComponents.TYPE);
        this.entity = entity;
        this.info = info;
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            enable();
        } else {
            disable();
        }
    }
}
