package app.model;

import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import app.editor.PoiUiConfig;
import app.scene4.Furniture2;
import setup.FurnitureSettings;

/**
 * The part a scene object was built from, kept on the object so it can be read again; gives the
 * settings a root furniture is built with.
 */
public class ModelHandle {
    public final Model3D<?> model;

    public ModelHandle(Model3D<?> model) {
        this.model = model;
    }

    /** The furniture type of a part's classifier; UNDEFINED when it has none. */
    public static Furniture2.FurnitureType typeOf(Enum<?> type) {
        return type instanceof Furniture2.FurnitureType ? (Furniture2.FurnitureType) type : Furniture2.FurnitureType.UNDEFINED;
    }

    /**
     * The settings of a root furniture: the points of interest of the toolbar its configuration
     * shows (none when it shows none), whether it is the room, and whether a long press opens its
     * configuration.
     */
    public FurnitureSettings settings() {
        final PoiUiConfig poiConfig = model.toolbar instanceof PoiUiConfig
                ? (PoiUiConfig) model.toolbar
                : new PoiUiConfig(PoiUiConfig.PoiMode.NO_UI, PoiUiConfig.ToolbarLayout.NO_TOOLBAR);
        final FurnitureSettings settings = new FurnitureSettings(poiConfig);
        settings.room = model.isRoom;
        settings.longClickEnabled = model.isLongPressConfigurationEnabled;
        return settings;
    }
}
