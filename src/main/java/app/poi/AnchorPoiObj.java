package app.poi;

import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import anchors.AnchorGroup;
import app.editor.SelectionController;
import app.scene4.Furniture2;
import app.scene4.ItemUpdate;
import collection.ArrayList2;
import components.ComponentRegistry;
import components.ComponentType;
import icons.PoiIconComponent;
import math.Vector32;
import poiconfig.AnchorPoi;

/**
 * A configuration point of a furniture: where an accessory can be added (its icon is "add") or,
 * once one is attached, where it can be configured.
 */
public class AnchorPoiObj extends AbstractSelectableObj {

    /** What the point does when tapped. */
    public enum Mode {
        /** Adds an accessory to the slots it stands for. */
        ADD_ACCESSORY(PoiType.ADD),
        /** Configures the accessory attached there. */
        CONFIG(PoiType.ACCESSORY_CONFIG),
        /** Changes the shade of the zone or accessory there. */
        SHADE(PoiType.SHADE);

        public final PoiType icon;

        Mode(PoiType icon) {
            this.icon = icon;
        }
    }

    public final AnchorPoi config;
    /** The furniture's anchors the point's slots are among. */
    public final AnchorGroup slots;
    /** The furniture the point belongs to. */
    public final Furniture2 owner;
    /** The accessory attached at the point, or null. */
    public ItemUpdate accessory;
    /** Whether tapping the point does something. */
    public boolean active = true;
    /** Kept active even when its accessories are not exclusive. */
    public boolean pinned;
    /** 0 hidden, 1 fully shown. */
    public float opacity = 1f;
    /** Where the point stands with no accessory, in the furniture's space. */
    public final Vector32 startPosition = new Vector32(0f);
    public Mode kind = Mode.ADD_ACCESSORY;
    /** Its zones can take another shade. */
    public boolean shadeable;
    /** Accessories can be added at its slots. */
    public boolean accessorizable;
    /** Shown only under a POI configuration that is enabled. */
    public boolean requiresEnabled;
    /** The zones of the furniture the point's shade goes to (its own zone, for a zone point). */
    public final ArrayList2<String> groups = new ArrayList2<>(4);

    /** The point config declares on furniture, over the anchors slots. */
    public AnchorPoiObj(AnchorPoi config, AnchorGroup slots, Furniture2 furniture) {
        super(furniture);
        this.owner = furniture;
        this.config = config;
        this.slots = slots;
        setName(config.id);
        // A shade point (restricted) changes shades; a point standing for slots takes accessories.
        shadeable = config.restricted;
        accessorizable = !config.ids.isEmpty();
        startPosition.set(config.position);
        setPosition(startPosition, false);
        // A point comes with its icon (a POI requires one, PoiSystem): its mode and focus change the icon.
        unselect();
    }

    /** A point for the accessory zone zoneId of furniture, restricted to that zone. */
    public AnchorPoiObj(String zoneId, Furniture2 furniture) {
        this(zoneConfig(zoneId), furniture.slots, furniture);
        groups.add(zoneId);
    }

    private static AnchorPoi zoneConfig(String zoneId) {
        final AnchorPoi config = new AnchorPoi(zoneId, zoneId, true);
        config.ids.add(zoneId);
        return config;
    }

    /** A zone whose material is not locked can take another shade. */
    public static boolean isShadeModel(Model3D.ModelConfiguration configuration) {
        return !configuration.locked;
    }

    /** An exclusive zone takes one accessory. */
    public static boolean isAccessoryModel(Model3D.ModelConfiguration configuration) {
        return configuration.exclusive;
    }

    /** Shown full size when active, shrunk out of sight otherwise. */
    public boolean isEnabled() {
        return active;
    }

    public boolean hasAccessory() {
        return accessory != null;
    }

    /** Changes what the point does, and its icon when it shows one. */
    public void setMode(Mode mode) {
        kind = mode;
        if (getComponent(ComponentType.POI_ICON) != null) {
            unselect();
        }
    }

    /** Shows the icon of the point's mode again. */
    @Override
    public void unselect() {
        ComponentRegistry.removeComponent(this, ComponentType.POI_ICON);
        final PoiIconComponent.Info info = new PoiIconComponent.Info(kind.icon, size);
        info.setScreenPosition(position2D.x, position2D.y);
        ComponentRegistry.addComponent(this, info);
    }

    @Override
    public void hide() {
        super.hide();
        opacity = 0f;
    }

    @Override
    public void show() {
        super.show();
        opacity = 1f;
    }

    /**
     * An accessory of the furniture changed: a point whose accessory was taken off goes back to its
     * start and to adding; one that keeps its accessory is placed again by it.
     */
    public void refresh() {
        if (accessory != null && accessory.detached) {
            accessory = null;
            setPosition(startPosition, false);
            setMode(Mode.ADD_ACCESSORY);
        } else if (accessory != null) {
            owner.placeMarkerFor(accessory);
        }
    }

    /** Shows the icon of the point's focus state: selected in focus, its mode's icon otherwise. */
    public void updateFocus() {
        if (getComponent(ComponentType.POI_ICON) == null) {
            return;
        }
        if (mode == SelectionController.PoiVisibility.POI_FOCUS) {
            select();
        } else {
            unselect();
        }
    }
}
