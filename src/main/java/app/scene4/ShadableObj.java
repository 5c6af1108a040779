/*
 * Base scene object that implements Shadable by writing shader attribute values into the object's
 * ATTRIBUTES component. Each attribute method does nothing when that component is missing.
 * getZoneIds reads zone ids from an optional zone component.
 */
package app.scene4;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Shadable;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.SimpleObj;

import app.attribute.AttributeComponent;
import measures.ComponentKind;
import materials.MaterialUsage;
import app.table.AttributeTable;
import zones.ZoneComponent;
import zones.Zones;

import java.util.ArrayList;
import java.util.List;

public abstract class ShadableObj extends SimpleObj implements Shadable {
    public ShadableObj(BasicObj parent) {
        super(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <Data> void createAttribute(MaterialUsage usage, final Data value) {
        AttributeComponent component = (AttributeComponent) getComponent(ComponentKind.ATTRIBUTES);
        if (component != null) {
            for (String name : component.getNames()) {
                (component.has(name, usage) ? component.get(name, usage) : component.create(name, usage)).setValue(value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <Data> void updateAttribute(String name, MaterialUsage usage, final Data value) {
        AttributeComponent component = (AttributeComponent) getComponent(ComponentKind.ATTRIBUTES);
        if (component != null) {
            AttributeTable table = component.table.current();
            if (table.has(name, usage)) {
                table.get(name, usage).setValue(value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <Data> void createAttribute(String name, MaterialUsage usage, final Data value) {
        AttributeComponent component = (AttributeComponent) getComponent(ComponentKind.ATTRIBUTES);
        if (component != null) {
            AttributeTable table = component.table.current();
            (table.has(name, usage) ? table.get(name, usage) : table.create(name, usage)).setValue(value);
        }
    }

    /** The zone ids of this object's model (none when it has no zones). */
    public List<String> getZoneIds() {
        final ZoneComponent zones = (ZoneComponent) getComponent(Zones.TYPE);
        // Without a zone component, a new empty ArrayList is returned on each call; otherwise the
        // list comes from the component's positions.
        return zones == null ? new ArrayList<String>() : zones.positions.ids();
    }
}
