package anchors;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Referencer;

import app.poi.AnchorPoiObj;
import app.selection.SelectableBase;

/**
 * The placer's handler of picks on the anchor points of the scene (the points where accessories
 * are attached): the first handler the AR scene asks. A pick whose nearest hit is an anchor point
 * is taken, and that point becomes {@link #picked}; any other pick goes on to the next handlers.
 */
public class Anchor extends SelectableBase {

    /** The anchor point last picked; null before one is. */
    public AnchorPoiObj picked;

    @Override
    public boolean onTicket(Referencer.Ticket ticket) {
        final Referencer.Ticket.TicketEntry entry = ticket.object();
        final BasicObj hit = entry != null ? entry.getIntersectedObj() : null;
        if (hit instanceof AnchorPoiObj) {
            picked = (AnchorPoiObj) hit;
            return true;
        }
        return false;
    }
}
