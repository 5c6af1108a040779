package app.cupboard;

import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import app.model.ModelHandle;
import app.scene4.Furniture2;

/** A parametric cupboard in the scene: a furniture built from its {@link CupboardFurnitureData}. */
public class CupboardFurniture extends Furniture2 {
    public final CupboardFurnitureData cupboard;

    public CupboardFurniture(Furniture2 parent, CupboardFurnitureData cupboard, Model3D.Transform transform, Model3D.Options options, ModelHandle handle) {
        super(parent, cupboard.id, transform, options, handle);
        this.cupboard = cupboard;
    }
}
