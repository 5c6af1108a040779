/*
 * Base scene object that registers a PICK event handler as a component when constructed. Picks are
 * forwarded to a listener only while enabled is true and a listener is set.
 */
package app.scene4;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.SimpleObj;

import components.ComponentRegistry;
import app.mapping.ClassMapping;
import app.math.Vector3;
import app.picking.PickEvents;
import app.spatial.Quaternion;

public abstract class PickableObj extends SimpleObj {
    public boolean enabled;
    public PickListener handler;
    public boolean selectable;

    public PickableObj(BasicObj parent) {
        super(parent);
        ClassMapping.ComponentMapBuilder builder = new ClassMapping.ComponentMapBuilder();
        builder.entries.put(PickEvents.PICK, new PickEvents.Handler() {
                    @Override
                    public void onPick(Vector3 at, Quaternion rotation) {
                        // The fields are read at pick time, so a setHandler call after
                        // construction takes effect without registering the handler again.
                        if (enabled && handler != null) {
                            handler.onPick(at, rotation);
                        }
                    }
                }
        );
        ComponentRegistry.addComponent(this, builder);
    }

    /**
     * Only the first non-null listener is kept, but enabled is updated on every call. For example,
     * setHandler(b, false) after setHandler(a, true) keeps a and turns picking off.
     */
    public void setHandler(PickListener handler, boolean enabled) {
        if (this.handler == null) {
            this.handler = handler;
        }
        this.enabled = enabled;
    }

    /**
     * Callback class to handle picking events
     */
    public interface PickListener {
        void onPick(Vector3 at, Quaternion quaternion);
    }
}
