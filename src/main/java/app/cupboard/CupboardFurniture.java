package app.cupboard;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.SimpleObj;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import app.cupboarditem.CupboardData;
import app.model.ModelHandle;
import app.scene4.Furniture2;
import collection.ArrayList2;

/**
 * A parametric cupboard in the scene: a furniture built from its {@link CupboardFurnitureData}, its
 * size shared across its width by its door panels, one box each (built on the GL context).
 */
public class CupboardFurniture extends Furniture2 {
    public final CupboardFurnitureData cupboard;
    /** The door panels, left to right. */
    public final ArrayList2<SimpleObj> panels = new ArrayList2<>(4);

    public CupboardFurniture(Furniture2 parent, CupboardFurnitureData cupboard, Model3D.Transform transform, Model3D.Options options, ModelHandle handle) {
        super(parent, cupboard.id, transform, options, handle);
        this.cupboard = cupboard;
        final CupboardData data = cupboard.data;
        final int count = data.doorPanelCount();
        final float width = data.size.x / count;
        for (int i = 0; i < count; i++) {
            final SimpleObj panel = new SimpleObj(this);
            panel.setName("door_panel_" + i);
            panel.instance = new ModelInstance(new ModelBuilder().createBox(width, data.size.y, data.size.z,
                    new Material(ColorAttribute.createDiffuse(Color.WHITE)),
                    VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal));
            panel.setPosition(data.offset.x - data.size.x / 2f + width * (i + 0.5f), data.offset.y + data.size.y / 2f, 0f, false);
            panels.add(panel);
        }
    }

    /** Removes the cupboard and frees its panels' models. */
    @Override
    public void remove() {
        super.remove();
        for (SimpleObj panel : panels) {
            if (panel.instance != null) {
                panel.instance.model.dispose();
                panel.instance = null;
            }
        }
    }
}
