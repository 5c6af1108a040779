package app.poi2.handlers;

import app.editor.SelectionState;
import app.poi.AnchorPoiObj;
import app.poi2.PoiController;

/** What a tap on a point of interest of one kind does (PoiController keeps one per kind). */
public abstract class PoiHandler {

    public final PoiController controller;

    public PoiHandler(PoiController controller) {
        this.controller = controller;
    }

    /**
     * Handles poi, the point of the selection entity; forceRefresh tells that the selection's
     * choices are to be read again.
     */
    public abstract void handle(AnchorPoiObj poi, SelectionState entity, boolean forceRefresh);
}
