package renderers;

import app.scene5.TextureActor;
import components.Attribute2;
import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import components.LayoutContext;

/** Components of the objects drawn over the 3D view as 2D actors. */
public final class ComponentFactoryExt {

    private ComponentFactoryExt() {
    }

    /**
     * A sprite drawn for an object (a toggle button's texture): given to
     * {@link ComponentRegistry#addComponent}, it is kept on the object as its own component.
     */
    public static class TextureComponent extends Attribute2.AttributeValue implements Layout {

        public static final int TYPE = ComponentRegistry.register(Textures::create);

        public final TextureActor sprite;
        public boolean enabled = true;

        public TextureComponent(TextureActor sprite) {
            super(TYPE);
            this.sprite = sprite;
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

    /** The system of the sprites: keeps each sprite component given on its object. */
    public static final class Textures extends EntitySystem<Layout> {

        public Textures() {
            super(TextureComponent.TYPE);
        }

        public static Textures create(ComponentRegistry registry) {
            return new Textures();
        }

        @Override
        public boolean accepts(LayoutContext entity, Attribute2.AttributeValue info) {
            return super.accepts(entity, info) && info instanceof TextureComponent;
        }

        @Override
        public Layout createComponent(LayoutContext entity, Attribute2.AttributeValue info) {
            return (TextureComponent) info;
        }
    }
}
