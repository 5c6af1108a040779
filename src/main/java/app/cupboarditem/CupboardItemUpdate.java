package app.cupboarditem;

import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import java.io.File;

import app.cupboard.CupboardFurniture;
import app.scene4.ItemUpdate;

/**
 * An element added to a parametric cupboard: an accessory whose data is a copy of its cupboard's,
 * extended by its own extras.
 */
public class CupboardItemUpdate extends ItemUpdate {
    public final CupboardData data;
    public final File content;
    public final File anchor;

    public CupboardItemUpdate(CupboardFurniture parent, CupboardData data, File content, File anchor, long furnitureId,
                              String origin, Model3D.Transform transform, Model3D.Options options) {
        super(parent, furnitureId, origin, transform, options);
        this.data = data;
        this.content = content;
        this.anchor = anchor;
    }
}
