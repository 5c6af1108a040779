package anchors;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Referencer;

import app.selection.SelectableBase;

/**
 * The placer's handler of the picks of the scene, the first handler the AR scene asks: it takes
 * none, so a point of interest's pick goes on to the selection's handlers, which open it.
 */
public class Anchor extends SelectableBase {

    @Override
    public boolean onTicket(Referencer.Ticket ticket) {
        return false;
    }
}
