package components;

/**
 * The base of the registry's systems that build one component per entity: an info carrying the
 * system's id given to {@link ComponentRegistry#addComponent} gives an entity that has none yet the
 * component {@link #createComponent} builds (by default a {@link BaseLayout.Marker} of its entity).
 */
public abstract class EntitySystem<L extends Layout> extends Attribute2<Attribute2.AttributeValue, L> {

    private final int id;

    protected EntitySystem(int id) {
        this.id = id;
    }

    @Override
    public boolean accepts(LayoutContext entity, Attribute2.AttributeValue info) {
        // One per entity, and only for info that carries this id.
        return !entity.hasComponent(id) && info.componentId.intValue() == id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public L createComponent(LayoutContext entity, Attribute2.AttributeValue info) {
        return (L) new BaseLayout.Marker(entity, id);
    }

    @Override
    public int getComponentId() {
        return id;
    }

    /**
     * The base of the registry's systems that build no component: they hold state the app shares
     * through the registry, looked up under their id.
     */
    public abstract static class Holder extends EntitySystem<Layout> {

        protected Holder(int id) {
            super(id);
        }

        @Override
        public boolean accepts(LayoutContext entity, Attribute2.AttributeValue info) {
            return false;
        }

        @Override
        public Layout createComponent(LayoutContext entity, Attribute2.AttributeValue info) {
            return null;
        }
    }
}
