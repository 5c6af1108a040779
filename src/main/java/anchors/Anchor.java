package anchors;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Referencer;

import app.mapping.ClassMapping;
import app.math.Vector3;
import app.picking.PickEvents;
import app.selection.SelectableBase;
import app.spatial.Quaternion;

/**
 * The placer's handler of the picks of the scene, the first handler the AR scene asks: a tap on
 * the floor while an object waits for it (the view finder, once the floor is tracked:
 * PlaneTrackingController) goes to that object's pick handler, with the point of the floor tapped
 * and the floor's level rotation; any other pick goes on to the selection's handlers.
 */
public class Anchor extends SelectableBase {

    @Override
    public boolean onTicket(Referencer.Ticket ticket) {
        for (Referencer.Ticket.TicketEntry entry : ticket.entries) {
            final ClassMapping.ComponentMap events = (ClassMapping.ComponentMap) entry.object.getComponent(ClassMapping.COMPONENT_ID);
            final PickEvents.Handler pick = events != null ? events.get(PickEvents.PICK) : null;
            if (pick != null && entry.intersection instanceof Vector3) {
                pick.onPick((Vector3) entry.intersection, new Quaternion(Vector3.Y_AXIS, 0f));
                return true;
            }
        }
        return false;
    }
}
