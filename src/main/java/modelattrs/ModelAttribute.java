package modelattrs;

import assetrefs.MeshModel;
import components.Attribute2;
import rendercomponents.RenderComponents;

/** Asks for an object to be drawn from model, a model built in code (see {@link RenderComponents}). */
public class ModelAttribute extends Attribute2.AttributeValue {
    public final MeshModel model;

    public ModelAttribute(MeshModel model) {
        super(RenderComponents.MATERIAL);
        this.model = model;
    }
}
