package scene.labels;

import components.ComponentRegistry;
import components.EntitySystem;
import components.Layout;

/** The system of the objects that carry dimension labels: an info of id {@link #KEY} marks one. */
public class Labels extends EntitySystem<Layout> {

    public static final int KEY = ComponentRegistry.register(Labels::create);

    public Labels() {
        super(KEY);
    }

    public static Labels create(ComponentRegistry registry) {
        return new Labels();
    }
}
