package app.poi;

import app.scene4.Furniture2;
import components.ComponentRegistry;
import components.ComponentType;
import icons.PoiIconComponent;
import poiconfig.InformationPoi;

/** An information point of a furniture: a label shown at its place on the furniture. */
public class InformationPoiObj extends AbstractSelectableObj {

    public final InformationPoi config;

    public InformationPoiObj(InformationPoi config, Furniture2 furniture) {
        super(furniture);
        this.config = config;
        setName(config.id);
        setPosition(config.position, false);
        unselect();
    }

    /** Shows the information icon again. */
    @Override
    public void unselect() {
        ComponentRegistry.removeComponent(this, ComponentType.POI_ICON);
        final PoiIconComponent.Info info = new PoiIconComponent.Info(PoiType.INFO, size);
        info.setScreenPosition(position2D.x, position2D.y);
        ComponentRegistry.addComponent(this, info);
    }
}
