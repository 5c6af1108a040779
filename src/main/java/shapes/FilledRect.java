package shapes;

import color.Color4;
import com.badlogic.gdx.math.Matrix4;
import components.ComponentRegistry;
import components.ValueLayout;

/**
 * A filled rectangle of height by width, laid flat where transform puts it, in color: given to
 * {@link ComponentRegistry#addComponent}, it is kept on the object as its own component.
 */
public class FilledRect extends ValueLayout {

    public static final int TYPE = ComponentRegistry.register(
        registry -> new ValueLayout.Kept(FilledRect.TYPE, FilledRect.class));

    public final float height;
    public final float width;
    public final Matrix4 transform;
    public final Color4 color;

    public FilledRect(float height, float width, Matrix4 transform, Color4 color) {
        super(TYPE);
        this.height = height;
        this.width = width;
        this.transform = new Matrix4(transform);
        this.color = color;
    }
}
