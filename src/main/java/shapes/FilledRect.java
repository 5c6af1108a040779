package shapes;

import color.Color4;
import com.badlogic.gdx.math.Matrix4;
import components.Attribute2;
import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import components.LayoutContext;

/**
 * A filled rectangle of height by width, laid flat where transform puts it, in color: given to
 * {@link ComponentRegistry#addComponent}, it is kept on the object as its own component.
 */
public class FilledRect extends Attribute2.AttributeValue implements Layout {

    public static final int TYPE = ComponentRegistry.register(FilledRects::create);

    /** The system of the filled rectangles: keeps each rectangle given on its object. */
    public static final class FilledRects extends EntitySystem<Layout> {

        public FilledRects() {
            super(TYPE);
        }

        public static FilledRects create(ComponentRegistry registry) {
            return new FilledRects();
        }

        @Override
        public boolean accepts(LayoutContext entity, Attribute2.AttributeValue info) {
            return super.accepts(entity, info) && info instanceof FilledRect;
        }

        @Override
        public Layout createComponent(LayoutContext entity, Attribute2.AttributeValue info) {
            return (FilledRect) info;
        }
    }

    public final float height;
    public final float width;
    public final Matrix4 transform;
    public final Color4 color;
    public boolean enabled = true;

    public FilledRect(float height, float width, Matrix4 transform, Color4 color) {
        super(TYPE);
        this.height = height;
        this.width = width;
        this.transform = new Matrix4(transform);
        this.color = color;
    }

    @Override
    public int getId() {
        return TYPE;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void enable() {
        enabled = true;
    }

    @Override
    public void disable() {
        enabled = false;
    }

    @Override
    public void dispose() {
    }
}
