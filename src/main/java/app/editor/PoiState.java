/*
 * Decides, from a POI UI configuration, which anchor POIs of a furniture are shown, which mode
 * each one takes and which toolbar flags its accessory carries. The static currentConfig is shared
 * by every method; when it is null, each reader falls back to the furniture's own poiConfig
 * setting. setConfig stores a configuration and may call refreshVisibility, which walks every
 * anchor to set isVisible, followsTerrain and mode. It then uses findSingleSelected to stop
 * terrain following on a lone visible POI.
 */
package app.editor;

import app.poi.AbstractSelectableObj;
import app.poi.AnchorPoiObj;
import app.scene4.Furniture2;
import app.scene4.ItemUpdate;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;
import location.LocationFlag;
import collection.ArrayList2;

public final class PoiState {

    public static PoiUiConfig currentConfig;

    /**
     * Gets the current mode. This returns the current <b>configuration.</b>
     *
     * @return the current mode
     */
    public static PoiUiConfig.PoiMode currentMode(Furniture2 furniture) {
        // With no current configuration the furniture's own setting is read, so the furniture must
        // then be non-null.
        if (currentConfig == null) return furniture.getSettings().poiConfig.uiMode;
        else return currentConfig.uiMode;
    }

    public static PoiUiConfig.ToolbarLayout currentToolbar(Furniture2 furniture) {
        // Unlike currentMode, a null furniture with no configuration falls back to HORIZONTAL.
        if (currentConfig == null) return furniture == null ? PoiUiConfig.ToolbarLayout.HORIZONTAL : furniture.getSettings().poiConfig.toolbar;
        else return currentConfig.toolbar;
    }

    /**
     * Returns the one visible POI, or null when zero or several are visible. It also returns null
     * for a null, ItemUpdate or non-pickable furniture. When the toolbar shows more than delete, a
     * visible POI whose accessory carries more than one flag gives null too: with a VERTICAL
     * toolbar and an accessory holding both REPLACE and SHADE (size 2), the result is null.
     */
    public static AnchorPoiObj findSingleSelected(Furniture2 furniture) {
        if (furniture == null || furniture instanceof ItemUpdate || !furniture.getSettings().pickable)
            return null;

        boolean usesToolbar = isToolbarEnabled(furniture) && currentToolbar(furniture) != PoiUiConfig.ToolbarLayout.ONLY_DELETE;
        AnchorPoiObj selected = null;
        for (AnchorPoiObj poi : furniture.getAllPois()) {
            if (poi != null && poi.isVisible) {
                // A second visible POI means there is no single selection.
                if (selected != null) return null;
                else if (usesToolbar && poi.hasAccessory() && poi.accessory.ids.flags.size > 1) return null;
                else selected = poi;
            }
        }
        return selected;
    }

    /**
     * A null config falls back to the furniture's poiConfig, or to null with no furniture, and
     * never triggers a refresh. A non-null config refreshes only when it differs from the previous
     * one by enabled, mode or toolbar. Because equals returns false for null, the first non-null
     * config after a null one always refreshes.
     */
    public static void setConfig(PoiUiConfig config, Furniture2 furniture) {
        PoiUiConfig previous = currentConfig;
        if (config == null) currentConfig = furniture == null ? null : furniture.getSettings().poiConfig;
        else currentConfig = config;
        if (config != null && !config.equals(previous)) refreshVisibility(furniture);
    }

    /**
     * Updates the visibility and the action of every POI of the furniture according to the current configuration.
     */
    public static void refreshVisibility(Furniture2 furniture) {
        ArrayList2<AnchorPoiObj> anchors = furniture.getAllPois();
        // Computed once, since the configuration does not change during the loop.
        boolean hasUi = PoiUiConfig.hasUi(currentConfig, furniture);

        for (AnchorPoiObj elt : anchors) {
            // While POIs are enabled, restricted anchors stay hidden unless their config lists
            // exactly one id.
            if (elt.config.restricted && (currentConfig == null ? furniture.getSettings().poiConfig.enabled : currentConfig.enabled) && (elt.config.ids.size != 1)) {
                elt.isVisible = false;
                elt.followsTerrain = false;
            } else if (elt.requiresEnabled && (currentConfig == null ? !furniture.getSettings().poiConfig.enabled : !currentConfig.enabled)) {
                elt.isVisible = false;
                elt.followsTerrain = false;
            } else {
                elt.isVisible = hasUi;
                elt.followsTerrain = hasUi;
                Furniture2 fur = elt.getParent();
                boolean canShade = false;
                // canShade comes from one of three sources. A restricted anchor with no ids looks
                // for a shade model on the parent furniture, an anchor holding an accessory looks
                // for accessory models on that accessory, and any other anchor uses its own
                // shadeable flag.
                if (elt.config.restricted && elt.config.ids.isEmpty()) {
                    if (fur.models != null) {
                        for (Model3D.ModelConfiguration model : fur.models) {
                            if (AnchorPoiObj.isShadeModel(model)) {
                                canShade = true;
                                break;
                            }
                        }
                    }
                } else if (elt.hasAccessory()) {
                    ItemUpdate item = elt.accessory;
                    if (item.hasAccessoryModels) {
                        for (Model3D.ModelConfiguration model : item.models) {
                            if (AnchorPoiObj.isAccessoryModel(model)) {
                                canShade = true;
                                break;
                            }
                        }
                    }
                } else canShade = elt.shadeable;

                boolean canReplace = !elt.config.restricted && (elt.shadeable || elt.accessorizable);

                // With no UI, or nothing to replace or shade, the anchor is hidden and set to
                // POI_UNVISIBLE. continue skips the mode and toolbar handling below.
                if (!hasUi || (!canReplace && !canShade)) {
                    elt.isVisible = false;
                    elt.followsTerrain = false;
                    elt.setMode(SelectionController.PoiVisibility.POI_UNVISIBLE);
                    continue;
                }

                // For anchors holding an accessory, the mode chooses between CONFIG and SHADE.
                // Where the chosen action is not available, the POI keeps its visibility but stops
                // following terrain.
                if (elt.hasAccessory()) {
                    Furniture2 item = elt.accessory;
                    switch (PoiState.currentMode(furniture)) {
                        case ONLY_ADD_POI:
                            elt.followsTerrain = false;
                            break;
                        case ALL_POI:
                            elt.setMode(canReplace ? AnchorPoiObj.Mode.CONFIG : AnchorPoiObj.Mode.SHADE);
                            break;
                        case ADD_AND_SHADE_POI:
                        case ONLY_SHADE_POI:
                            if (canShade) elt.setMode(AnchorPoiObj.Mode.SHADE);
                            else elt.followsTerrain = false;
                            break;
                        case ONLY_ACCESSORY_POI:
                            if (canReplace) elt.setMode(AnchorPoiObj.Mode.CONFIG);
                            else elt.followsTerrain = false;
                            break;
                        default:
                    }

                    // ONLY_DELETE strips both REPLACE and SHADE. Otherwise each flag is added
                    // once, with contains preventing duplicates, or removed to match canReplace
                    // and canShade. findSingleSelected later counts these flags.
                    if (PoiState.isToolbarEnabled(furniture)) {
                        if (PoiState.currentToolbar(furniture) == PoiUiConfig.ToolbarLayout.ONLY_DELETE) {
                            item.ids.flags.remove(LocationFlag.REPLACE);
                            item.ids.flags.remove(LocationFlag.SHADE);
                        } else {
                            if (canReplace) {
                                if (!item.ids.contains(LocationFlag.REPLACE)) item.ids.flags.add(LocationFlag.REPLACE);
                            } else item.ids.flags.remove(LocationFlag.REPLACE);
                            if (canShade) {
                                if (!item.ids.contains(LocationFlag.SHADE)) item.ids.flags.add(LocationFlag.SHADE);
                            } else item.ids.flags.remove(LocationFlag.SHADE);
                        }
                    }
                } else {
                    // Empty anchors get ADD_ACCESSORY when replacing is allowed, and ALL_POI falls
                    // back to SHADE. ADD_AND_SHADE_POI leaves visibility and terrain following as
                    // set above when the anchor cannot shade.
                    switch (PoiState.currentMode(furniture)) {
                        case ONLY_ACCESSORY_POI:
                        case ONLY_ADD_POI:
                            if (canReplace) elt.setMode(AnchorPoiObj.Mode.ADD_ACCESSORY);
                            else elt.followsTerrain = false;
                            break; // Note that this handles both ONLY_ADD_POI and ONLY_ACCESSORY_POI.
                        case ALL_POI:
                            if (canReplace) elt.setMode(AnchorPoiObj.Mode.ADD_ACCESSORY);
                            else elt.setMode(AnchorPoiObj.Mode.SHADE);
                            break;
                        case ONLY_SHADE_POI:
                            if (canShade) elt.setMode(AnchorPoiObj.Mode.SHADE);
                            else elt.followsTerrain = false;
                            break;
                        case ADD_AND_SHADE_POI:
                            if (canShade) elt.setMode(AnchorPoiObj.Mode.SHADE);
                            break;
                        default:
                    }
                }
            }
        }

        // This must run after the loop, because findSingleSelected reads the isVisible values and
        // accessory flags set above.
        AbstractSelectableObj selected = PoiState.findSingleSelected(furniture);
        if (selected != null) selected.followsTerrain = false;
    }

    /**
     * With neither a current configuration nor a furniture, there is no toolbar.
     */
    public static boolean isToolbarEnabled(Furniture2 furniture) {
        if (currentConfig == null) return furniture != null && furniture.getSettings().poiConfig.hasToolbar();
        else return currentConfig.hasToolbar();
    }
}
