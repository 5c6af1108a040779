package app.editor;

import app.scene4.Furniture2;

/**
 * Configures the user Interface decorrating a Furniture. It contains the mode and the type.
 *
 * This class allows the possibility to configure a single one at a time, without having to
 * configure all of them. A null value signifies the the configuration is unspecified.
 *
 * This class is considered immutable.
 *
 */

public class PoiUiConfig {

    /**
     * The content of a POI and does it react on click.
     */
    public enum PoiMode {
        NO_UI,              // No POI at all.
        ONLY_ADD_POI,       // Only POI that indicate where accessory can be added.
        ADD_AND_SHADE_POI,  // POI that indicate where accessory can be added and where you can shade.
        ALL_POI,            // POI that indicate where parameter or accessories can be added.
        ONLY_ACCESSORY_POI, // POI that only add accessory.
        ONLY_SHADE_POI,     // POI that allow shading only;
    }

    /**
     * How the toolbar lays the buttons. Also, if the toolbar is visible, this enum defines which button it shows.
     */
    public enum ToolbarLayout {
        VERTICAL,           // Parallel to the earth gravity.
        HORIZONTAL,         // Perpendicular to the earth gravity.
        CIRCLE_ARC,         // The gear.
        ONLY_DELETE,        // Only the delete button.
        NO_TOOLBAR,
    }


    /**
     * Does this POI add accessory, add material, or both.
     */
    public final PoiMode uiMode;

    /**
     * Does this POI has a toolbar, if not, what's the only available function.
     */
    public final ToolbarLayout toolbar;

    /**
     * Whether or not this POI must be enabled.
     */
    public final boolean enabled;

    /**
     * Two-argument form leaves the config disabled, so POIs with requiresEnabled stay hidden under
     * it.
     */
    public PoiUiConfig(PoiMode uiMode, ToolbarLayout toolbar) {
        this.uiMode = uiMode;
        this.toolbar = toolbar;
        this.enabled = false;
    }

    /**
     * Any field may be null to leave that setting unspecified; callers then fall back to the
     * furniture's own poiConfig.
     */
    public PoiUiConfig(PoiMode uiMode, ToolbarLayout toolbar, boolean enabled) {
        this.uiMode = uiMode;
        this.toolbar = toolbar;
        this.enabled = enabled;
    }


    /* ---------------------------------------------------------------------- */
    /* --                             Methods                              -- */
    /* ---------------------------------------------------------------------- */

    /**
     * Utility method to manage defaults. If config is defined, returns the status of config.
     * Otherwise, it will default to furniture settings. If furniture is also null, returns false.
     */
    public static boolean hasUi(PoiUiConfig config, Furniture2 furniture){
        // A null config defers to the furniture's poiConfig; with both null there is no UI.
        if(config == null) return (furniture != null && furniture.getSettings().poiConfig.uiMode != PoiMode.NO_UI);
        else return config.uiMode != PoiMode.NO_UI;
    }

    /**
     * Alias for toolbar != NO_TOOLBAR.
     */
    public boolean hasToolbar() {
        return toolbar != ToolbarLayout.NO_TOOLBAR;
    }

    /**
     * Returns true if this configuration corresponds to a poi mode with no toolbar.
     * @return true if no toolbar and ALL_POI / ONLY_ACCESSORY_POI / ONLY_SHADE_POI.
     */
    public boolean hasPoiModeNoToolbar(){
        // Only ALL_POI, ONLY_ACCESSORY_POI and ONLY_SHADE_POI count; the add-only and
        // add-and-shade modes return false even without a toolbar.
        return !hasToolbar() && (uiMode == PoiMode.ALL_POI || uiMode == PoiMode.ONLY_ACCESSORY_POI || uiMode == PoiMode.ONLY_SHADE_POI);
    }

    /**
     * Utility method to manage default. If config is defined, returns the status of config.
     * Otherwise, it will default to furniture settings. If furniture is also null, returns false.
     */
    public static boolean isPoiOnlyMode(PoiUiConfig config, Furniture2 furniture){
       // Falls back to the furniture's poiConfig only when config is null; if both are null the
       // result is false.
       if(config == null && furniture != null) config = furniture.getSettings().poiConfig;
        return config != null && config.hasPoiModeNoToolbar();
    }

    /**
     * @return true if this and that share the same property.
     */
    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object that){
        // The field comparison runs only when that is a PoiUiConfig, and it casts that to
        // PoiUiConfig.
        if(!(that instanceof PoiUiConfig)) return false;
        return enabled == ((PoiUiConfig)that).enabled && this.uiMode.equals(((PoiUiConfig)that).uiMode) && this.toolbar.equals(((PoiUiConfig)that).toolbar);
    }

}
