package bindings;

import components.Attribute2;
import components.ComponentRegistry;
import components.Layout;
import components.LayoutContext;
import scene.kinds.SceneKindFactory;

/**
 * The component registry's system of {@link SceneKindFactory#KIND_3}. No code in the tree asks for
 * its component yet (nothing passes its id to {@link ComponentRegistry#addComponent}), so it takes
 * no info and builds no component; it is updated with the other systems.
 */
public class BindingAttribute extends Attribute2<Attribute2.AttributeValue, Layout> {

    public static final int TYPE = ComponentRegistry.idOf(SceneKindFactory.KIND_3);

    public BindingAttribute() {
    }

    @Override
    public boolean accepts(LayoutContext entity, Attribute2.AttributeValue info) {
        return false;
    }

    @Override
    public Layout createComponent(LayoutContext entity, Attribute2.AttributeValue info) {
        return null;
    }

    @Override
    public int getComponentId() {
        return TYPE;
    }
}
