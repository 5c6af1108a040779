package renderers;

import app.scene5.TextureActor;
import components.Attribute2;
import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;
import components.LayoutContext;
import components.ValueLayout;
import ui.ScreenComponent;

/** Components of the objects drawn over the 3D view as 2D actors. */
public final class ComponentFactoryExt {

    private ComponentFactoryExt() {
    }

    /**
     * A sprite drawn for an object (a toggle button's texture): given to
     * {@link ComponentRegistry#addComponent}, it is kept on the object as its own component.
     */
    public static class TextureComponent extends ValueLayout {

        public static final int TYPE = ComponentRegistry.register(
            registry -> new ValueLayout.Kept(TextureComponent.TYPE, TextureComponent.class));

        public final TextureActor sprite;

        public TextureComponent(TextureActor sprite) {
            super(TYPE);
            this.sprite = sprite;
        }
    }

    /** Asks for the pick area of a group of 2D actors (a text label: scene.Text2DObj), kept as the object's component. */
    public static class Wrapper extends Attribute2.AttributeValue {

        public static final int TYPE = ComponentRegistry.register(Areas::create);

        public final app.layout.ActorGroup actors;

        public Wrapper(app.layout.ActorGroup actors) {
            super(TYPE);
            this.actors = actors;
        }
    }

    /**
     * The pick area of a group of actors: it follows the group's place and size (on refresh), and
     * moving the area moves the group.
     */
    public static class ActorArea extends ScreenComponent {
        public final LayoutContext entity;
        public final app.layout.ActorGroup actors;

        public ActorArea(LayoutContext entity, app.layout.ActorGroup actors) {
            super(Wrapper.TYPE);
            this.entity = entity;
            this.actors = actors;
            refresh();
        }

        @Override
        public void setPosition(float x, float y) {
            super.setPosition(x, y);
            actors.setPosition(x - getSize().x / 2f, y - getSize().y / 2f);
        }

        @Override
        public PickResult pick(float x, float y) {
            return enabled ? super.pick(x, y) : PickResult.NONE;
        }

        @Override
        public void refresh() {
            actors.updateWorldPosition();
            getSize().set(actors.size.x, actors.size.y);
            center.set(actors.worldPosition.x + actors.size.x / 2f, actors.worldPosition.y + actors.size.y / 2f);
        }
    }

    /** The system of the actor groups' pick areas: gives an object the {@link ActorArea} of its {@link Wrapper}. */
    public static final class Areas extends EntitySystem<Layout> {

        public Areas() {
            super(Wrapper.TYPE);
        }

        public static Areas create(ComponentRegistry registry) {
            return new Areas();
        }

        @Override
        public boolean accepts(LayoutContext entity, Attribute2.AttributeValue info) {
            return super.accepts(entity, info) && info instanceof Wrapper;
        }

        @Override
        public Layout createComponent(LayoutContext entity, Attribute2.AttributeValue info) {
            return new ActorArea(entity, ((Wrapper) info).actors);
        }
    }
}
