package app.poi2.handlers;

import app.editor.SelectionState;
import app.poi.AnchorPoiObj;
import app.poi2.PoiController;
import app.poi2.PoiFocus;
import app.selection.SelectionTool;

/**
 * A CONFIG point (an accessory is attached there): focuses it and asks for the accessory to be
 * replaced, or, in POI-only mode, for the classic point configuration.
 */
public class ConfigHandler extends PoiHandler {

    public ConfigHandler(PoiController controller) {
        super(controller);
    }

    @Override
    public void handle(AnchorPoiObj poi, SelectionState entity, boolean forceRefresh) {
        PoiController.getFocus(controller).setFocus(poi);
        final SelectionTool.ApplyMode action = entity != null && entity.isPoiOnlyMode()
                ? SelectionTool.ApplyMode.POI_CLASSIC
                : SelectionTool.ApplyMode.REPLACE;
        PoiFocus.eventBus.emit(new SelectionTool.ConfigPointData(poi, action));
    }
}
