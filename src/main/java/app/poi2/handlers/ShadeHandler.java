package app.poi2.handlers;

import app.editor.SelectionState;
import app.poi.AnchorPoiObj;
import app.poi2.PoiController;
import app.poi2.PoiFocus;
import app.selection.SelectionTool;

/** A SHADE point: focuses it and asks for the shades of its zones. */
public class ShadeHandler extends PoiHandler {

    public ShadeHandler(PoiController controller) {
        super(controller);
    }

    @Override
    public void handle(AnchorPoiObj poi, SelectionState entity, boolean forceRefresh) {
        PoiController.getFocus(controller).setFocus(poi);
        PoiFocus.eventBus.emit(new SelectionTool.ConfigPointData(poi, SelectionTool.ApplyMode.SHADE));
    }
}
