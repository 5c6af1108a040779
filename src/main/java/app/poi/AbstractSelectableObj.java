/*
 * Base for scene points of interest shown as flat screen icons. On creation each one gets the POI
 * component, and it never counts as a room or a ray hit. Its mode switches the icon between the
 * selected look and whatever the subclass's unselect sets. Size changes reach the icon component,
 * and update reprojects the world position to screen space. getParent casts to Furniture2, so a
 * point must sit under one.
 */
package app.poi;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.SimpleObj;

import geom.bounds.BoundingBox2;
import components.Component;
import components.ComponentType;
import app.editor.SelectionController;
import app.scene4.Furniture2;
import icons.PoiIconComponent;
import interaction.HitTest;
import app.picking.Ray;
import scene.SceneNode;
import components.ComponentRegistry;
import app.geometry.FloatPoint;
import math.Vector32;

/**
 * Abstract selectable object in the scene
 */
public abstract class AbstractSelectableObj extends SimpleObj {

    public AbstractSelectableObj(final BasicObj model) {
        super(model);
        // Adding PoiComponentInfo attaches the POI component, whose system lists the node and icon
        // components as required.
        ComponentRegistry.addComponent(this, new PoiSystem.PoiComponentInfo());
    }

    public abstract void unselect();

    @Override
    public boolean isARoom() {
        return false;
    }

    @Override
    public BoundingBox2 getObjectBoundingBox() {
        final Vector32 position = getPosition();

        // The min corner sits half the default scale below the position along up. With scale 10
        // and up (0,1,0), a point at (5,2,5) gives min (5,-3,5).
        final Vector32 min = new Vector32(position);
        min.sub(new Vector32(up).scale(DEFAULT_SCALE.dot(up) / 2f));
        final Vector32 max = new Vector32(Vector32.ZERO);
        max.add(up);

        return new BoundingBox2(DEFAULT_SCALE, max, Vector32.ZERO, up, min);
    }

    public void select() {
        // The current icon is dropped first, then replaced by a SELECTED icon that keeps the
        // current size and last screen position.
        ComponentRegistry.removeComponent(this, ComponentType.POI_ICON);

        PoiIconComponent.Info r = new PoiIconComponent.Info(PoiType.SELECTED, size);
        r.setScreenPosition(position2D.x, position2D.y);
        ComponentRegistry.addComponent(this, r);
    }

    @Override
    public HitTest.Result intersect(Ray ray) {
        return HitTest.Result.NONE;
    }

    @Override
    public Furniture2 getParent() {
        return (Furniture2) super.getParent();
    }

    @Override
    public Furniture2 getRootParent() {
        return (Furniture2) super.getRootParent();
    }

    public void setSize(float size) {
        this.size = size;
        // The size only reaches an icon that is a PoiIconComponent; with no icon, only the field
        // changes.
        Component poiComponent = (Component) getComponent(ComponentType.POI_ICON);
        if (poiComponent instanceof PoiIconComponent) {
        	((PoiIconComponent) poiComponent).size = size;
        }
    }

    /** Sets the point's size at once (what its size tween does over time): 1 shown, near 0 hidden. */
    public void setVisibilityLevel(float level) {
        setSize(level);
    }

    /**
     * Set the state of the POI and select or unselect it when the state changes
     */
    public void setMode(SelectionController.PoiVisibility mode) {
        // previousMode is updated on every call, even when the method returns early below.
        previousMode = this.mode;
        this.mode = mode;

        Component poiComponent = (Component) getComponent(ComponentType.POI_ICON);
        // Nothing is redrawn when there is no icon yet or the mode is unchanged. Any change to
        // POI_FOCUS selects; any other change unselects.
        if (poiComponent == null || previousMode == mode) {
        	return;
        }
        if (mode == SelectionController.PoiVisibility.POI_FOCUS) {
			select();
		} else {
			unselect();
		}
    }

    @Override
    public void update(SceneNode scene) {
        final Component poiComponent = (Component) getComponent(ComponentType.POI_ICON);
        // The screen position is refreshed from the scene's projection of the world position. With
        // followsTerrain false or no icon, position2D keeps its last value.
        if (followsTerrain && poiComponent != null) {
            final Vector32 worldPosition = getWorldPosition();
            final Vector32 onTerrain = scene.project(worldPosition.x, worldPosition.y, worldPosition.z);
            position2D.x = onTerrain.x;
            position2D.y = onTerrain.y;
            poiComponent.setScreenPosition(position2D.x, position2D.y);
        }
    }

    public final Vector32 up = new Vector32(0, 1, 0);
    /** POI flat icon size on screen */
    public float size;
    public boolean followsTerrain = true;
    /** Size in the scene environment */
    public static final Vector32 DEFAULT_SCALE = new Vector32(10, 10, 10);

    public SelectionController.PoiVisibility mode;
    public SelectionController.PoiVisibility previousMode;
    /** The mode the point goes back to when the focus leaves it. */
    public SelectionController.PoiVisibility defaultMode = SelectionController.PoiVisibility.POI_VISIBLE;

    /** The point is in focus (its icon shows it selected). */
    public boolean isSelected() {
        return mode == SelectionController.PoiVisibility.POI_FOCUS;
    }

    public final FloatPoint position2D = new FloatPoint();
}
