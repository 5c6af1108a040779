/*
 * Routes a signal payload by mode. Mode 0 casts it to Furniture2 and refreshes its POI visibility
 * through PoiState, and any other mode passes it to ScreenManager.InstanceHolder.dispose.
 * SELECT_HANDLER is connected to ObjectSet.addedSignal.
 */
package app.editor;

import app.scene4.Furniture2;
import app.screen.ScreenManager;
import util.signal.Consumer;

public final class ActionHandler implements Consumer {
    public static final ActionHandler SELECT_HANDLER = new ActionHandler(0);
    public static final ActionHandler RESET_HANDLER = new ActionHandler(1);
    public final int mode;
    public ActionHandler(int mode) {
        this.mode = mode;
    }
    @Override
    public final void accept(Object t) {
        var arg = t;
        switch (this.mode) {
            case 0:
            PoiState.refreshVisibility((Furniture2)arg);
            break;
            default:
            ScreenManager.InstanceHolder.dispose((Void)arg);
            break;
        }
    }
}
