package app.model;

import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

/** The part a scene object was built from: kept on the object so it can be read again (reloaded, saved). */
public class ModelHandle {
    public final Model3D<?> model;

    public ModelHandle(Model3D<?> model) {
        this.model = model;
    }
}
