package rendercomponents;

import assetrefs.MeshModel;
import color.Color4;
import components.BaseLayout;

/** The model an object is drawn from and its material (its {@link RenderComponents#MATERIAL} component). */
public class MaterialComponent extends BaseLayout {

    /** How the model's lines are drawn: their colour. */
    public static final class Material {
        public Color4 color = new Color4(1f);
    }

    public final MeshModel model;
    private final Material material = new Material();

    public MaterialComponent(MeshModel model) {
        super(RenderComponents.MATERIAL);
        this.model = model;
    }

    public Material getMaterial() {
        return material;
    }
}
