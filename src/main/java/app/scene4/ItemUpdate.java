package app.scene4;

import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import app.poi.AnchorPoiObj;

import java.util.Collection;

/**
 * An accessory of a furniture: a furniture attached to one of its parent's slots (its
 * {@link #parentAnchor}, or any slot its own anchors fit when empty), itself able to carry
 * accessories.
 */
public class ItemUpdate extends Furniture2 {

    /** The parent's slot the accessory goes to; null or empty for any slot it fits. */
    public final String parentAnchor;
    /** Taken off its furniture: it no longer counts in the furniture's boxes. */
    public boolean detached;
    /** How deep it is nested: 1 under a furniture, one more under each accessory, 0 when unattached. */
    public int depth;
    /** One of its models is an accessory zone (see {@link AnchorPoiObj#isAccessoryModel}). */
    public boolean hasAccessoryModels;
    /** Its own accessories cannot be changed: the selection does not reach their points. */
    public boolean locked;
    /** Hidden from the scene (see {@link #hide()}): the selection panel is not shown for it. */
    public boolean hidden;
    /** Picked, it is selected itself rather than through its accessory parent. */
    public boolean selfSelectable;
    /** Its rank among its parent's accessories: they are attached again in this order. */
    public int order;
    /** How it stacks on its parent, as its configuration gives it. */
    public Enum<?> stackingMode;
    /** How it is shown, as its configuration gives it. */
    public Enum<?> displayMode;
    /** What of it is locked, as its configuration gives it. */
    public Enum<?> lockMode;

    public ItemUpdate(Furniture2 parent, long furnitureId, String name, FurnitureType type, String parentAnchor) {
        super(parent, furnitureId, name, type, parent != null ? parent.getSettings() : null);
        this.parentAnchor = parentAnchor;
    }

    /** The slot of its parent it is placed at (its index among the parent's attach points), -1 before. */
    public int attachPoint = -1;

    /** The furniture it belongs to: the root of its parents. */
    public Furniture2 item() {
        return getRootParent();
    }

    /** The actions it offers from its toolbar (deleting, rotating), as its part allows them. */
    public final actions.ActionSet actionSet = new actions.ActionSet();

    /** An accessory built from a part (a loader's): its name and type as the part's options give them, on the origin slot. */
    public ItemUpdate(Furniture2 parent, long furnitureId, String origin, Model3D.Transform transform, Model3D.Options options) { this(parent, furnitureId, options.name(), app.model.ModelHandle.typeOf(options.furnitureType()), origin); }

    @Override
    public void addModels(final Collection<? extends Model3D.ModelConfiguration> modelConfigurations) {
        super.addModels(modelConfigurations);
        hasAccessoryModels = false;
        if (models != null) {
            for (final Model3D.ModelConfiguration configuration : models) {
                hasAccessoryModels |= AnchorPoiObj.isAccessoryModel(configuration);
            }
        }
    }

    /** The furniture or accessory it is attached to. */
    public Furniture2 getParentItem() {
        return getParent();
    }

    @Override
    public void hide() {
        super.hide();
        hidden = true;
    }

    @Override
    public void show() {
        super.show();
        hidden = false;
    }

    /** An accessory is the accessory parent of what is attached to it. */
    @Override
    public ItemUpdate getAccessoryParent() {
        return this;
    }

    /** An accessory was attached to this one: its box and points are to be computed again. */
    public void notifyChildAttached() {
        computeLocalCenter();
    }

    /** Its accessories changed: its box is computed again and its points follow their accessories. */
    public void refreshAccessories() {
        computeLocalCenter();
        for (final AnchorPoiObj poi : getPois()) {
            poi.refresh();
        }
    }
}
