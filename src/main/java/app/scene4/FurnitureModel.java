package app.scene4;

import app.asset.AssetRequest;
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
        ComponentRegistry.addComponent(this, new Attribute2.AttributeValue(ComponentKind.ATTRIBUTES));
        ComponentRegistry.addComponent(this, new Attribute2.AttributeValue(Zones.TYPE));
    }
}
