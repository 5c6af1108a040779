package app.scene4;

import app.asset.AssetRequest;
import app.component.ModelComponent;
import app.component.ModelComponents;
import app.content.ContentData;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import attributes.ModelAttributes;
import components.Attribute2;
import components.ComponentFactory;
import components.ComponentRegistry;
import measures.ComponentKind;
import zones.Zones;

/**
 * The model of a furniture: the object its mesh is loaded into, from the asset request, with its
 * shader attributes and its accessory zones.
 */
public class FurnitureModel extends ShadableObj {

    /** The meshes, nodes and materials read from the model's file by the app's asset loaders. */
    public final ContentData content;

    public FurnitureModel(Furniture2 furniture, AssetRequest request) {
        super(furniture);
        if (request == null) {
            throw new ComponentFactory.FactoryException.CreationFailed(
                    "No model asset for the furniture " + furniture.getName(), null);
        }
        setName(request.name);
        if (ComponentRegistry.addComponent(this, new ModelAttributes.Info(request)) == null) {
            throw new ComponentFactory.FactoryException.CreationFailed(
                    "The model " + request.name + " could not be created", null);
        }
        try {
            content = ((ModelComponent) getComponent(ModelComponents.MODEL)).load(ContentData.class, request);
            instance = new ModelInstance(content.model());
        } catch (RuntimeException e) {
            // A missing file or one its loader cannot read.
            throw new ComponentFactory.FactoryException.CreationFailed("The model " + request.name + " could not be loaded", e);
        }
        ComponentRegistry.addComponent(this, new Attribute2.AttributeValue(ComponentKind.ATTRIBUTES));
        ComponentRegistry.addComponent(this, new Attribute2.AttributeValue(Zones.TYPE));
    }
}
