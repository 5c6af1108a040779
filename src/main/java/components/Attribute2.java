package components;

/**
 * A system of the engine: one instance per registered {@link ComponentRegistry.Factory}. It is
 * updated each frame and builds the component of type L for the entities whose info V it accepts.
 */
public abstract class Attribute2<V extends Attribute2.AttributeValue, L extends Layout> {

    /** What is passed to {@link ComponentRegistry#addComponent}: the id of the component it asks for. */
    public static class AttributeValue {
        public final Integer componentId;

        public AttributeValue(int componentId) {
            this.componentId = componentId;
        }
    }

    private static final int[] NONE = new int[0];

    public abstract boolean accepts(LayoutContext entity, V info);

    public abstract L createComponent(LayoutContext entity, V info);

    public abstract int getComponentId();

    /** Ids of the components an entity must already have before this one is built. */
    public int[] getRequiredComponentIds() {
        return NONE;
    }

    public void update() {
    }

    public void reset() {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
