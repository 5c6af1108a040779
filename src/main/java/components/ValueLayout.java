package components;

/**
 * An info that is its own component (a filled rectangle, a sprite): given to
 * {@link ComponentRegistry#addComponent}, it is kept on its entity under its id, enabled until
 * {@link #disable} (and again after {@link #enable}); refreshing and disposing it do nothing.
 */
public abstract class ValueLayout extends Attribute2.AttributeValue implements Layout {

    public boolean enabled = true;

    protected ValueLayout(int id) {
        super(id);
    }

    @Override
    public int getId() {
        return componentId;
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

    /** The system of the infos of one kind that are their own component: keeps each one given on its entity. */
    public static final class Kept extends EntitySystem<Layout> {
        private final Class<? extends ValueLayout> kind;

        public Kept(int id, Class<? extends ValueLayout> kind) {
            super(id);
            this.kind = kind;
        }

        @Override
        public boolean accepts(LayoutContext entity, Attribute2.AttributeValue info) {
            return super.accepts(entity, info) && kind.isInstance(info);
        }

        @Override
        public Layout createComponent(LayoutContext entity, Attribute2.AttributeValue info) {
            return (ValueLayout) info;
        }
    }
}
