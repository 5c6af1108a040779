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

    public ItemUpdate(Furniture2 parent, long furnitureId, String name, FurnitureType type, String parentAnchor) {
        super(parent, furnitureId, name, type, parent != null ? parent.getSettings() : null);
        this.parentAnchor = parentAnchor;
    }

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

    /** An accessory is the accessory parent of what is attached to it. */
    @Override
    public ItemUpdate getAccessoryParent() {
        return this;
    }

    /** An accessory was attached to this one: its box and points are to be computed again. */
    public void notifyChildAttached() {
        computeLocalCenter();
    }
}
