/*
 * Routes signal callbacks to static handlers on ManipulatorState, with index picking both the
 * handler and the cast of its argument. Indices 0 and 1 are frame start and end, and 2 and 3 are
 * furniture removed and added. Index 4 is grouped items updated, 5 is an item changed, and any
 * other index is an item removed.
 */
package app.camera;

import app.scene2.ObjectSet;
import app.scene4.Furniture2;
import app.scene4.ItemUpdate;
import util.signal.Consumer;

public final class EventRouter implements Consumer<Object>
{
    public final int index;
    public final ManipulatorState owner;

    public EventRouter(ManipulatorState owner, int index)
    {
        this.index = index;
        switch (index)
        {
            default:
                this.owner = owner;
                return;
        }
    }

    @Override
    public final void accept(Object arg)
    {
        // An argument of the wrong type for the index fails at the cast.
        switch (index)
        {
            case 0:
                ManipulatorState.onFrameStart(owner, (Void) arg);
                return;
            case 1:
                ManipulatorState.onFrameEnd(owner, (Void) arg);
                return;
            case 2:
                ManipulatorState.onFurnitureRemoved(owner, (Furniture2) arg);
                return;
            case 3:
                ManipulatorState.onFurnitureAdded(owner, (Furniture2) arg);
                return;
            case 4:
                ManipulatorState.onGroupsUpdated(owner, (ObjectSet.ItemsByRoot) arg);
                return;
            case 5:
                ManipulatorState.onItemChanged(owner, (ItemUpdate) arg);
                return;
            default:
                ManipulatorState.onItemRemoved(owner, (ItemUpdate) arg);
                return;
        }
    }
}
