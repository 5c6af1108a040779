package app.highlight;

import app.color.ColorSource.ColorTarget;
import app.scene4.Furniture2;
import app.selection.SelectionSet;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;

import java.util.HashMap;
import java.util.Map;

/**
 * The highlight of the placer's selection: while shown, the models of the selected furnitures are
 * tinted with their selection group's colour (an emissive colour on their parts' materials); hiding
 * it gives the materials back their own.
 */
public class SelectionTint implements SelectionHighlighter {

    public final SelectionSet selection;
    /** The materials tinted, with the emissive colour each had (null for none). */
    public final Map<Material, Attribute> tinted = new HashMap<>();

    public SelectionTint(SelectionSet selection) {
        this.selection = selection;
    }

    @Override
    public void show() {
        hide();
        for (Furniture2 furniture : selection.selectedObjs) {
            for (BasicObj part : furniture.<BasicObj>filter(o -> o.instance != null)) {
                for (Material material : part.instance.materials) {
                    tinted.put(material, material.get(ColorAttribute.Emissive));
                    material.set(ColorAttribute.createEmissive(ColorTarget.SELECTION_GROUP_1.getColor()));
                }
            }
        }
    }

    @Override
    public void hide() {
        for (Map.Entry<Material, Attribute> entry : tinted.entrySet()) {
            if (entry.getValue() != null) {
                entry.getKey().set(entry.getValue());
            } else {
                entry.getKey().remove(ColorAttribute.Emissive);
            }
        }
        tinted.clear();
    }
}
