package components;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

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
     * The base of the registry's systems that give each scene object asking one its own component,
     * made from the object by factory.
     */
    public abstract static class PerObject extends EntitySystem<Layout> {

        private final java.util.function.Function<BasicObj, Layout> factory;

        protected PerObject(int id, java.util.function.Function<BasicObj, Layout> factory) {
            super(id);
            this.factory = factory;
        }

        @Override
        public boolean accepts(LayoutContext entity, Attribute2.AttributeValue info) {
            return super.accepts(entity, info) && entity instanceof BasicObj;
        }

        @Override
        public Layout createComponent(LayoutContext entity, Attribute2.AttributeValue info) {
            return factory.apply((BasicObj) entity);
        }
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
