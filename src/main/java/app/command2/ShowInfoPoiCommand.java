/*
 * Shows the info panel through the tracking POI presenter, turning the point cloud off first when
 * hideFirst is set. rollback does nothing.
 */
package app.command2;

import app.command.Command;
import app.scene2.ArSceneController;
import app.scene2.ObjectSet;
import java.util.Objects;
import components.ComponentRegistry;

public class ShowInfoPoiCommand extends Command {
    public boolean hideFirst;
    public long furnitureId;

    public ShowInfoPoiCommand()
    {
        this.description = "CmdShowInfoPOI";
    }

    @Override
    public void run(final ArSceneController context) {
        if (this.hideFirst) {
            context.setPointCloudEnabled(false);
        }
        final long furnitureId = this.furnitureId;
        Objects.requireNonNull(context);
        final ObjectSet room = (ObjectSet) ComponentRegistry.get(ObjectSet.componentId);
        // With id -1 and a set that is not a single item, null is passed. Otherwise findById's
        // result is passed, including the lookup of -1 when the set is a single item.
        if (furnitureId == -1L && !room.isSingleItem()) {
            context.tracking.poiPresenter.show(null);
        }
        else {
            context.tracking.poiPresenter.show(room.findById(furnitureId));
        }
    }

    @Override
    public void rollback(final ArSceneController context) {
    }
}
