package uiimage;

import app.gfx.ColorValue;
import components.Attribute2;
import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import components.LayoutContext;
import ui.ComponentType;
import ui.ScreenComponent;

/**
 * A button's image (its {@link ComponentType#IMAGE} component): the texture it shows, which the
 * button may swap, and its area on the screen.
 */
public class ComponentTypes extends ScreenComponent {

    /** Where the image's pixels come from: a loaded texture. */
    public static final class TextureSource {
        public final ColorValue texture;

        public TextureSource(ColorValue texture) {
            this.texture = texture;
        }

        /** The source to show: the one given. */
        public static TextureSource of(TextureSource source) {
            return source;
        }
    }

    /** Asks for an image showing texture. */
    public static class ColorComponent extends Attribute2.AttributeValue {
        public final ColorValue texture;

        public ColorComponent(ColorValue texture) {
            super(ComponentType.IMAGE);
            this.texture = texture;
        }
    }

    /** The system of the images: builds one for an object asking with a {@link ColorComponent}. */
    public static final class Images extends EntitySystem<Layout> {

        public Images() {
            super(ComponentType.IMAGE);
        }

        public static Images create(ComponentRegistry registry) {
            return new Images();
        }

        @Override
        public boolean accepts(LayoutContext entity, Attribute2.AttributeValue info) {
            return super.accepts(entity, info) && info instanceof ColorComponent;
        }

        @Override
        public Layout createComponent(LayoutContext entity, Attribute2.AttributeValue info) {
            return new ComponentTypes(new TextureSource(((ColorComponent) info).texture));
        }
    }

    public TextureSource source;

    public ComponentTypes(TextureSource source) {
        super(ComponentType.IMAGE);
        this.source = source;
    }
}
