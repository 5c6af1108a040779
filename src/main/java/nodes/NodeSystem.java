package nodes;

import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;

/**
 * The system of the scene's nodes: an entity needs its node
 * component (a marker of the entity as a node of the scene) before it can carry a point of
 * information (see {@code PoiSystem.REQUIRED_IDS}).
 */
public class NodeSystem extends EntitySystem<Layout> {

    public static final int COMPONENT_ID = ComponentRegistry.register(NodeSystem::create);

    public NodeSystem() {
        super(COMPONENT_ID);
    }

    public static NodeSystem create(ComponentRegistry registry) {
        return new NodeSystem();
    }
}
